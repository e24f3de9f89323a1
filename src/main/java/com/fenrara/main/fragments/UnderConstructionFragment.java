/*
 * Shows a menu of nine buttons and hands each tap to the host through MainActionListener, as
 * either a purchase screen index or a purchase detail number. onCreateView finds the button views
 * by walking the id table, and onViewCreated makes this fragment the click listener of each one,
 * so onClick dispatches by view id. As on the other screens, it refreshes the badge on create,
 * fills the toolbar with menu_toolbar and goes back on any toolbar item.
 */
package com.fenrara.main.fragments;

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
import android.widget.ImageView;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

public class UnderConstructionFragment extends Fragment implements View.OnClickListener{
    /**
     * Sized from optionButtonIds. That static array is initialized when the class loads, before
     * any instance exists, so its length is known here even though it is declared below.
     */
    private final Button[] optionButtons = new Button[optionButtonIds.length];

    /**
     * Index i of this table fills index i of optionButtons, so both arrays keep the same length
     * and order.
     */
    private static final int[] optionButtonIds = new int[]{
            R.id.btn_opcion1,R.id.btn_opcion2,R.id.btn_opcion3,R.id.btn_opcion4,R.id.btn_opcion5,R.id.btn_opcion6,R.id.btn_opcion7,R.id.btn_opcion8
            ,R.id.btn_opcion9};

    private ImageView imageView;
    private MainActionListener listener;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own layout_* attributes are not applied; the annotation
        // silences the lint warning about this.
        View view  = inflater.inflate(R.layout.fragment_enconstruccion, null);


            imageView = (ImageView) view.findViewById(R.id.image);
            for (int i = 0; i < optionButtonIds.length; i++) optionButtons[i] = (Button) view.findViewById(optionButtonIds[i]);


        return  view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener = (MainActionListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener was set in onAttach, which runs before onCreate.
        listener.refreshNotificationBadge();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView having filled every entry of optionButtons first.
        for (int i = 0; i < optionButtonIds.length; i++) optionButtons[i].setOnClickListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for any item, so every selection counts as handled.
        listener.goBack();
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, so listener calls are valid only between onAttach(Context) and this method.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // Buttons one to three, six and nine open purchase screens 0, 1, 2, 3 and 5; buttons four,
        // five, seven and eight open purchase details 1 to 4.
        switch (v.getId()){
            // A view whose id is not in this switch does nothing.
            case R.id.btn_opcion1:
                listener.openPurchaseScreen(0);
            break;
            case R.id.btn_opcion2:
                listener.openPurchaseScreen(1);
            break;
            case R.id.btn_opcion3:
                listener.openPurchaseScreen(2);
            break;
            case R.id.btn_opcion4:
                listener.openPurchaseDetail(1);
            break;
            case R.id.btn_opcion5:
                listener.openPurchaseDetail(2);
                break;
            case R.id.btn_opcion6:
                listener.openPurchaseScreen(3);
                break;
            case R.id.btn_opcion7:
                listener.openPurchaseDetail(3);
                break;
            case R.id.btn_opcion8:
                listener.openPurchaseDetail(4);
                break;
            case R.id.btn_opcion9:
                listener.openPurchaseScreen(5);
                break;
        }
    }
}
