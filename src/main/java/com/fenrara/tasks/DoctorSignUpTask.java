/*
 * Registers a doctor account through the web service on a background thread while a loading dialog
 * covers the screen. The caller passes the form values as an ordered list. onPreExecute shows the
 * dialog, doInBackground sends the seven values, and the result or a cancellation is handled back
 * on the UI thread. Cancelling the dialog cancels the task, so the result handler is skipped and
 * only the failure toast appears.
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
import com.fenrara.login.LoginDoctorActivity;
import com.fenrara.model.Appointment;
import com.fenrara.soap.ExamWebService;

import java.util.ArrayList;

public class DoctorSignUpTask extends AsyncTask<Void, Void, Appointment> {  // Creating the object of ExamWebService class.
    private final ExamWebService api = new ExamWebService();
    private final Context context;
    private final ProgressDialog dialog;
    /**
     * Read by position only, so the list needs at least seven entries (indexes 0 to 6); otherwise
     * the background call throws IndexOutOfBoundsException.
     */
    private ArrayList<String> fields = new ArrayList<>();
    private String tag = DoctorSignUpTask.class.getSimpleName();

    /**
     * The context must be an Activity, since the status 2 branch casts it to finish the screen.
     */
    public DoctorSignUpTask(Context context, ArrayList<String> fields) {
        this.context = context;
        this.fields = fields;  // Creating the progress dialog.
        this.dialog = new ProgressDialog(context);
    }

    // Sign up a doctor
    protected Appointment signUpDoctor(Void... params) {  // Registering the doctor with the collected fields.
        return api.registerDoctor(fields.get(0), fields.get(1), fields.get(2), fields.get(3),
                fields.get(4), fields.get(5), fields.get(6));
    }

    protected void onDoctorSignUpResult(Appointment appointment) {  // Dismissing the dialog.
        dialog.dismiss();
        // A status of 1 or 3 shows the service's message. A value of 2 means the account was
        // created and the email must be validated. Other values only close the dialog.
        switch (appointment.getStatus()) {
            case 3:
                Toast.makeText(context, appointment.getMessage(), Toast
                        .LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(context, appointment.getMessage(), Toast
                        .LENGTH_LONG).show();
                break;
            // The form screen finishes after the doctor login opens, so Back from the login does
            // not return to the form.
            case 2:
                Toast.makeText(context, "Revise su email, para validar su cuenta", Toast.LENGTH_LONG).show();
                final Intent intent = new
                        Intent(context, LoginDoctorActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                ((Activity) context).finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected Appointment doInBackground(Void... params) {
        return signUpDoctor(params);
    }

    @Override
    protected void onCancelled() {
        // Runs in place of onPostExecute after cancel(true), so a cancelled sign-up never reaches
        // the status switch.
        Toast.makeText(context, "No se pudieron guardar los datos", Toast.LENGTH_SHORT).show();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Appointment appointment) {
        onDoctorSignUpResult(appointment);
    }

    protected void onPreExecute() {
        // The dialog is shown first and then given the loading layout, because a ProgressDialog
        // builds its own content when first shown and would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DoctorSignUpTask.this.cancel(true);
            }
        });
        super.onPreExecute();
    }

}
