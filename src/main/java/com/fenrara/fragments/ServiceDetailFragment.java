/*
 * Shows the title and description of one service chosen by an integer type, and lets the user buy
 * it through a PurchaseDetailsTask labelled with that service's title string. The type travels in
 * the arguments bundle written by newInstance, is read into serviceType in onCreate, fills the
 * text in onViewCreated and picks the label in onClick. Two parallel switches map types 1 to 6
 * onto the same title resources, so a new type has to be added to both. Any type outside 1 to 6
 * leaves the texts and the label null.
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
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.PurchaseDetailsTask;
import com.fenrara.util.AppUtils;

public class ServiceDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the service type and onCreate reads it back.
     */
    private static final String PARAM1 = "param1";

    private TextView titleView;
    private TextView descriptionView;
    private Button submitButton;
    private MainActionListener listener;

    private AppUtils connectionDetector;
    /**
     * Stays 0 when the fragment has no arguments, a value both switches treat as unknown.
     */
    private int serviceType;

    /**
     * Use this factory rather than the constructor: setArguments keeps the type in a bundle the
     * framework restores when it recreates the fragment, while a field set directly would be lost.
     * For example, newInstance(3) later shows extra_7 with descripcion_extra_7.
     */
    public static ServiceDetailFragment newInstance(int param1) {
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreateView, since it writes into titleView and descriptionView.
     */
    private void setServiceContent(int param) {
        String title = null, description = null;
        switch (param) {
            case 1:
                title = getResources().getString(R.string.extra_4);
                description = getResources().getString(R.string.descripcion_extra_4);
                break;
            case 2:
                title = getResources().getString(R.string.extra_5);
                description = getResources().getString(R.string.descripcion_extra_5);
                break;
            case 3:
                title = getResources().getString(R.string.extra_7);
                description = getResources().getString(R.string.descripcion_extra_7);
                break;
            case 4:
                title = getResources().getString(R.string.extra_8);
                description = getResources().getString(R.string.descripcion_extra_8);
                break;
            case 5:
                title = getResources().getString(R.string.extra_2_nv2_1);
                description = getResources().getString(R.string.descripcion_extra_2_nv2_1);
                break;
            case 6:
                title = getResources().getString(R.string.extra_2_nv2_3);
                description = getResources().getString(R.string.descripcion_extra_2_nv2_3);
                break;
            default:
                break;
        }

        // Unknown types reach here with both strings null, which a TextView shows as empty text.
        titleView.setText(title);
        descriptionView.setText(description);
    }

    /**
     * Returns the same title resource setServiceContent shows for each type, so the purchase label
     * matches the heading; returns null for anything outside 1 to 6.
     */
    private String getServiceName(int param) {
        String serviceName = null;
        switch (param) {
            case 1:
                serviceName = getResources().getString(R.string.extra_4);
                break;
            case 2:
                serviceName = getResources().getString(R.string.extra_5);
                break;
            case 3:
                serviceName = getResources().getString(R.string.extra_7);
                break;
            case 4:
                serviceName = getResources().getString(R.string.extra_8);
                break;
            case 5:
                serviceName = getResources().getString(R.string.extra_2_nv2_1);
                break;
            case 6:
                serviceName = getResources().getString(R.string.extra_2_nv2_3);
                break;
            default:
                break;
        }

        return serviceName;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.fragment_services_single, null);
        titleView = (TextView) v.findViewById(R.id.title_service);
        descriptionView = (TextView) v.findViewById(R.id.description_service);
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
        // Without arguments serviceType keeps its default of 0.
        if (getArguments() != null) {
            serviceType = getArguments().getInt(PARAM1);
        }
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
        // Done here because the views exist by now and serviceType was already read in onCreate.
        setServiceContent(serviceType);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        // Every item navigates back, and the super result is returned.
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
        // Without this the fragment's menu callbacks are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        if (connectionDetector.isNetworkAvailable()) {
            // Offline taps do nothing; with serviceType 2 the label passed is the extra_5 string.
            new PurchaseDetailsTask(getActivity(), getServiceName(serviceType), "", "").execute();
        }
    }
}
