/*
 * Shows two buttons and sends the user to the doctor login or the patient login. onCreate
 * registers this activity as the one click listener for both buttons, and onClick tells the
 * buttons apart by their view id.
 */
package com.fenrara.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrara.R;
import com.fenrara.login.LoginDoctorActivity;
import com.fenrara.login.LoginPacienteActivity;

/**
 * Role chooser for users with no session. Each button opens its login screen and finishes this
 * one, since the login screens start a new MainActivity from their back button.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the two ids set up in onCreate reach this switch. Any other view falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.btn_doctor:
                startActivity(new Intent(MainActivity.this, LoginDoctorActivity.class));
                // overridePendingTransition has to come right after startActivity so that the
                // slide animation applies to this switch.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            case R.id.btn_paciente:
                startActivity(new Intent(MainActivity.this, LoginPacienteActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Button btnDoctor = (Button) findViewById(R.id.btn_doctor);
        Button btnPaciente = (Button) findViewById(R.id.btn_paciente);

        btnDoctor.setOnClickListener(this);
        btnPaciente.setOnClickListener(this);
    }
}
