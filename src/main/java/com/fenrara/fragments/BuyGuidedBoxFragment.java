/*
 * Presents three option buttons and routes each tap to the host activity through
 * MainActionListener instead of starting a purchase itself: the first and third open a purchase
 * detail with codes 5 and 6, and the second opens a purchase screen with code 4. Buttons are found
 * in onCreateView and get their click listener in onViewCreated, while the listener is bound in
 * onAttach and released in onDetach.
 */
package com.fenrara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

public class BuyGuidedBoxFragment extends Fragment implements View.OnClickListener {

    /**
     * Index-aligned with optionButtons; adding an id here also sizes the button array and takes
     * part in both loops, but onClick needs a matching case too.
     */
    private static final int optionIds[] = {R.id.btn_opcion1, R.id.btn_opcion2, R.id.btn_opcion3};
    /**
     * Its length is fixed from optionIds at construction, so the two arrays always have the same
     * size, here three.
     */
    private final Button optionButtons[] = new Button[optionIds.length];
    private MainActionListener listener;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_buy_caja_guiada, null);
        for (int i = 0; i < optionIds.length; i++) optionButtons[i] = (Button) v.findViewById(optionIds[i]);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MainActionListener, or attachment throws a
            // ClassCastException.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only menu_toolbar's items while this fragment is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < optionIds.length; i++) optionButtons[i].setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        // Returning true reports every item as consumed, whatever its id.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for the framework to call this fragment's menu callbacks at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed do nothing; codes 5 and 6 are also values that ServiceDetailFragment's
        // switches handle.
        switch (v.getId()) {
            case R.id.btn_opcion1:
                listener.openPurchaseDetail(5);
                break;
            case R.id.btn_opcion2:
                listener.openPurchaseScreen(4);
                break;
            case R.id.btn_opcion3:
                listener.openPurchaseDetail(6);
                break;
        }
    }
}
