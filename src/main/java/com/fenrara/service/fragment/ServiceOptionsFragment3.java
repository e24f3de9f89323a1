package com.fenrara.service.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.l;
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
public class ServiceOptionsFragment3 extends l implements View.OnClickListener {

    /**
     * labelIds[i] labels the button given buttonIds[i], so both arrays must keep the same length
     * and order.
     */
    private final static int[] labelIds = {R.string.opcion1_nv2_1,
            R.string.opcion1_nv2_2,
            R.string.opcion1_nv2_3};

    private final static int[] buttonIds = {R.id.btn_opcion1, R.id.btn_opcion2, R.id.btn_opcion3};

    private final Button[] buttons = new Button[buttonIds.length];

    private LinearLayout buttonContainer;
    private ImageView headerImage;
    private Activity activity;
    private MainActionListener listener;
    private TextView titleText;


    public ServiceOptionsFragment3() {
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View rootView = inflater.inflate(R.layout.template_servicios_opciones, container, false);
        headerImage = (ImageView) rootView.findViewById(R.id.header_servicio);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.linear_layout_tag);

        titleText = (TextView) rootView.findViewById(R.id.title);

        // activity must already be set here (it is assigned in a(Bundle)), otherwise this throws a
        // NullPointerException.
        for (int i = 0; i < buttonIds.length; i++) {
            // Inflated with a null parent, so layout_ attributes on the template's root are not
            // applied; layout params and a 10-pixel bottom margin are set in code instead.
            buttons[i] = (Button) activity.getLayoutInflater().inflate(R.layout.template_button, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 10);
            buttons[i].setLayoutParams(params);
            buttons[i].setText(k().getString(labelIds[i]));
            // The fixed id is what onClick switches on; without it the click would match no case.
            buttons[i].setId(buttonIds[i]);
            buttonContainer.addView(buttons[i]);

        }

        return rootView;
    }

    @Override
    public void a(Context context) {
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
        super.a(context);
    }

    @Override
    public void a(Bundle bundle) {
        activity = j();
        super.a(bundle);
    }


    @Override
    public void a(Menu menu, MenuInflater menuInflater) {
        super.a(menu, menuInflater);
        menu.clear();
        menuInflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        headerImage.setImageResource(R.drawable.header_exploraciones);
        titleText.setText(k().getString(R.string.title_service));
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i].setOnClickListener(this);
        }
    }

    @Override
    public boolean a(MenuItem item) {
        listener.goBack();
        return super.a(item);
    }


    @Override
    public void b() {
        super.b();
        listener = null;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        e(true);
    }

    @Override
    public void onClick(View v) {
        // The first two buttons switch tabs and the third opens a screen keyed "ServTomo". Any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.btn_opcion1:
                listener.selectTab(11);
                break;

            case R.id.btn_opcion2:
                listener.selectTab(12);
                break;

            case R.id.btn_opcion3:
                listener.openScreen(13, "ServTomo");
                break;
            default:
                break;
        }
    }
}
