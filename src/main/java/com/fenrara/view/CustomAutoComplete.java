/*
 * AutoCompleteTextView with the AppCompat tinting and no behaviour of its own. The three
 * constructors pass their arguments straight to the superclass.
 */
package com.fenrara.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * Search field of the exam and patient search screens. Used only from layouts, so it has just the
 * XML constructors.
 */
public class CustomAutoComplete extends AppCompatAutoCompleteTextView {

    public CustomAutoComplete(Context context) { super(context); }

    public CustomAutoComplete(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
