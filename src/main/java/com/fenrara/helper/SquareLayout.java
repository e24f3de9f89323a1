/*
 * Makes a RelativeLayout whose height follows its width. onMeasure passes the width spec in place
 * of the height spec, so with an exact width of 300px the layout is measured at 300 by 300.
 */
package com.fenrara.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) { super(context); }

    public SquareLayout(Context context, AttributeSet attributeSet) { super(context, attributeSet); }

    public SquareLayout(Context context, AttributeSet attributeSet, int i) { super(context, attributeSet, i); }

    /**
     * The four-argument constructor, which takes a default style resource, exists only from
     * Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareLayout(Context context, AttributeSet attributeSet, int i, int j) {
        super(context, attributeSet, i, j);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
