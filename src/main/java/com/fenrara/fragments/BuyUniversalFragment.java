/*
 * Turns a tree of checkboxes into a list of purchase lines and sends them off. Six parent
 * checkboxes come first. Each of the first four, when checked, reveals a layout with two
 * sub-checkboxes, and each of the last two reveals a text input. onCreateView looks up all widgets
 * into fixed arrays, and onViewCreated then attaches the listeners, so those arrays must be filled
 * before it runs. onCheckedChanged keeps hidden sub-options unchecked or empty. onClick reads the
 * same arrays, builds one pipe-joined string per usable option and hands the list to PurchaseTask
 * when the network check passes.
 */
package com.fenrara.fragments;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.PurchaseTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

public class BuyUniversalFragment extends Fragment implements View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {

    private Button submitButton;
    private LinearLayout op1Layout,op2Layout,op3Layout,op4Layout;
    private AppUtils networkChecker;
    private EditText op5Input,op6Input;
    private MainActionListener listener;

    /**
     * The order of these ids is load-bearing: onClick switches on the array index, so indexes 0 to
     * 3 must stay the options with sub-checkbox pairs, and indexes 4 and 5 must stay the options
     * with text inputs.
     */
    private final static int optionIds[] = {R.id.op1, R.id.op2, R.id.op3, R.id.op4, R.id.op5, R.id.op6};
    /**
     * Each sub-id array has exactly two entries because onClick reads positions 0 and 1 directly
     * rather than looping.
     */
    private final static int op1SubIds[] = {R.id.op1_1, R.id.op1_2};
    private final static int op2SubIds[] = {R.id.op2_1, R.id.op2_2};
    private final static int op3SubIds[] = {R.id.op3_1, R.id.op3_2};
    private final static int op4SubIds[] = {R.id.op4_1, R.id.op4_2};

    /**
     * These arrays are sized from the id arrays at construction and filled in onCreateView, so
     * element i always belongs to the id at position i.
     */
    private final CheckBox optionChecks[] = new CheckBox[optionIds.length];
    private final CheckBox op1SubChecks[] = new CheckBox[op1SubIds.length];
    private final CheckBox op2SubChecks[] = new CheckBox[op2SubIds.length];
    private final CheckBox op3SubChecks[] = new CheckBox[op3SubIds.length];
    private final CheckBox op4SubChecks[] = new CheckBox[op4SubIds.length];

    /**
     * This list is cleared and rebuilt on every submit click, so options from an earlier click are
     * not carried over.
     */
    private final ArrayList<String> selectedItems = new ArrayList<>();


    @Override
    @SuppressLint("InflateParams")
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, which is why the InflateParams lint warning is
        // suppressed on this method.
        View view= inflater.inflate( R.layout.frag_buy_universal, null );

        //Inicializando los CheckBox y demas componentes de UI

        for (int i=0; i<optionIds.length; i++) {
            // The lookups must finish here, because onViewCreated dereferences every optionChecks
            // element when it attaches listeners.
            optionChecks[i] = view.findViewById(optionIds[i]);
        }
        for (int i=0; i<op1SubIds.length; i++) {
            op1SubChecks[i] = view.findViewById(op1SubIds[i]);
        }
        for (int i=0; i<op2SubIds.length; i++) {
            op2SubChecks[i] = view.findViewById(op2SubIds[i]);
        }
        for (int i=0; i<op3SubIds.length; i++) {
            op3SubChecks[i] = view.findViewById(op3SubIds[i]);
        }
        for (int i=0; i<op4SubIds.length; i++) {
            op4SubChecks[i] = view.findViewById(op4SubIds[i]);
        }
        op1Layout=view.findViewById(R.id.Viewop1);
        op2Layout=view.findViewById(R.id.Viewop2);
        op3Layout=view.findViewById(R.id.Viewop3);
        op4Layout=view.findViewById(R.id.Viewop4);
        op5Input = view.findViewById(R.id.et_op5);
        op6Input = view.findViewById(R.id.et_op6);

        //Botón de envío
        submitButton= view.findViewById(R.id.btn_submit);

        return  view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MainActionListener. The cast is checked here, once,
            // so later calls such as goBack can use the field without casting.
            this.listener=(MainActionListener) context;
        }catch (ClassCastException error){
            // The cast failure is rethrown with the context's description, so the crash names the
            // activity that lacks the interface.
            throw  new ClassCastException(context.toString()+ " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so getActivity already returns the host when AppUtils is
        // built here.
        networkChecker=new AppUtils(getActivity());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The existing menu is cleared first, so only the items from menu_toolbar are shown while
        // this fragment is active.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar,menu);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState);
        for (int i=0; i<optionIds.length; i++) {
            // Only the six parent checkboxes get this listener. The sub-checkboxes have none, so
            // unchecking them in onCheckedChanged triggers no further callback.
            optionChecks[i].setOnCheckedChangeListener(this);
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, whatever it is, leads to goBack, and returning true marks the selection
        // as handled.
        listener.goBack();

        return true;

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The listener is cleared on detach, so the fragment stops referring to the activity it
        // was attached to.
        this.listener=null;

    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.op1:
                if (isChecked) {
                    op1Layout.setVisibility(View.VISIBLE);
                } else {
                    op1Layout.setVisibility(View.GONE);
                    // Unchecking a parent also unchecks both of its sub-checkboxes. Because
                    // onClick only reads sub-checkboxes under a checked parent, this keeps the
                    // hidden layout in a clean state for the next time it is shown.
                    for (int i = 0; i < op1SubIds.length; i++) {
                        op1SubChecks[i].setChecked(false);
                    }

                }
                break;

            case R.id.op2:
                if (isChecked) {
                    op2Layout.setVisibility(View.VISIBLE);
                } else {
                    op2Layout.setVisibility(View.GONE);
                    for (int i = 0; i < op2SubIds.length; i++) {
                        op2SubChecks[i].setChecked(false);
                    }

                }
                break;

            case R.id.op3:
                if (isChecked) {
                    op3Layout.setVisibility(View.VISIBLE);
                } else {
                    op3Layout.setVisibility(View.GONE);
                    for (int i = 0; i < op3SubIds.length; i++) {
                        op3SubChecks[i].setChecked(false);
                    }

                }
                break;

            case R.id.op4:
                if (isChecked) {
                    op4Layout.setVisibility(View.VISIBLE);
                } else {
                    op4Layout.setVisibility(View.GONE);
                    for (int i = 0; i < op4SubIds.length; i++) {
                        op4SubChecks[i].setChecked(false);
                    }

                }
                break;

            case R.id.op5:
                if (isChecked) {
                    op5Input.setVisibility(View.VISIBLE);
                } else {
                    op5Input.setVisibility(View.GONE);
                    // The text is emptied as well as hidden, so re-checking option 5 starts from a
                    // blank field.
                    op5Input.setText("");
                }
                break;

            case R.id.op6:
                if (isChecked) {
                    op6Input.setVisibility(View.VISIBLE);
                } else {
                    op6Input.setVisibility(View.GONE);
                    op6Input.setText("");
                }
                break;
        }

    }


    @Override
    public void onClick(View v) {

        selectedItems.clear();
        for (int i = 0; i < optionIds.length; i++) {
            if (optionChecks[i].isChecked()) {
                // The parent checkbox label starts the line. The matched branch below then appends
                // its sub-labels or its input text, each after a "|".
                String op = optionChecks[i].getText().toString();
                switch (i) {
                    case 0:

                        // With both sub-checkboxes ticked, a parent labelled "A" with sub-labels
                        // "x" and "y" yields "A|x|y". With only "y" ticked, it yields "A|y". A
                        // parent checked with neither sub ticked adds nothing to the list.
                        if (op1SubChecks[0].isChecked() && op1SubChecks[1].isChecked()) {
                            op += "|" + op1SubChecks[0].getText().toString() + "|" + op1SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        } else if (op1SubChecks[0].isChecked()) {
                            op += "|" + op1SubChecks[0].getText().toString();
                            selectedItems.add(op);
                        } else if (op1SubChecks[1].isChecked()) {
                            op += "|" + op1SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        }
                        break;

                    case 1:

                        if (op2SubChecks[0].isChecked() && op2SubChecks[1].isChecked()) {
                            op += "|" + op2SubChecks[0].getText().toString() + "|" + op2SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        } else if (op2SubChecks[0].isChecked()) {
                            op += "|" + op2SubChecks[0].getText().toString();
                            selectedItems.add(op);
                        } else if (op2SubChecks[1].isChecked()) {
                            op += "|" + op2SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        }
                        break;

                    case 2:

                        if (op3SubChecks[0].isChecked() && op3SubChecks[1].isChecked()) {
                            op += "|" + op3SubChecks[0].getText().toString() + "|" + op3SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        } else if (op3SubChecks[0].isChecked()) {
                            op += "|" + op3SubChecks[0].getText().toString();
                            selectedItems.add(op);
                        } else if (op3SubChecks[1].isChecked()) {
                            op += "|" + op3SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        }
                        break;

                    case 3:

                        if (op4SubChecks[0].isChecked() && op4SubChecks[1].isChecked()) {
                            op += "|" + op4SubChecks[0].getText().toString() + "|" + op4SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        } else if (op4SubChecks[0].isChecked()) {
                            op += "|" + op4SubChecks[0].getText().toString();
                            selectedItems.add(op);
                        } else if (op4SubChecks[1].isChecked()) {
                            op += "|" + op4SubChecks[1].getText().toString();
                            selectedItems.add(op);
                        }
                        break;

                    case 4:
                        // A checked text option whose input is empty adds nothing. Typing "5"
                        // under a parent labelled "B" yields "B|5".
                        if (!op5Input.getText().toString().isEmpty()) {
                            op += "|" + op5Input.getText().toString();
                            selectedItems.add(op);
                        }
                        break;

                    case 5:
                        if (!op6Input.getText().toString().isEmpty()) {
                            op += "|" + op6Input.getText().toString();
                            selectedItems.add(op);
                        }
                        break;
                }
            }
        }


        // The list is empty when no parent is checked, or when every checked parent lacks a
        // sub-selection or text. That case shows the toast. When the network check fails, no task
        // is started and this method shows no message.
        if (!selectedItems.isEmpty()) {

            if (networkChecker.isNetworkAvailable()) {

                // The purchase task receives the activity, a string resource and the list built
                // above.
                new PurchaseTask(getActivity(),getResources().getString(R.string.extra_2_nv2_2),selectedItems).execute();

            }
        } else {

            Toast.makeText(getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG).show();
        }


    }


}
