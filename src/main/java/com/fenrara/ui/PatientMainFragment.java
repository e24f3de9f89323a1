/*
 * Shows the patient's main menu with a promo button and an exam button and forwards taps to the
 * host as a PatientListener. onAttach binds the host, onCreateView finds both buttons,
 * onViewCreated sets this fragment as their click handler and onDetach drops the host. Promo opens
 * screen 1 and exam screen 2, the same codes the doctor's menu uses for these two buttons.
 */
package com.fenrara.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrara.R;
import com.fenrara.listeners.PatientListener;

public class PatientMainFragment extends Fragment implements View.OnClickListener {
	
	private PatientListener listener;
	private Button promoButton, examButton;


	public PatientMainFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_paciente,container, false);
        if (view != null){
            promoButton = (Button) view.findViewById(R.id.btn_promo);
            examButton = (Button) view.findViewById(R.id.btn_exam);
        }
        return view;
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
            // A host that does not implement PatientListener fails here with a ClassCastException.
            this.listener = (PatientListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		promoButton.setOnClickListener(this);
		examButton.setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		this.listener = null;
		super.onDetach();
	}

    /**
     * onStart, onStop and onActivityCreated only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
	public void onClick(View v) {
		// For example, tapping btn_exam calls openScreen(2, "ExamMain"); other ids do nothing.
		switch (v.getId()) {
			case R.id.btn_promo:
				listener.openScreen(1,"Promo");
				break;
			case R.id.btn_exam:
				listener.openScreen(2,"ExamMain");
				break;
		}	
	}
}
