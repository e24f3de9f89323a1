/*
 * Shows the doctor's main menu and turns each button tap into a navigation call on the host
 * activity. onAttach takes the host as a MainActionListener, onCreateView finds the four buttons
 * and the contact image button, onViewCreated makes this fragment their click handler, and
 * onDetach drops the host. Four buttons map to openTitledScreen with codes 0 to 3 and a title; the
 * contact button calls openContact.
 */
package com.fenrara.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

public class DoctorMainFragment extends Fragment implements View.OnClickListener {

    private MainActionListener listener;
    private Button patientButton, examButton, buyButton;
    private ImageButton contactButton;
    private Button promoButton;

    public DoctorMainFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_doctor, container, false);
        // Buttons are looked up only when inflation returned a view. The click wiring in onViewCreated(View,
        // Bundle) uses all five.
        if (view != null) {
            patientButton = (Button) view.findViewById(R.id.btn_paciente);
            promoButton = (Button) view.findViewById(R.id.btn_promo);
            examButton = (Button) view.findViewById(R.id.btn_exam);
            buyButton = (Button) view.findViewById(R.id.btn_compra);
            contactButton = (ImageButton)  view.findViewById(R.id.contactWh);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement MainActionListener fails with a ClassCastException
            // naming the context.
            this.listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click handler is this fragment, so onClick sorts the taps by id.
        patientButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        examButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        // The host reference is dropped before the superclass detach runs.
        this.listener = null;
        super.onDetach();
    }

    public void onClick(View v) {
        // Dispatch is by view id; for example, tapping btn_exam calls openTitledScreen(2,
        // "ExamMain"). Ids not listed do nothing.
        switch (v.getId()){
            case R.id.btn_paciente:
                listener.openTitledScreen(0, "Paciente");
                break;
            case R.id.btn_promo:
                listener.openTitledScreen(1,"Promo");
                break;
            case R.id.btn_exam:
                listener.openTitledScreen(2,"ExamMain");
                break;
            case R.id.btn_compra:
                listener.openTitledScreen(3,"Buy");
                break;
            case R.id.contactWh:
                listener.openContact();
                break;
        }
    }
}
