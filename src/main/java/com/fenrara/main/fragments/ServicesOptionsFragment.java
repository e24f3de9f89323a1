/*
 * Builds a column of service buttons at run time and passes each tap on to the host's
 * MainActionListener. onCreate keeps the activity, which onCreateView needs in order to inflate
 * one button per entry of buttonIds; each button is labelled from buttonLabels and given the
 * matching id. onViewCreated then attaches every button to onClick, which dispatches on the id.
 * The host must implement MainActionListener, and onAttach checks this.
 */
package com.fenrara.main.fragments;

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

public class ServicesOptionsFragment extends Fragment implements View.OnClickListener{

    /**
     * Ids given to the generated buttons. onClick switches on them, so each id needs a matching
     * case.
     */
    private static final
    int[] buttonIds = new int[]{
            R.id.btn_opcion1,
            R.id.btn_opcion2,
            R.id.btn_opcion3,
            R.id.btn_opcion4,
            R.id.btn_opcion5,
            R.id.btn_opcion6,
            R.id.btn_opcion7,
            R.id.btn_opcion8,
            R.id.btn_opcion9
    };

    /**
     * Read by index alongside buttonIds, so both arrays must keep the same length and order. The
     * sixth button gets opcion7_nv1.
     */
    private static final int[] buttonLabels = new int[]{
            R.string.opcion1_nv1,
            R.string.opcion2_nv1,
            R.string.opcion3_nv1,
            R.string.opcion4_nv1,
            R.string.opcion5_nv1,
            R.string.opcion7_nv1,
            R.string.opcion8_nv1,
            R.string.opcion9_nv1,
            R.string.opcion10_nv1
    };

    /**
     * Sized from buttonIds and filled in onCreateView, so the buttons exist before onViewCreated
     * adds their listeners.
     */
    private final Button buttons[] = new Button[buttonIds.length];
    private LinearLayout container;
    private TextView title;
    private ImageView header;
    private MainActionListener listener;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_servicios_opciones, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.linear_layout_tag);
        title = (TextView) view.findViewById(R.id.title);
        header = (ImageView) view.findViewById(R.id.header_servicio);
        for(int i=0; i < buttonIds.length; i++) {
            // Inflated with a null root, so the template's own layout params are lost and are
            // replaced just below.
            buttons[i] = (Button) activity.getLayoutInflater().inflate(R.layout.template_button, null);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Ten pixels of bottom margin separate the buttons; setMargins takes pixels, not dp.
            lparams.setMargins(0, 0, 0, 10);
            buttons[i].setLayoutParams(lparams);
            buttons[i].setText(getResources().getString(buttonLabels[i]));
            // Giving the button this id is what lets onClick tell the buttons apart.
            buttons[i].setId(buttonIds[i]);
            this.container.addView(buttons[i]);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onCreateView, which runs after onCreate, can use the activity's layout
        // inflater.
        activity = getActivity();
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
        header.setImageResource(R.drawable.header_servicios);
        title.setText(getResources().getString(R.string.title_service));
        for(int i=0; i < buttonIds.length; i++){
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
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // Most buttons open a screen by number and tag, but the third opens a service detail and
        // the fifth opens a map. From the sixth button on, the number passed is one higher than
        // the button's position, so btn_opcion6 passes 7 and btn_opcion9 passes 10.
        switch(v.getId()){
            case R.id.btn_opcion1:
                listener.openScreen(1, "ServExpl");
                break;
            case R.id.btn_opcion2:
                listener.openScreen(2, "ServAtm");
                break;
            case R.id.btn_opcion3:
                listener.openServiceDetail(3);
                break;
            case R.id.btn_opcion4:
                listener.openScreen(4, "ServBucal");
                break;
            case R.id.btn_opcion5:
                listener.openServiceMap(5);
                break;
            case R.id.btn_opcion6:
                listener.openScreen(7, "ServImplantologia");
                break;
            case R.id.btn_opcion7:
                listener.openScreen(8, "ServBiomodelos");
                break;
            case R.id.btn_opcion8:
                listener.openScreen(9, "ServOrtodontica");
                break;
            case R.id.btn_opcion9:
                listener.openScreen(10, "ServMaxiloFacial");
                break;

        }
    }


}
