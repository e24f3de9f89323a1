/*
 * Registers a patient account through the web service from an ordered list of form values, with a
 * loading dialog over the screen while the request runs on a background thread. The result status
 * decides between showing the service's message and sending the user to patient login to confirm
 * their email. Cancelling the dialog cancels the task, and the cancellation toast replaces the
 * result handling.
 */
package com.fenrara.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.login.LoginPacienteActivity;
import com.fenrara.model.Appointment;
import com.fenrara.soap.ExamWebService;

import java.util.ArrayList;

public class PatientSignUpTask extends AsyncTask<Void, Void, Appointment> { // Creating the object of ExamWebService class.
    private final ExamWebService api = new ExamWebService();
    private final Context context;
    private final ProgressDialog dialog;  // Fields of the patient sign-up form.
    /**
     * Replaced by the list given to the constructor, which must hold at least six entries because
     * indexes 0 to 5 are read.
     */
    private ArrayList<String> fields = new ArrayList<>();
    private String tag = PatientSignUpTask.class.getSimpleName();

    /**
     * The context must be an Activity, since a status of 2 casts it to finish the screen.
     */
    public PatientSignUpTask(Context context, ArrayList<String> fields) {
        this.context = context;
        this.fields = fields;
        this.dialog = new ProgressDialog(context);
    }

    // Sign up a patient
    protected Appointment signUpPatient(Void... params) {  // Registering the patient through the web service method registerUser.
        return api.registerUser(fields.get(0), fields.get(1), fields.get(2), fields.get(3),
                fields.get(4), fields.get(5));
    }

    protected void onPatientSignUpResult(Appointment appointment) {  // Getting the dialog dismissed.
        dialog.dismiss();
        switch (appointment.getStatus()) {  // 1 and 3 show the returned message, 2 asks to verify the email.
            case 3:
                Toast.makeText(context, appointment.getMessage(), Toast
                        .LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(context, appointment.getMessage(), Toast
                        .LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(context, "Revise su email, para validar su cuenta", Toast.LENGTH_LONG).show();
                // For status 2 the sign-up screen opens patient login with a fade and then
                // finishes, so Back does not reopen the form.
                final Intent intent = new
                        Intent(context, LoginPacienteActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                ((Activity) context).finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected Appointment doInBackground(Void... params) {
        return signUpPatient(params);
    }

    @Override
    protected void onCancelled() {
        // Runs in place of onPostExecute once cancel(true) is called, so no status is checked for
        // a cancelled sign-up.
        Toast.makeText(context, "No se pudieron guardar los datos", Toast.LENGTH_SHORT).show();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Appointment appointment) {
        onPatientSignUpResult(appointment);
    }

    protected void onPreExecute() {
        // Shown before setContentView so that the loading layout replaces the content the
        // ProgressDialog creates on first show.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PatientSignUpTask.this.cancel(true);
            }
        });
        super.onPreExecute();
    }

}
