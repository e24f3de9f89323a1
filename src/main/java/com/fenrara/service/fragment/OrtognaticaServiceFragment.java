/*
 * Collects a multi-part clinical form. Its inputs are where the scan was taken, checked record
 * boxes, four measurements with a side for the last three, checked guides, and a jaw choice.
 * `onClick` validates these in a fixed order and stops at the first gap with a toast. Once
 * everything passes, it appends text lines describing the answers to `registroItems` and starts an
 * `ExamTask` with code 28 and that list, if the network is available. The record and guide
 * checkboxes are looked up by index from parallel id arrays in `onCreateView`.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

public class OrtognaticaServiceFragment extends Fragment implements View.OnClickListener {

    private MainActionListener listener;
    private AppUtils connectionChecker;
    private Button submitButton;
    private EditText medida1, medida2, medida3, medida4;
    private TextView label1, label2, label3, label4;
    private RadioGroup tacpacienteGroup, rgMed2, rgMed3, rgMed4, opcionMasterGuiaGroup;

    /**
     * Index i here matches `registroChecks[i]`, which `onCreateView` fills with the view of that
     * id.
     */
    private static final int[] registroIds = {
            R.id.registro1,
            R.id.registro2,
            R.id.registro3,
            R.id.registro4,
    };

    private final CheckBox[] registroChecks = new CheckBox[registroIds.length];

    /**
     * Index i here matches `guiaChecks[i]`, filled the same way.
     */
    private static final int[] guiaIds = {
            R.id.guia1,
            R.id.guia2,
            R.id.guia3,
            R.id.guia4,
    };

    private final CheckBox[] guiaChecks = new CheckBox[guiaIds.length];
    /**
     * Used first as the list of checked records for validation, then extended into the full
     * payload given to `ExamTask`.
     */
    private final ArrayList<String> registroItems = new ArrayList<>();
    /**
     * Used only for the empty check on guides; the guide labels reach the payload through a second
     * pass over the checkboxes.
     */
    private final ArrayList<String> guiaItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_serv_ortognatica, container, false);

        tacpacienteGroup = view.findViewById(R.id.tacpaciente);
        rgMed2 = view.findViewById(R.id.rg_med2);
        rgMed3 = view.findViewById(R.id.rg_med3);
        rgMed4 = view.findViewById(R.id.rg_med4);
        opcionMasterGuiaGroup = view.findViewById(R.id.opcionMaster_guia);
        label1 = view.findViewById(R.id.txt_med1);
        label2 = view.findViewById(R.id.txt_med2);
        label3 = view.findViewById(R.id.txt_med3);
        label4 = view.findViewById(R.id.txt_med4);
        medida1 = view.findViewById(R.id.medida_1);
        medida2 = view.findViewById(R.id.medida_2);
        medida3 = view.findViewById(R.id.medida_3);
        medida4 = view.findViewById(R.id.medida_4);
        submitButton = view.findViewById(R.id.btn_submit);

        // `findViewById` returns null for an id missing from `fragment_serv_ortognatica`, and
        // `onClick` would then throw on `isChecked`.
        for (int i = 0; i < registroIds.length; i++) {
            registroChecks[i] = view.findViewById(registroIds[i]);
        }

        for (int i = 0; i < guiaIds.length; i++) {
            guiaChecks[i] = view.findViewById(guiaIds[i]);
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
        connectionChecker = new AppUtils(getActivity());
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
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onClick(View v) {

        int tacpacienteId = tacpacienteGroup.getCheckedRadioButtonId();

        // This check wraps the whole method: with no scan location chosen, the final else shows
        // its toast and nothing else is read.
        if (tacpacienteGroup.getCheckedRadioButtonId() != -1) {

            RadioButton tacpacienteRB = tacpacienteGroup.findViewById(tacpacienteId);

            // Both lists are cleared before each attempt, so a failed or earlier submit leaves
            // nothing behind.
            registroItems.clear();
            guiaItems.clear();

            for (int i = 0; i < registroIds.length; i++) {
                if(registroChecks[i].isChecked()) {
                    registroItems.add(registroChecks[i].getText().toString());
                }
            }

            // Checks run in this order: records checked, all four measurements filled, sides
            // chosen for measurements 2 to 4, guides checked, jaw chosen. Only the first failure's
            // toast is shown.
            if (registroItems.isEmpty()) {

                Toast.makeText(getActivity(), "Debe seleccionar los registros enviados con el paciente", Toast.LENGTH_LONG).show();

            } else if (medida1.getText().toString().isEmpty() || medida2.getText().toString().isEmpty() || medida3.getText().toString().isEmpty() || medida4.getText().toString().isEmpty()) {

                Toast.makeText(getActivity(), "Debe ingresar los valores clínicos", Toast.LENGTH_LONG).show();

            } else {

                // Measurement 1 has no side group; only measurements 2, 3 and 4 need a side.
                int med2Id = rgMed2.getCheckedRadioButtonId();
                int med3Id = rgMed3.getCheckedRadioButtonId();
                int med4Id = rgMed4.getCheckedRadioButtonId();


                if (rgMed2.getCheckedRadioButtonId() == -1 || rgMed3.getCheckedRadioButtonId() == -1 || rgMed4.getCheckedRadioButtonId() == -1) {

                    Toast.makeText(getActivity(), "Debe seleccionar el lado Derecho o Izquierdo", Toast.LENGTH_LONG).show();

                } else {

                    RadioButton rbMed2 = rgMed2.findViewById(med2Id);
                    RadioButton rbMed3 = rgMed3.findViewById(med3Id);
                    RadioButton rbMed4 = rgMed4.findViewById(med4Id);

                    for (int i = 0; i < guiaIds.length; i++) {
                        if(guiaChecks[i].isChecked()) {
                            guiaItems.add(guiaChecks[i].getText().toString());
                        }
                    }

                    // `guiaItems` is filled only after the side check passes, so an empty guide
                    // list is reported only once the earlier fields are complete.
                    if (guiaItems.isEmpty()) {

                        Toast.makeText(getActivity(), "Debe seleccionar las guias", Toast.LENGTH_LONG).show();

                    } else {

                        int radioId = opcionMasterGuiaGroup.getCheckedRadioButtonId();

                        if (opcionMasterGuiaGroup.getCheckedRadioButtonId() == -1) {

                            Toast.makeText(getActivity(), "Debe seleccionar si opera Mandibula o Maxila", Toast.LENGTH_LONG).show();

                        } else {

                            RadioButton operaMasterGuiaRB = opcionMasterGuiaGroup.findViewById(radioId);

                            // The appended lines follow the checked record labels in this order:
                            // the scan line, four measurement lines, guide labels, jaw choice. For
                            // example, label text "M2", value "3" and side "X" become "M2 3 mm -
                            // X", while measurement 1 gives just "M1 5 mm".
                            registroItems.add("Tomografia realizada en " + tacpacienteRB.getText().toString());
                            registroItems.add(label1.getText().toString() + " " + medida1.getText().toString() + " mm");
                            registroItems.add(label2.getText().toString() + " " + medida2.getText().toString() + " mm" + " - " + rbMed2.getText().toString());
                            registroItems.add(label3.getText().toString() + " " + medida3.getText().toString() + " mm" + " - " + rbMed3.getText().toString());
                            registroItems.add(label4.getText().toString() + " " + medida4.getText().toString() + " mm" + " - " + rbMed4.getText().toString());

                            // The guide checkboxes are read again here rather than reusing
                            // `guiaItems`, giving the same labels in the same order.
                            for (int i = 0; i < guiaIds.length; i++) {
                                if(guiaChecks[i].isChecked()) {
                                    registroItems.add(guiaChecks[i].getText().toString());
                                }
                            }

                            registroItems.add(operaMasterGuiaRB.getText().toString());

                            // When offline, nothing is sent and no message is shown. The built
                            // list stays until the next click clears it.
                            if (connectionChecker.isNetworkAvailable()) {
                                new ExamTask(getActivity(), 28, registroItems).execute();
                            }
                        }
                    }
                }
            }
        } else {

            Toast.makeText(getActivity(), "Debe seleccionar donde se realizó la Tomografia", Toast.LENGTH_LONG).show();
        }

    }
}
