/*
 * Shows a fixed about screen from a layout with no data bound to it, and ties the toolbar back
 * action to the host activity. The host is captured as a PatientListener on attach and released on
 * detach. The options menu is enabled once the activity exists, and selecting any menu item calls
 * the listener's onBack.
 */
package com.fenrara.main.fragments2;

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
import com.fenrara.listeners.PatientListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class CompanyAboutFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    private PatientListener listener;

    public CompanyAboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_empresa_nosotros, container, false);
        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must implement PatientListener; otherwise attaching fails with a
            // ClassCastException that carries the host's description.
            listener = (PatientListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items the activity or other fragments already placed in the menu,
        // so only the toolbar menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item counts as back navigation, whatever its id.
        listener.onBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
