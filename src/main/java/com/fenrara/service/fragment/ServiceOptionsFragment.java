/*
 * Shows a fixed header image and title above buttons generated from two parallel arrays, one
 * button per entry. Each tap is forwarded to the host activity's listener. The first button opens
 * screen 71 with the tag "ServImp", and the second opens guided surgery. `activity` is captured in
 * `onCreate` and must be set before `onCreateView` builds the buttons.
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

public class ServiceOptionsFragment extends Fragment implements View.OnClickListener {

    private LinearLayout container;
    private Activity activity;
    private MainActionListener listener;
    private TextView titleView;
    private ImageView headerImage;
    /**
     * Index i gives the label of the button whose id is `buttonIds[i]`. The two arrays must stay
     * the same length, or `onCreateView` reads past the end of this one.
     */
    private static final int[] buttonTextIds = {
            R.string.opcion7_nv2_1,
            R.string.opcion7_nv2_2,
    };

    private static final int[] buttonIds = {
            R.id.btn_opcion1,
            R.id.btn_opcion2,
    };

    /**
     * Sized from `buttonIds`, so the number of ids decides how many buttons are built.
     */
    private final Button[] optionButtons = new Button[buttonIds.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.template_servicios_opciones, container, false);

        this.container = view.findViewById(R.id.linear_layout_tag);
        titleView = view.findViewById(R.id.title);
        headerImage = view.findViewById(R.id.header_servicio);

        for (int i = 0; i < buttonIds.length; i++) {
            // activity must already be set by onCreate(Bundle) before this runs, or this throws
            // NullPointerException. The button is inflated without a parent, so its layout params
            // are set by hand. The bottom margin is 10 pixels, not dp.
            optionButtons[i] = (Button) activity.getLayoutInflater().inflate(R.layout.template_button, null);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0, 0, 0, 10);
            optionButtons[i].setLayoutParams(lparams);
            optionButtons[i].setText(getResources().getString(buttonTextIds[i]));
            optionButtons[i].setId(buttonIds[i]);
            // The buttons are added in array order, so `btn_opcion1` appears above `btn_opcion2`.
            this.container.addView(optionButtons[i]);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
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
        headerImage.setImageResource(R.drawable.header_implantologia);
        titleView.setText(getResources().getString(R.string.title_service));
        // Relies on `onCreateView` having filled every slot; an empty slot would be null and throw
        // here.
        for (Button button : optionButtons) {
            button.setOnClickListener(this);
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
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {

        // Branches on the ids given to the buttons with `setId` in `onCreateView`; taps from any
        // other view match no case and are ignored.
        switch (v.getId()) {
            case R.id.btn_opcion1:
                listener.openScreen(71, "ServImp");
                break;
            case R.id.btn_opcion2:
                // Option 2 opens the guided-surgery screen.
                listener.openGuidedSurgery();
                break;
        }
    }
}
