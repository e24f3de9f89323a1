/*
 * Runs the patient login screen, mirroring the doctor login but with role code 1. The submit
 * button or the keyboard's Send action on the password field checks that cedula and password are
 * filled before starting a LoginTask, and shows a toast otherwise. The register button opens the
 * patient registration form, and the back button goes to MainActivity and finishes this screen.
 */
package com.fenrara.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.main.MainActivity;
import com.fenrara.tasks.LoginTask;
import com.fenrara.util.FormValidator;

public class LoginPacienteActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText cedulaField;
    private EditText passwordField;

    private boolean validateForm() {
        // The non-short-circuit & runs both checks even when the cedula check fails.
        return FormValidator.isNotEmpty(cedulaField) & FormValidator.isNotEmpty(passwordField);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Role code 1 marks a patient login; the doctor screen sends 2 with otherwise the
                // same arguments.
                if(validateForm())
                    new LoginTask(LoginPacienteActivity.this, cedulaField.getText().toString(), passwordField.getText().toString(), 1).execute();
                else
                    Toast.makeText(this, "Ingrese su c\u00e9dula y su contrase\u00f1a", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_registrar:
                startActivity(new Intent(LoginPacienteActivity.this, RegistroPacienteActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_back:
                // goto MainActivity
                startActivity(new Intent(LoginPacienteActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                // finish drops this screen, so pressing back from MainActivity does not return
                // here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same activity_login layout as the doctor login, so the same view ids are looked
        // up below.
        setContentView(R.layout.activity_login);

        cedulaField = (EditText) findViewById(R.id.txt_login_ci);
        passwordField = (EditText) findViewById(R.id.txt_login_passwd);

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        Button btnRegistrar = (Button) findViewById(R.id.btn_registrar);

        btnSubmit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnRegistrar.setOnClickListener(this);
        // The listener is attached only to the password field, which is why onEditorAction
        // switches on that single id.
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.txt_login_passwd:
                if (actionId == EditorInfo.IME_ACTION_SEND) { // triggers on Send button on keyboard
                    if(validateForm())
                        new LoginTask(LoginPacienteActivity.this, cedulaField.getText().toString(), passwordField.getText().toString(), 1).execute();
                    else
                        Toast.makeText(this, "Ingrese su c\u00e9dula y su contrase\u00f1a", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

        // Every editor action is reported as handled, including actions other than Send.
        return true;
    }

}
