/*
 * Checks a username and password against the web service on a background thread. On success it
 * stores the returned user in the session and opens the doctor or patient main screen. A loading
 * dialog covers the request. Backing out of the dialog cancels the task, which routes through
 * onCancelled to a failure toast instead of the result handler.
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
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.main.MainActivityPaciente;
import com.fenrara.model.Appointment;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.Studio3D;

public class LoginTask extends AsyncTask<Void, Void, Appointment> {
	private final ExamWebService api = new ExamWebService();
	private final Context context;
	private final ProgressDialog dialog;
	private final String username;
	private final String password;

	/**
	 * The context must be an Activity, because a successful login casts it to finish the screen.
	 */
	public LoginTask(Context context, String username, String password, int flag) {
		this.context = context;
		this.username = username;
		this.password = password;
		dialog = new ProgressDialog(this.context);
	}

	protected Appointment login(Void... params) {  // Validating the user through the web service.
		return api.validateUser(username, password);
	}

	/**
	 * Only a status of 1 signs in, 2 shows the service's message, and any other value just closes
	 * the dialog.
	 */
	protected void onLoginResult(Appointment appointment) {
		dialog.dismiss();
		switch (appointment.status) {
			case 1:
				final Studio3D app = Studio3D.getInstance();
				// Saved before the next screen starts, so the user is already in the session store
				// when that screen opens.
				app.getSessionStore().saveUser(appointment);
				Intent intent;
				// A user type of 1, 2 or 6 opens the doctor screen; every other value opens the
				// patient screen.
				if (appointment.userType == 2 || appointment.userType == 1
						|| appointment.userType == 6) {
					intent = new Intent(context, MainActivityDoctor.class);
				} else {
					intent = new
							Intent(context, MainActivityPaciente.class);
				}
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				((Activity) context).finish();
				break;
			case 2:
				Toast.makeText(context, appointment.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
		super.onPostExecute(appointment);
	}

	protected void onLoginFailed(Appointment appointment) {
		Toast.makeText(context, "Error al ingresar en la aplicación", Toast.LENGTH_SHORT).show();
		// The base onCancelled(Result) in turn calls the no-argument onCancelled.
		super.onCancelled(appointment);
	}

	@Override
	protected Appointment doInBackground(Void... params) {
		return login(params);
	}

	@Override
	protected void onCancelled(Appointment appointment) {
		onLoginFailed(appointment);
	}

	@Override
	protected void onPostExecute(Appointment appointment) {
		onLoginResult(appointment);
	}

	protected void onPreExecute() {
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.loading);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LoginTask.this.cancel(true);
			}
		});
		super.onPreExecute();
	}

}
