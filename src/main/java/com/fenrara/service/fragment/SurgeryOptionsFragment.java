/*
 * Shows the surgery service options as four checkboxes, each revealing a matching text while
 * checked, and submits the checked labels. onCreateView finds the views, and onViewCreated
 * registers this fragment as listener for every checkbox and the submit button. onClick gathers
 * checked labels in checkboxIds order and starts an ExamTask with code 4 when the network is
 * available. The host activity must implement MainActionListener, which receives goBack from the
 * menu.
 */
package com.fenrara.service.fragment;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

/**
 * Fragmento con la Informacion del servicio de Cirugia
 */
public class SurgeryOptionsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Index i here matches index i of checkBoxes, and this order is the order of labels in the
     * submitted list.
     */
    private final static int[] checkboxIds = {R.id.opcion1, R.id.opcion2, R.id.opcion3, R.id.opcion4};
    private final CheckBox[] checkBoxes = new CheckBox[checkboxIds.length];
    /**
     * Reused across submits; onClick clears it before collecting.
     */
    private final ArrayList<String> selectedOptions = new ArrayList<>();
    private TextView textOption1, textOption2, textOption3, textOption4;
    private MainActionListener listener;
    private AppUtils connectivity;
    private Button submitButton;

    public SurgeryOptionsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_serv_cirugia, container, false);
        textOption1 = (TextView) rootView.findViewById(R.id.txt_opcion1);
        textOption2 = (TextView) rootView.findViewById(R.id.txt_opcion2);
        textOption3 = (TextView) rootView.findViewById(R.id.txt_opcion3);
        textOption4 = (TextView) rootView.findViewById(R.id.txt_opcion4);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit_cr);
        for (int i = 0; i < checkboxIds.length; i++) {
            checkBoxes[i] = (CheckBox) rootView.findViewById(checkboxIds[i]);
        }
        return rootView;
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created once getActivity() is available after onAttach, and read only in onClick.
        connectivity = new AppUtils(getActivity());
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
        for (int i = 0; i < checkboxIds.length; i++) {
            // The same handler serves all four boxes and tells them apart by id.
            checkBoxes[i].setOnCheckedChangeListener(this);
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only a back button, triggers goBack.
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
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Each case mirrors the box state onto its text: checked shows it, unchecked removes it
        // from the layout with GONE. The isChecked argument holds the same value as
        // checkBox.isChecked().
        switch (checkBox.getId()) {
            case R.id.opcion1:
                if (checkBox.isChecked()) {
                    textOption1.setVisibility(View.VISIBLE);

                } else {
                    textOption1.setVisibility(View.GONE);
                }
                break;

            case R.id.opcion2:
                if (checkBox.isChecked()) {
                    textOption2.setVisibility(View.VISIBLE);

                } else {
                    textOption2.setVisibility(View.GONE);
                }
                break;

            case R.id.opcion3:
                if (checkBox.isChecked()) {
                    textOption3.setVisibility(View.VISIBLE);

                } else {
                    textOption3.setVisibility(View.GONE);
                }
                break;

            case R.id.opcion4:
                if (checkBox.isChecked()) {
                    textOption4.setVisibility(View.VISIBLE);

                } else {
                    textOption4.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with opcion1 and opcion3 checked the list holds those two labels, in that
        // order.
        selectedOptions.clear();
        for (int i = 0; i < checkboxIds.length; i++) {
            if (checkBoxes[i].isChecked())
                selectedOptions.add(checkBoxes[i].getText().toString());


        }
        // With nothing checked a toast is shown and no task starts.
        if (selectedOptions.isEmpty()) {
            Toast.makeText(getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG).show();
        } else {
            // Without network no task starts and this method shows no message; the task receives
            // this same list instance.
            if (connectivity.isNetworkAvailable())
                new ExamTask(getActivity(), 4, selectedOptions).execute();
        }
    }
}
