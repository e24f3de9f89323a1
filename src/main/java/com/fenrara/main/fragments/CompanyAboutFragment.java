/*
 * Shows a fixed layout while attached to a host that implements MainActionListener. It refreshes
 * the host's notification badge when created and sends any toolbar item back through the host.
 * Setup relies on lifecycle order: onAttach stores the listener, onCreate uses it, and
 * onActivityCreated turns on the options menu that onCreateOptionsMenu fills.
 */
package com.fenrara.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

public class CompanyAboutFragment extends Fragment{
    private MainActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_empresa_nosotros, container, false);

        return  view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes a host without MainActionListener fail at attach time with a
        // ClassCastException, before onCreate could call a null listener.
        try{
            listener = (MainActionListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener.refreshNotificationBadge();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes the items other menu sources added, so only menu_toolbar's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes back, but the handled flag is whatever super.onOptionsItemSelected(item) returns.
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here, so listener is usable only between onAttach(Context) and this method.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the two menu callbacks above are never invoked.
        setHasOptionsMenu(true);
    }
}
