/*
 * Offers two fixed technician-service purchases, one per button, each starting a
 * PurchaseDetailsTask with a literal label and empty remaining fields when a network is available.
 * Both buttons share one click handler that tells them apart by view id. The listener from the
 * host activity, set in onAttach and cleared in onDetach, is used only for back navigation from
 * the toolbar; the AppUtils network checker is created in onCreate, before any click can arrive.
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
import com.fenrara.tasks.PurchaseDetailsTask;
import com.fenrara.util.AppUtils;

public class BuyTechnicianFragment extends Fragment implements View.OnClickListener {

    private MainActionListener listener;
    private Button hourOneButton, hourTwoButton;
    private AppUtils connectionDetector;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.frag_buy_tecnico, null);
        hourOneButton = (Button) v.findViewById(R.id.btn_submit1);
        hourTwoButton = (Button) v.findViewById(R.id.btn_submit2);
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
        hourOneButton.setOnClickListener(this);
        // Both buttons share this fragment as handler, so onClick has to tell them apart by id.
        hourTwoButton.setOnClickListener(this);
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
        // Without this the fragment's menu callbacks are never called.
        setHasOptionsMenu(true);
    }


    @Override
    public void onClick(View v) {
        // Any other view id does nothing.
        switch (v.getId()) {
            case R.id.btn_submit1:
                // The label is a literal string rather than a string resource; with no network the
                // tap is ignored.
                if (connectionDetector.isNetworkAvailable()) {
                    new PurchaseDetailsTask(
                            getActivity(),
                            "Servicio T\u00e9cnico - 1Hora",
                            "",
                            ""
                    ).execute();
                }
                break;
            case R.id.btn_submit2:
                // Same flow as the first button; only the label differs.
                if (connectionDetector.isNetworkAvailable()) {
                    new PurchaseDetailsTask(
                            getActivity(),
                            "Servicio T\u00e9cnico - 2Hora",
                            "",
                            ""
                    ).execute();
                }
                break;
        }
    }
}
