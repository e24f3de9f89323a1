/*
 * Shows a service option menu: it inflates a shared option template, adds three buttons to its
 * container and maps each button click to a listener call. onCreate stores the activity before
 * onCreateView uses its layout inflater, onCreateView builds the buttons, and onViewCreated sets
 * the header image and title and registers the click handler on each button. The host must
 * implement MainActionListener, which also receives goBack from any menu item.
 */
package com.fenrara.service.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

/**
 * Fragmento con las opciones del servicio de exploraciones
 */
public class ServiceOptionsFragment3 extends Fragment implements View.OnClickListener {

    /**
     * Label i goes on the button with id buttonIds[i]; the loop runs over buttonIds, so this array
     * needs at least as many entries.
     */
    private final static int[] labelIds = {R.string.opcion1_nv2_1,
            R.string.opcion1_nv2_2,
            R.string.opcion1_nv2_3};

    private final static int[] buttonIds = {R.id.btn_opcion1, R.id.btn_opcion2, R.id.btn_opcion3};

    /**
     * Filled in onCreateView and read in onViewCreated to attach the click listeners.
     */
    private final Button[] buttons = new Button[buttonIds.length];

    private LinearLayout buttonContainer;
    private ImageView headerImage;
    private Activity activity;
    private MainActionListener listener;
    private TextView titleText;


    public ServiceOptionsFragment3() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View rootView = inflater.inflate(R.layout.template_servicios_opciones, container, false);
        headerImage = (ImageView) rootView.findViewById(R.id.header_servicio);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.linear_layout_tag);

        titleText = (TextView) rootView.findViewById(R.id.title);

        // activity must already be set here (it is assigned in onCreate(Bundle)), otherwise this throws a
        // NullPointerException.
        for (int i = 0; i < buttonIds.length; i++) {
            // The button is inflated with no parent, so layout attributes from its XML root are
            // not applied and the parameters below are set by hand.
            buttons[i] = (Button) activity.getLayoutInflater().inflate(R.layout.template_button, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom margin of 10 is in pixels, not density-independent units.
            params.setMargins(0, 0, 0, 10);
            buttons[i].setLayoutParams(params);
            buttons[i].setText(getResources().getString(labelIds[i]));
            // Each inflated button takes its id from buttonIds so onClick can tell them apart.
            buttons[i].setId(buttonIds[i]);
            buttonContainer.addView(buttons[i]);

        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        try {
            // A host that does not implement MainActionListener fails here at attach time, with
            // the cast error rethrown with a message.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Stored before onCreateView runs, which reads it to get a layout inflater.
        activity = getActivity();
        super.onCreate(bundle);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        menuInflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Header and title are set here because their views were found in onCreateView.
        headerImage.setImageResource(R.drawable.header_exploraciones);
        titleText.setText(getResources().getString(R.string.title_service));
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i].setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no activity reference after detach.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // The first two buttons open service details and the third opens a screen keyed "ServTomo". Any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.btn_opcion1:
                listener.openServiceDetail(11);
                break;

            case R.id.btn_opcion2:
                listener.openServiceDetail(12);
                break;

            case R.id.btn_opcion3:
                listener.openScreen(13, "ServTomo");
                break;
            default:
                break;
        }
    }
}
