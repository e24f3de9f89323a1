/*
 * Saves the signed-in user's patient profile through the web service. When the service reports
 * success, it stores the returned patient id in the session and notifies the activity. The profile
 * values arrive as an ordered list, and the last one is a text flag turned into a boolean.
 * Cancelling the loading dialog cancels the task and reports the cancellation to the activity
 * instead.
 */
package com.fenrara.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.fenrara.R;
import com.fenrara.listeners.DataListener;
import com.fenrara.model.PatientResult;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;

public class ProfileUpdateTask extends AsyncTask<Void, Void, PatientResult> {  // Initializing the variables.
	private final ExamWebService api = new ExamWebService();
	private final FragmentActivity activity;
	private final DataListener callback;
	private final ProgressDialog dialog;
	private final AppUtils messageHelper;
	private final ArrayList<String> fields;

	public ProfileUpdateTask(FragmentActivity activity, ArrayList<String> fields) {
		this.activity = activity;
		this.fields = fields;
		callback = (DataListener) this.activity;  // Opening the app utilities with the activity.
		messageHelper = new AppUtils(activity);
		dialog = new ProgressDialog(activity);  // Creating the progress dialog.
	}

	// Update patient details in profile
	protected PatientResult updateProfile(Void... params) {  // Sending the profile fields through the web service method registerPatient.
		// Needs at least six fields. Index 5 goes through Boolean.valueOf, so true in any letter
		// case gives true, and any other text, or null, gives false.
		return api.registerPatient(Studio3D.getInstance().getSessionStore().getUserId(), fields.get(0), fields.get(1), fields.get(2),
				fields.get(3), fields.get(4), Boolean.valueOf(fields.get(5)));
	}

	protected void onProfileUpdated(PatientResult response) {
		dialog.dismiss();
		// Here status 2 is the success value; every other status shows the service's message.
		if (response.getStatus() == 2) {
			// Storing the returned patient id lets the exam tasks read it from the session store
			// when they send.
			Studio3D.getInstance().getSessionStore().setPacienteId(response.getPatientId());
			if (callback != null) {
				callback.onSaved(0);
			}
		} else {
			messageHelper.showToast(activity, response.getMessage());
		}
	}

	@Override
	protected PatientResult doInBackground(Void... params) {
		return updateProfile(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Reached after cancel(true) instead of onProfileUpdated, so the listener hears either
		// onSaved or onSaveCancelled, never both.
		if (callback != null) {
			callback.onSaveCancelled();
		}
	}

	@Override
	protected void onPostExecute(PatientResult response) {
		onProfileUpdated(response);
	}

	protected void onPreExecute() {
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.loading);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ProfileUpdateTask.this.cancel(true);
			}
		});
	}

}
