/*
 * Collects a set of checked options, a material and a work area, and submits them as one exam
 * request. onCreateView looks up four checkboxes and two radio groups, and onViewCreated wires the
 * submit button and the checkbox listener. On submit, onClick gathers the labels of checked boxes
 * and requires at least one box plus a choice in both radio groups. It then appends the material
 * label to that list and starts ExamTask with code 8, the list and the area label, provided the
 * network is available.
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

public class BiomodelFragment extends Fragment implements View.OnClickListener,android.widget.CompoundButton.OnCheckedChangeListener {

    private MainActionListener listener;
    private AppUtils networkChecker;
    private Button submitButton;
    private RadioGroup areaGroup,materialGroup;
    //Id's de los correspondientes CheckBox
    private final static int optionIds[]={R.id.chkopcion3,R.id.chkopcion4,R.id.chkopcion5,R.id.chkopcion6};
    //CheckBox
    private final CheckBox optionChecks[]=new CheckBox[optionIds.length];

    /**
     * This list is cleared at the start of each click. It ends up holding the checked checkbox
     * labels, followed by the material label.
     */
    private final ArrayList<String> selectedOptions = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.frag_serv_biomodelos, container, false);

        //Inicializar los CheckBox y el RadioGroup
        for (int i=0; i<optionIds.length; i++) {
            optionChecks[i] = view.findViewById(optionIds[i]);
        }

        areaGroup=view.findViewById(R.id.RgArea);
        materialGroup=view.findViewById(R.id.RgMaterial);
        submitButton=view.findViewById(R.id.btn_submit_biomodelo);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener=(MainActionListener) context;
        }catch (ClassCastException error){
            throw  new ClassCastException(context.toString()+ " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.networkChecker=new AppUtils(getActivity());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar,menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*Agregando el Listener a los CheckBox y al botón de envío*/
        for (int i = 0; i < optionIds.length; i++) {
            // Each checkbox is registered with this fragment, but the onCheckedChanged body is
            // empty, so toggling a box has no immediate effect.
            optionChecks[i].setOnCheckedChangeListener(this);
        }

        submitButton.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        this.listener.goBack();

        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onDetach() {
        super.onDetach();

        this.listener=null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

        this.selectedOptions.clear();

        // Both ids may be -1 at this point. They are only used to look up buttons after the
        // condition below confirms that both groups have a checked button.
        int idArea=areaGroup.getCheckedRadioButtonId();
        int idMaterial=materialGroup.getCheckedRadioButtonId();

        //Recogiendo las opciones seleccionadas
        for (int i=0; i<optionIds.length; i++) {
            if (optionChecks[i].isChecked()) {

                selectedOptions.add(optionChecks[i].getText().toString());
            }
        }

        // All three requirements must hold together: at least one checkbox checked, an area chosen
        // and a material chosen. A failure in any one of them leads to the toast.
        if ( !selectedOptions.isEmpty() && areaGroup.getCheckedRadioButtonId()!=-1 && materialGroup.getCheckedRadioButtonId()!=-1 ) {

            // The checked ids are resolved within their own groups to get the RadioButton whose
            // label is sent.
            RadioButton optionSelectedArea=areaGroup.findViewById(idArea);
            RadioButton optionSelectedMaterial=materialGroup.findViewById(idMaterial);

            // The material label goes after the checkbox labels. For example, checking boxes "P"
            // and "Q" with material "M" produces the list P, Q, M.
            selectedOptions.add(optionSelectedMaterial.getText().toString());

            if ( networkChecker.isNetworkAvailable() ) {

                // The area label is passed as a separate argument rather than placed in the list.
                // The request uses the fixed code 8.
                new ExamTask( getActivity(), 8, selectedOptions, optionSelectedArea.getText().toString()).execute();

            }

        } else {

            // This same message is shown even when the area and material are chosen but no
            // checkbox is checked.
            Toast.makeText(getActivity(), "Debe seleccionar un material y una area de trabajo", Toast.LENGTH_LONG).show();

        }

    }


}
