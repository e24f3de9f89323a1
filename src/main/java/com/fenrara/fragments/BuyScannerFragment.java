/*
 * Offers scanner choices in a radio group and, when submit is pressed with one checked and a
 * network present, starts a PurchaseDetailsTask labelled with the extra_6 string, a dash and the
 * checked button's text; with nothing checked it shows a toast. State is set up across the
 * lifecycle in order: the listener in onAttach, the AppUtils network checker in onCreate, the
 * widgets in onCreateView and the click handler in onViewCreated. Every toolbar item navigates
 * back.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.PurchaseDetailsTask;
import com.fenrara.util.AppUtils;

public class BuyScannerFragment extends Fragment implements View.OnClickListener {

    private MainActionListener listener;
    private RadioGroup optionsGroup;
    private Button submitButton;
    private AppUtils connectionDetector;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.frag_buy_scanner, null);
        optionsGroup = (RadioGroup) v.findViewById(R.id.groupOpcion);
        submitButton = (Button) v.findViewById(R.id.btn_submit);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MainActionListener, otherwise attachment throws a
            // ClassCastException.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because getActivity() is non-null once the fragment is attached; onClick
        // relies on it.
        connectionDetector = new AppUtils(getActivity());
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
        submitButton.setOnClickListener(this);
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
        // Released so the detached fragment no longer points at the activity.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's menu callbacks are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        int selectedId = optionsGroup.getCheckedRadioButtonId();
        // -1 means nothing is checked; with a button labelled B checked the label becomes the
        // extra_6 string followed by " - B".
        if (optionsGroup.getCheckedRadioButtonId() != -1) {
            RadioButton radioButton = (RadioButton) optionsGroup.findViewById(selectedId);
            // With no network the tap is ignored silently.
            if (connectionDetector.isNetworkAvailable()) {
                new PurchaseDetailsTask(
                        getActivity(),
                        getActivity().getResources().getString(R.string.extra_6) + " - " + radioButton.getText().toString(),
                        "",
                        ""
                ).execute();
            }
        } else {
            Toast.makeText(getActivity(), "Debe seleccionar el Esc\u00e1ner", Toast.LENGTH_LONG).show();
        }
    }
}
