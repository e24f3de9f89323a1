package com.fenrara.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrara.R;
import com.fenrara.listeners.PatientListener;

/**
 * Patient home screen. It has only the promo and exam buttons, routed through PatientListener.
 */
public class PatientMainFragment extends l implements View.OnClickListener {
	
	private PatientListener listener;
	private Button promoButton, examButton;


	public PatientMainFragment() {}

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_paciente,container, false);
        // Both buttons are looked up only when inflation returned a view.
        if (view != null){
            promoButton = (Button) view.findViewById(R.id.btn_promo);
            examButton = (Button) view.findViewById(R.id.btn_exam);
        }
        return view;
    }

    @Override
	public void a(Context context) {
		super.a(context);
		// Attaching throws ClassCastException if the context does not implement PatientListener.
		try {
            this.listener = (PatientListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
		}
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view,savedInstanceState);
		promoButton.setOnClickListener(this);
		examButton.setOnClickListener(this);
	}

	@Override
	public void b() {
		// Releases the host reference taken on attach.
		this.listener = null;
		super.b();
	}

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void d(Bundle outState) {
        super.d(outState);
    }

    @Override
	public void onClick(View v) {
		// Uses openScreen without a title. Codes 1 and 2 match the doctor screen's Promo and
		// ExamMain.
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
