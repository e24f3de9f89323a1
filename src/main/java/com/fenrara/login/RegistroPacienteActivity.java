/*
 * Collects a patient's sign-up form, checks it and hands the values to a sign-up task. The
 * register button and the send action on the password field both run the same validate-then-submit
 * path. A radio group switches between an ID-card field and a passport field, and the flag it sets
 * decides which of the two fills the document slot of the submitted list. The back button hides
 * the keyboard and returns to the patient login screen.
 */
package com.fenrara.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.tasks.PatientSignUpTask;
import com.fenrara.util.FormValidator;

import java.util.ArrayList;

public class RegistroPacienteActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private EditText nameField,
            lastNameField,
            emailField,
            phoneField,
            passwordField,
            idCardField,
            passportField;
    private RadioGroup optionGroup;
    private InputMethodManager inputManager;
    /**
     * Reused for every submission: collectFormData clears it before refilling, and this same list
     * object is handed to each PatientSignUpTask.
     */
    private final ArrayList<String> formValues = new ArrayList<>();
    /**
     * Starts false, so the ID-card field is used until the passport radio button is chosen; only
     * onCheckedChanged changes it.
     */
    private Boolean passportSelected = false;

    /**
     * Uses the non-short-circuit &= so every validator is still called after an earlier one fails.
     * The ID-card and passport fields are not checked here.
     */
    private boolean validateForm() {
        boolean valid = true;

        valid &= FormValidator.isNotEmpty(nameField);
        valid &= FormValidator.isNotEmpty(lastNameField);
        valid &= FormValidator.isValidEmail(emailField, true);
        valid &= FormValidator.isNotEmpty(phoneField);
        valid &= FormValidator.isPasswordStrong(passwordField);

        return valid;
    }

    /**
     * The order is fixed: name, last name, email, document, phone, password. For example, with the
     * passport option chosen, index 3 holds the passport text and index 4 the phone.
     */
    private ArrayList<String> collectFormData() {

        formValues.clear();
        formValues.add(nameField.getText().toString());
        formValues.add(lastNameField.getText().toString());
        formValues.add(emailField.getText().toString());
        // The field left out has already been emptied by onCheckedChanged when the option was
        // switched.
        if (passportSelected) {
            formValues.add(passportField.getText().toString());
        } else {
            formValues.add(idCardField.getText().toString());
        }
        formValues.add(phoneField.getText().toString());
        formValues.add(passwordField.getText().toString());

        return formValues;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching hides one field and empties it, so text typed for the other document type does
        // not linger. Any other checked id changes nothing.
        switch (checkedId) {
            case R.id.ci:
                passportField.setVisibility(View.GONE);
                idCardField.setVisibility(View.VISIBLE);
                passportField.setText("");
                passportSelected = false;
                break;
            case R.id.passport:
                passportField.setVisibility(View.VISIBLE);
                idCardField.setVisibility(View.GONE);
                idCardField.setText("");
                passportSelected = true;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_registrar:
                if (validateForm()) {
                    new PatientSignUpTask(this, collectFormData()).execute();

                } else {
                    Toast.makeText(this, "El formulario contiene errores", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_back:
                // Hides the keyboard before the screen changes, using the window token of the
                // currently focused view.
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                Intent intent = new Intent(this, LoginPacienteActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                // finish removes this screen, so pressing back on the login screen does not return
                // to the form.
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_paciente);
        nameField = (EditText) findViewById(R.id.txt_nombre);
        lastNameField = (EditText) findViewById(R.id.txt_apellido);
        emailField = (EditText) findViewById(R.id.txt_email);
        idCardField = (EditText) findViewById(R.id.txt_cedula);
        passportField = (EditText) findViewById(R.id.txt_pasaporte);
        phoneField = (EditText) findViewById(R.id.txt_celular);
        passwordField = (EditText) findViewById(R.id.txt_passwd);
        optionGroup = (RadioGroup) findViewById(R.id.groupOpcion);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        Button btnLogin = (Button) findViewById(R.id.btn_registrar);

        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Only the password field gets the editor listener, so the keyboard's send key submits the
        // form from there alone.
        passwordField.setOnEditorActionListener(this);
        optionGroup.setOnCheckedChangeListener(this);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }




    /**
     * Returns true for every view and action, which consumes the editor event. Only
     * IME_ACTION_SEND on the password field submits the form; other actions are swallowed without
     * effect.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.txt_passwd:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (validateForm()) {
                        new PatientSignUpTask(this, collectFormData()).execute();
                    } else {
                        Toast.makeText(this, "El formulario contiene errores", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
