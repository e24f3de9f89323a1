/*
 * Offers a form of five checkboxes and two radio groups (area and material) for submitting an exam
 * request. On submit, onClick collects the labels of the checked boxes and appends the material
 * label. It then starts ExamTask with code 29 and the area label, but only if at least one box is
 * checked and both groups have a choice. The checkbox listener is registered but does no work,
 * because all state is read at submit time. The host must implement MainActionListener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

public class ServMaxiloBioFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private MainActionListener listener;

    /**
     * The index order here sets both the order of checkBoxes and the order of labels in
     * selectedOptions.
     */
    private static final int[] checkBoxIds = {R.id.chkopcion3, R.id.chkopcion4, R.id.chkopcion5, R.id.chkopcion6, R.id.chkopcion7};
    /**
     * The array is allocated in the constructor and filled in onCreateView. Before the view exists
     * its slots are null.
     */
    private final CheckBox[] checkBoxes;
    /**
     * This one list is reused, and onClick clears it at the start of each submit.
     */
    private final ArrayList<String> selectedOptions;
    private Button submitButton;
    private RadioGroup areaGroup, materialGroup;
    private AppUtils connectionHelper;

    /**
     * Required empty public constructor
     */
    public ServMaxiloBioFragment() {
        checkBoxes = new CheckBox[checkBoxIds.length];
        selectedOptions = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_serv_maxilo_bio, container, false);
        for (int i = 0; i < checkBoxIds.length; i++)
            checkBoxes[i] = (CheckBox) rootView.findViewById(checkBoxIds[i]);
        areaGroup = (RadioGroup) rootView.findViewById(R.id.RgArea);
        materialGroup = (RadioGroup) rootView.findViewById(R.id.RgMaterial);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit_biomodelo);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionHelper = new AppUtils(getActivity());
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
        // Listeners are attached only after onCreateView has filled every slot. An id missing from
        // the layout would make findViewById return null and fail here.
        for (int i = 0; i < checkBoxIds.length; i++)
            checkBoxes[i].setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.chkopcion3:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing first stops labels from an earlier submit carrying over.
        selectedOptions.clear();
        // RadioGroup returns -1 when nothing is checked, which the check below relies on.
        final int checkedAreaId = areaGroup.getCheckedRadioButtonId();
        final int checkedMaterialId = materialGroup.getCheckedRadioButtonId();
        for (int i = 0; i < checkBoxIds.length; i++) {
            // Labels are added in checkBoxIds order. For example, with opcion3 and opcion5 checked
            // and material M chosen, the list becomes [label3, label5, M].
            if (checkBoxes[i].isChecked())
                selectedOptions.add(checkBoxes[i].getText().toString());
        }

        // Submitting requires at least one checkbox plus a choice in both groups. Otherwise the
        // else branch shows the message.
        if (!selectedOptions.isEmpty() && areaGroup.getCheckedRadioButtonId() != -1
                && materialGroup.getCheckedRadioButtonId() != -1) {
            final RadioButton radioAreaButton =
                    (RadioButton) areaGroup.findViewById(checkedAreaId);
            final RadioButton radioMaterialButton =
                    (RadioButton) materialGroup.findViewById(checkedMaterialId);
            // The material label goes at the end of the list, while the area label goes to
            // ExamTask as a separate argument.
            selectedOptions.add(radioMaterialButton.getText().toString());
            // Without a network connection nothing is sent and no message is shown.
            if (connectionHelper.isNetworkAvailable())
                new ExamTask(getActivity(), 29, selectedOptions, radioAreaButton.getText().toString()).execute();
        } else {
            Toast.makeText(getActivity(), "Debe seleccionar un material y una area de trabajo", Toast.LENGTH_LONG).show();
        }
    }
}
