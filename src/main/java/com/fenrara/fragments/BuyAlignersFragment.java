/*
 * Shows a radio group of aligner options and, when submit is pressed with one checked and a
 * network available, starts a PurchaseDetailsTask whose label is the opcion9_nv1 string, a dash
 * and the checked button's text. State is built up across the lifecycle in order: onAttach binds
 * the host activity as MainActionListener, onCreate makes the AppUtils used for the network check,
 * onCreateView finds the widgets and onViewCreated wires the click handler. Every toolbar item
 * sends the user back through the listener.
 */
package com.fenrara.fragments;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.PurchaseDetailsTask;
import com.fenrara.util.AppUtils;

public class BuyAlignersFragment extends Fragment implements View.OnClickListener {

    private MainActionListener listener;
    private RadioGroup optionsGroup;
    private Button submitButton;

    private AppUtils connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container with attachToRoot false, so the root's layout parameters
        // are resolved while the fragment manager still does the attaching.
        View v = inflater.inflate(R.layout.frag_buy_alineadores, container, false);
        optionsGroup = (RadioGroup) v.findViewById(R.id.groupOpcion);
        submitButton = (Button) v.findViewById(R.id.btn_submit);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MainActionListener; any other context makes
            // attachment fail with a ClassCastException.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionDetector = new AppUtils(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items the activity or other fragments added, so only menu_toolbar's
        // items show while this fragment is visible.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whatever its id, is treated as back navigation.
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        int selectedId = optionsGroup.getCheckedRadioButtonId();
        // -1 means no radio button is checked, which leads to the toast instead; with a button
        // labelled X checked the label becomes the opcion9_nv1 string followed by " - X".
        if (optionsGroup.getCheckedRadioButtonId() != -1) {
            RadioButton radioButton = (RadioButton) optionsGroup.findViewById(selectedId);
            // With no network the tap is ignored and no message is shown; the two trailing
            // arguments, which BuyCdFragment fills with a typed name and id, stay empty here.
            if (connectionDetector.isNetworkAvailable()) {
                new PurchaseDetailsTask(
                        getActivity(),
                        getResources().getString(R.string.opcion9_nv1) + " - " + radioButton.getText().toString(),
                        "",
                        ""
                ).execute();

            }
        } else {
            Toast.makeText(getActivity(), "Debe seleccionar el Alineador", Toast.LENGTH_LONG).show();
        }
    }
}
