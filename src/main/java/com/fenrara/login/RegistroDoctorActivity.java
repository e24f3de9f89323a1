/*
 * Runs the doctor sign-up form. On submit, or on the keyboard's Send action in the password field,
 * validateForm checks the name, last name, email, phone and password strength. When all pass,
 * collectFormData packs the fields into an ordered list that is handed to a DoctorSignUpTask;
 * otherwise a toast reports errors. The radio group switches between cedula and passport entry,
 * and isPassport records which of the two collectFormData reads. Back hides the keyboard and
 * returns to the doctor login.
 */
package com.fenrara.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.tasks.DoctorSignUpTask;
import com.fenrara.util.FormValidator;

import java.util.ArrayList;

public class RegistroDoctorActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {

    private EditText nameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText cedulaField;
    private EditText passportField;
    private EditText phoneField;
    private EditText passwordField;
    private Spinner specialtySpinner;
    private RadioGroup optionGroup;

    private InputMethodManager inputMethodManager;
    /**
     * One list serves every submission: collectFormData clears and refills this same object, and
     * that object is what DoctorSignUpTask receives.
     */
    private final ArrayList<String> formValues = new ArrayList<>();

    // flag: true= passport | false= cedula
    private Boolean isPassport = false;

    private boolean validateForm() {
        // The non-short-circuit & runs all five validators on every attempt, even after one has
        // failed.
        return FormValidator.isNotEmpty(nameField) & FormValidator.isNotEmpty(lastNameField) & FormValidator.isValidEmail(emailField, true)
                & FormValidator.isValidPhoneNumber(phoneField) & FormValidator.isPasswordStrong(passwordField);
    }

    /**
     * The order is fixed at seven entries: name, last name, email, cedula or passport, specialty,
     * phone, password. For example, with passport selected, index 3 holds the passport text and
     * the cedula text is left out.
     */
    private ArrayList<String> collectFormData() {
        formValues.clear();

        formValues.add(nameField.getText().toString());
        formValues.add(lastNameField.getText().toString());
        formValues.add(emailField.getText().toString());

        if(isPassport) {
            // user registering with passport
            formValues.add(passportField.getText().toString());
        } else {
            // user registering with cedula
            formValues.add(cedulaField.getText().toString());
        }

        // Stores the display text of the chosen spinner entry, which comes from the especialidad
        // array.
        formValues.add(specialtySpinner.getSelectedItem().toString());
        formValues.add(phoneField.getText().toString());
        formValues.add(passwordField.getText().toString());
        return formValues;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hiding one ID field also clears its text, so the field that collectFormData does not
        // read is always left empty; any other checked id changes nothing.
        switch (checkedId) {
            case R.id.ci:
                passportField.setVisibility(View.GONE);
                cedulaField.setVisibility(View.VISIBLE);
                passportField.setText("");
                isPassport = false;
                break;
            case R.id.passport:
                passportField.setVisibility(View.VISIBLE);
                cedulaField.setVisibility(View.GONE);
                cedulaField.setText("");
                isPassport = true;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_registrar:
                if (validateForm()) {
                    Log.d("registro", "Validacion-OK");
                    new DoctorSignUpTask(RegistroDoctorActivity.this, collectFormData()).execute();
                } else {
                    Toast.makeText(RegistroDoctorActivity.this, "El formulario contiene errores", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_back:
                // Hides the soft keyboard using the window token of the view that currently has
                // focus, before leaving the screen.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                startActivity(new Intent(RegistroDoctorActivity.this, LoginDoctorActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                // finish removes the form, so going back from the login does not reopen it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_doctor);

        nameField = (EditText) findViewById(R.id.txt_nombre);
        lastNameField = (EditText) findViewById(R.id.txt_apellido);
        emailField = (EditText) findViewById(R.id.txt_email);
        cedulaField = (EditText) findViewById(R.id.txt_cedula);
        passportField = (EditText) findViewById(R.id.txt_pasaporte);
        specialtySpinner = (Spinner) findViewById(R.id.txt_specialidad);
        phoneField = (EditText) findViewById(R.id.txt_celular);
        passwordField = (EditText) findViewById(R.id.txt_passwd);
        optionGroup = (RadioGroup) findViewById(R.id.groupOpcion);
        Button backButton = (Button) findViewById(R.id.btn_back);
        Button submitButton = (Button) findViewById(R.id.btn_registrar);

        // The spinner's choices come from the especialidad string array, and the closed spinner
        // and its drop-down use the platform's stock item layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.especialidad, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialtySpinner.setAdapter(adapter);

        // Kept so the back button can hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordField.setOnEditorActionListener(this);
        optionGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.txt_passwd:
                if (actionId == EditorInfo.IME_ACTION_SEND) { // triggers on Send button on keyboard
                    if (validateForm()) {
                        new DoctorSignUpTask(RegistroDoctorActivity.this, collectFormData()).execute();
                    } else {
                        Toast.makeText(RegistroDoctorActivity.this, "El formulario contiene errores", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }

        // Returns true for every action, so all editor actions on the password field are consumed,
        // not only Send.
        return true;
    }

}
