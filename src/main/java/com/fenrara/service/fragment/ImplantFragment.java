/*
 * Builds the implant service request form and turns its choices into a list of text entries for
 * the host activity. onCreateView finds the views and fills the pin spinner from R.array.pines,
 * and onViewCreated then registers the three change listeners and the submit click, so the views
 * must exist before any listener is set. onCheckedChanged shows or hides sections and clears
 * choices that no longer apply. onClick checks network, center, area and then the chosen flow's
 * fields in that order, stopping at the first missing one with a toast. A complete first flow is
 * sent with openToothSelection(721, 26, ...) and a complete second flow with
 * openToothSelection(722, 27, ...), both through the MainActionListener host.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

/**
 * Fragmento con la Informacion del servicio de Implantes
 */
public class ImplantFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Index i here matches index i of checkBoxes, and this order also sets the order in which
     * checked option texts enter the 721 list.
     */
    private final static int[] checkBoxIds = {R.id.chb_op1_1, R.id.chb_op1_2};
    private final CheckBox[] checkBoxes = new CheckBox[checkBoxIds.length];
    /**
     * The same list instance is filled and passed to openToothSelection on every successful
     * submit, so each submit clears it before adding entries.
     */
    private final ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * centerGroup has no change listener and is only read on submit. areaGroup picks the flow
     * (rbopcion1 or rbopcion2), implantGroup holds rb_op2_1 and rb_op2_2, and systemGroup holds
     * rbopcion_1 and rbopcion_2.
     */
    private RadioGroup centerGroup, areaGroup, implantGroup, systemGroup;
    private View option1View, option2View, option3View;
    private MainActionListener listener;
    private LinearLayout pinsLayout;
    private CheckBox reductionCheck;
    private EditText brandInput;
    /**
     * Created in onCreate and read in onClick to gate every submit on network availability.
     */
    private AppUtils connectivity;
    private Spinner pinsSpinner;
    private Button submitButton;

    public ImplantFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_serv_imp_crguiada, container, false);

        option1View = rootView.findViewById(R.id.view_op1);
        option2View = rootView.findViewById(R.id.view_op2);
        option3View = rootView.findViewById(R.id.view_op3);

        pinsSpinner = (Spinner) rootView.findViewById(R.id.pines);
        pinsLayout = (LinearLayout) rootView.findViewById(R.id.lblpines);

        centerGroup = (RadioGroup) rootView.findViewById(R.id.RgCentro);

        areaGroup = (RadioGroup) rootView.findViewById(R.id.RgArea);
        implantGroup = (RadioGroup) rootView.findViewById(R.id.RbGroup);
        systemGroup = (RadioGroup) rootView.findViewById(R.id.RgArea2);

        submitButton = (Button) rootView.findViewById(R.id.btn_submit_cg);
        brandInput = (EditText) rootView.findViewById(R.id.marca);


        // Fills checkBoxes in the same order as checkBoxIds.
        for (int i = 0; i < checkBoxIds.length; i++) {
            checkBoxes[i] = (CheckBox) rootView.findViewById(checkBoxIds[i]);
        }
        reductionCheck = (CheckBox) rootView.findViewById(R.id.reduccion);
        // The spinner entries come from the string array resource; the submit check later compares
        // the selected entry's trimmed text with "0".
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.pines, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinsSpinner.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement MainActionListener fails here at attach time, with
            // the cast error rethrown with a message, rather than later on the first callback.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getActivity() is already set in onCreate because onAttach runs before it.
        connectivity = new AppUtils(getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing removes items other menus have added before this fragment's toolbar menu is
        // inflated, so only menu_toolbar items remain.
        menu.clear();
        menuInflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One handler serves all three groups; it can switch on the checked id alone because each
        // id belongs to just one group.
        areaGroup.setOnCheckedChangeListener(this);
        implantGroup.setOnCheckedChangeListener(this);
        systemGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only a back button, triggers goBack before the default handling runs.
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not keep a reference to the activity.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck on a group calls this handler again with -1, which falls to the default case,
        // so the resets below do not trigger further resets.
        switch (checkedId) {

            // Entering the first flow resets the implant, system and brand choices so values from
            // the second flow are not submitted; the option checkboxes are kept.
            case R.id.rbopcion1:
                option1View.setVisibility(View.VISIBLE);
                option2View.setVisibility(View.GONE);
                option3View.setVisibility(View.VISIBLE);
                //Limpiar variables
                brandInput.setText("");
                brandInput.setVisibility(View.GONE);
                implantGroup.clearCheck();
                systemGroup.clearCheck();
                brandInput.setText("");
                brandInput.setVisibility(View.GONE);
                break;


            // Entering the second flow hides the option section, resets implant, system and brand,
            // and unchecks every option checkbox so returning to the first flow starts with none
            // checked.
            case R.id.rbopcion2:
                option2View.setVisibility(View.VISIBLE);
                option3View.setVisibility(View.VISIBLE);
                option1View.setVisibility(View.GONE);

                implantGroup.clearCheck();
                systemGroup.clearCheck();
                brandInput.setText("");
                brandInput.setVisibility(View.GONE);
                for (int i = 0; i < checkBoxIds.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                break;

            // Bone reduction applies only to rb_op2_2, so it is unchecked and hidden here to keep
            // a stale check out of the submission. Every implant change resets the pin spinner to
            // its first entry.
            case R.id.rb_op2_1:
                pinsSpinner.setSelection(0);
                pinsLayout.setVisibility(View.VISIBLE);
                reductionCheck.setChecked(false);
                reductionCheck.setVisibility(View.GONE);
                break;


            // The reduction box is shown but its checked state is left as it was; rb_op2_1 is the
            // case that clears it.
            case R.id.rb_op2_2:
                pinsSpinner.setSelection(0);
                reductionCheck.setVisibility(View.VISIBLE);
                pinsLayout.setVisibility(View.VISIBLE);
                break;

            // Picking rbopcion_2 empties the brand so text typed under rbopcion_1 is not kept; the
            // submit path for rbopcion_2 does not read the brand.
            case R.id.rbopcion_2:
                brandInput.setVisibility(View.GONE);
                brandInput.setText("");
                break;

            // Only the input is shown; any text already in it is kept.
            case R.id.rbopcion_1:
                brandInput.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // v is not read, since submitButton is the only view registered with this listener. With
        // no network the method ends without any message of its own.
        if (connectivity.isNetworkAvailable()) {
            //Verificar si se seleccionó el centro
            if (centerGroup.getCheckedRadioButtonId() != -1) {
                // getCheckedRadioButtonId returns -1 when nothing in the group is checked, which
                // is what each guard in this method tests.
                int selectedId = centerGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) centerGroup.findViewById(selectedId);
                // Cleared only once the center check passes; a submit that fails a later check
                // leaves its partial entries in the list until the next submit clears them.
                selectedItems.clear();

                //Verificar si se seleccionó un dentulo
                if (areaGroup.getCheckedRadioButtonId() != -1) {
                    // Only rbopcion1 and rbopcion2 lead to a request; any other checked id does
                    // nothing.
                    switch (areaGroup.getCheckedRadioButtonId()) {

                        case R.id.rbopcion1:
                            // Reads the boxes in checkBoxIds order; unchecked ones add nothing.
                            for (int i = 0; i < checkBoxIds.length; i++) {
                                //Verificar si se seleccionó una opcion
                                if (checkBoxes[i].isChecked())
                                    selectedItems.add(checkBoxes[i].getText().toString());
                            }
                            // At least one option box must be checked before the system choice is
                            // looked at.
                            if (!selectedItems.isEmpty()) {

                                if (systemGroup.getCheckedRadioButtonId() != -1) {
                                    int selectedSystemId = systemGroup.getCheckedRadioButtonId();
                                    // The radio button is looked up inside its group so its label
                                    // can be written into the entry.
                                    RadioButton radioButton2 = (RadioButton) systemGroup.findViewById(selectedSystemId);
                                    // Set only when the system entry was actually added; with
                                    // rbopcion_1 an empty brand blocks the save.
                                    Boolean added = false;


                                    switch (selectedSystemId) {
                                        case R.id.rbopcion_2:
                                            selectedItems.add(radioButton2.getText().toString());
                                            added = true;
                                            break;
                                        case R.id.rbopcion_1:
                                            if (!brandInput.getText().toString().isEmpty()) {
                                                selectedItems.add(radioButton2.getText().toString() + " - " + brandInput.getText().toString());
                                                added = true;
                                            } else
                                                Toast.makeText(getActivity(), "Debe ingresar la marca", Toast.LENGTH_LONG).show();
                                            // With an empty brand a toast is shown and added stays
                                            // false, so nothing is sent and no further message
                                            // appears.
                                            break;
                                        default:
                                            break;
                                    }

                                    // Entry order saved with 721: checked option texts, then the
                                    // system entry, then the center line.
                                    if (added) {
                                        //Añado el centro donde se realizo la tomografia
                                        selectedItems.add("Tomografia realizada en: " + radioButton.getText().toString());
                                        // Example: with both option boxes checked, system
                                        // rbopcion_1 and brand "B", the list holds the two option
                                        // texts, then the system text plus " - B", then the center
                                        // line, four entries in all.
                                        listener.openToothSelection(721, 26, selectedItems);
                                    }
                                } else
                                    Toast.makeText(getActivity(), "Debe seleccionar el tipo de sistema", Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(getActivity(), "Debe seleccionar una opción", Toast.LENGTH_LONG).show();
                            break;


                        case R.id.rbopcion2:
                            // The second flow needs an implant choice before the system choice is
                            // checked.
                            if (implantGroup.getCheckedRadioButtonId() != -1) {
                                int selectedImplantId = implantGroup.getCheckedRadioButtonId();
                                // radioButton2 supplies the implant label and, through getId,
                                // decides whether the reduction box is required.
                                RadioButton radioButton2 = (RadioButton) implantGroup.findViewById(selectedImplantId);

                                //Verificar si se seleccionó el tipo de Sistema
                                if (systemGroup.getCheckedRadioButtonId() != -1) {
                                    int selectedSystemId = systemGroup.getCheckedRadioButtonId();
                                    RadioButton radioButton3 = (RadioButton) systemGroup.findViewById(selectedSystemId);
                                    Boolean added = false;

                                    switch (selectedSystemId) {
                                        case R.id.rbopcion_2:
                                            selectedItems.add(radioButton3.getText().toString());
                                            added = true;
                                            break;

                                        case R.id.rbopcion_1:
                                            if (!brandInput.getText().toString().isEmpty()) {
                                                selectedItems.add(radioButton3.getText().toString() + " - " + brandInput.getText().toString());
                                                added = true;
                                            } else
                                                Toast.makeText(getActivity(), "Debe ingresar la marca", Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            break;
                                    }

                                    // When the brand is missing added stays false and the implant,
                                    // center and pin steps below are skipped.
                                    if (added) {

                                        // Entry order saved with 722: system entry, implant text,
                                        // center line, then the reduction text if required, then
                                        // the pin count last.
                                        selectedItems.add(radioButton2.getText().toString());
                                        //Añado el centro donde se realizo la tomografia
                                        selectedItems.add("Tomografia realizada en: " + radioButton.getText().toString());

                                        // A selected entry whose trimmed text is "0" blocks the
                                        // request; since every implant change resets the spinner
                                        // to its first entry, a count must be picked again after
                                        // changing implant if that first entry is "0".
                                        if (!pinsSpinner.getSelectedItem().toString().trim().equals("0")) {
                                            // For rb_op2_2 the reduction box must be checked.
                                            // Example: rb_op2_2, rbopcion_2, reduction checked and
                                            // pin entry P give five entries: system text, implant
                                            // text, center line, reduction text and P.
                                            if (radioButton2.getId() == R.id.rb_op2_2) {
                                                if (reductionCheck.isChecked()) {
                                                    selectedItems.add(reductionCheck.getText().toString());
                                                    selectedItems.add(pinsSpinner.getSelectedItem().toString());
                                                    listener.openToothSelection(722, 27, selectedItems);
                                                } else
                                                    Toast.makeText(getActivity(), "Debe seleccionar Reducción Osea", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // rb_op2_1 skips the reduction entry, so its list
                                                // has four entries ending with the pin count.
                                                selectedItems.add(pinsSpinner.getSelectedItem().toString());
                                                listener.openToothSelection(722, 27, selectedItems);
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Debe seleccionar un número de Pines", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                } else
                                    Toast.makeText(getActivity(), "Debe seleccionar el tipo de sistema", Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(getActivity(), "Debe seleccionar un implante", Toast.LENGTH_LONG).show();
                            break;

                        default:
                            break;
                    }
                } else
                    Toast.makeText(getActivity(), "Debe seleccionar un dentulo", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getActivity(), "Debe seleccionar donde se realizó la Tomografia", Toast.LENGTH_LONG).show();
        }
    }
}
