/*
 * Shows a patient registration form prefilled with a CI and submits it through ProfileUpdateTask.
 * newInstance packs the CI and titular flag into the arguments, onCreate reads them back,
 * onCreateView finds the five fields, and onViewCreated fills the CI field and wires the watchers,
 * the button and the email field's send action. Both submit paths require name, last name, phone
 * and CI to be non-empty, then pass collectFormData's six-entry list to a new task. The host
 * activity must implement MainActionListener, which is used only to go back from the options menu.
 */
package com.fenrara.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ProfileUpdateTask;
import com.fenrara.util.AppUtils;
import com.fenrara.util.FormValidator;

import java.util.ArrayList;

public class PatientRegistrationFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private Button registerButton;
    private EditText nameField, lastNameField, ciField, emailField, phoneField;
    private String initialCi;
    /**
     * Reused by collectFormData; final so every call fills the same list instance.
     */
    private final ArrayList<String> formData = new ArrayList<>();
    /**
     * Boxed, so it stays null when no arguments were set, and collectFormData then adds "null".
     */
    private Boolean isTitular;
    private MainActionListener listener;
    /**
     * Only its network check is used, to gate the register button.
     */
    private AppUtils validator;
    /**
     * Runs all four emptiness checks without stopping at the first failure and returns false if
     * any failed; email is not among them. For example, an empty phone with the rest filled gives
     * false.
     */
    private boolean isFormValid() {
        boolean res = true;
        if (!FormValidator.isNotEmpty(nameField)) res = false;
        if (!FormValidator.isNotEmpty(lastNameField)) res = false;
        if (!FormValidator.isNotEmpty(phoneField)) res = false;
        if (!FormValidator.isNotEmpty(ciField)) res = false;
        return res;
    }

    /**
     * param1 is the CI shown in the form and param2 is the titular flag; onCreate(Bundle) reads both
     * back. isTitular must not be null, because putBoolean takes a primitive and unboxing null throws.
     */
    public static PatientRegistrationFragment newInstance(String param1, Boolean isTitular) {
        PatientRegistrationFragment fragment = new PatientRegistrationFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putBoolean("param2", isTitular);
        fragment.setArguments(args);
        return fragment;
    }

    public PatientRegistrationFragment() {
        // Required empty public constructor
    }

    /**
     * Fixed order: name, last name, phone, email, CI, then the titular flag as text. For example,
     * a titular patient gives "true" as the sixth entry, and "null" if no arguments were set.
     * The same list instance is cleared and refilled on each call, so a list returned earlier
     * changes too.
     */
    private ArrayList<String> collectFormData() {
        formData.clear();
        formData.add(nameField.getText().toString());
        formData.add(lastNameField.getText().toString());
        formData.add(phoneField.getText().toString());
        formData.add(emailField.getText().toString());
        formData.add(ciField.getText().toString());
        // Logs the titular flag under the tag "data" before it is added.
        Log.i("data",String.valueOf(isTitular));
        formData.add(String.valueOf(isTitular));
        return formData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.frag_registro_paciente, container, false);
        // The field references are kept so the watchers, isFormValid and collectFormData read the
        // same views.
        if (view != null) {
            registerButton = (Button) view.findViewById(R.id.btn_registrar);
            nameField = (EditText) view.findViewById(R.id.txt_nombre);
            lastNameField = (EditText) view.findViewById(R.id.txt_apellido);
            phoneField = (EditText)view.findViewById(R.id.txt_celular);
            emailField = (EditText) view.findViewById(R.id.txt_email);
            ciField = (EditText) view.findViewById(R.id.txt_ci);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement MainActionListener fails here with a ClassCastException
        // naming the context.
        try {
            this.listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, initialCi and isTitular stay null.
        if (getArguments() != null) {
            initialCi = getArguments().getString("param1");
            isTitular = getArguments().getBoolean("param2");
        }
        // Keeps this instance across configuration changes, so the values read from the arguments
        // and the filled list survive.
        setRetainInstance(true);
        validator = new AppUtils(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops any items already in the menu before inflating the toolbar menu, so only its items
        // show.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on each edit, so the check sees the text as changed.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FormValidator.isNotEmpty(nameField);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FormValidator.isNotEmpty(lastNameField);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged checks the text as it was before the edit, onTextChanged as it
                // is after it.
                FormValidator.isValidEmail(emailField,true);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FormValidator.isValidEmail(emailField,true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A null initialCi leaves the field empty.
        ciField.setText(initialCi);
        registerButton.setOnClickListener(this);
        // Only the email field handles the keyboard action; onEditorAction ignores other views.
        emailField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, goes back.
        listener.goBack();
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onAttach sets it again when a host attaches.
        this.listener = null;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        // Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // With no network the click does nothing, without a message.
        if (validator.isNetworkAvailable()){
            switch (v.getId()){
                case R.id.btn_registrar:
                    // A new ProfileUpdateTask is started for each valid click, so two quick clicks
                    // start two tasks.
                    if (isFormValid()) {
                        Log.d("registro", "Validacion-OK");
                        new ProfileUpdateTask(getActivity(), collectFormData()).execute();
                    } else {
                        Toast.makeText(getActivity(), "El formulario contiene errores", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()){
            case R.id.txt_email:
                // Only the send action submits; other actions on the email field are ignored but
                // still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isFormValid()) {
                        new ProfileUpdateTask(getActivity(), collectFormData()).execute();
                    } else {
                        Toast.makeText(getActivity(), "El formulario contiene errores", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // Returning true marks every action as handled, so the keyboard's default behaviour does
        // not run.
        return true;
    }
}
