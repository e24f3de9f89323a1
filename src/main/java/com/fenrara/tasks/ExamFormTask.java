/*
 * Sends one exam form for the current patient to the web service and, once it is saved, updates
 * the exam counter in the navigation drawer header. The patient and doctor ids come from the app's
 * session store at send time. The exam type, name and item list come from whichever constructor
 * was used; otherwise they default to 0, an empty name and an empty list. A loading dialog covers
 * the request, and cancelling it cancels the task.
 */
package com.fenrara.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.DataListener;
import com.fenrara.model.ExamResponse;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;

public class ExamFormTask extends AsyncTask<Void, Void, ExamResponse> {  // Initializing the data type variables.
	private final ExamWebService api = new ExamWebService();
	private final FragmentActivity activity;
	private final DataListener callback;
	private final ProgressDialog dialog;
	private int examType = 0;
	private String examName = "";
	private ArrayList<String> examItems = new ArrayList<>();
	private String tag = ExamFormTask.class.getSimpleName();

	/**
	 * Each constructor casts the activity to DataListener, so the activity must implement it or
	 * construction fails with ClassCastException.
	 */
	public ExamFormTask(FragmentActivity activity, int examType) {
		this.activity = activity;
		this.examType = examType;
		this.callback = (DataListener) this.activity;
		dialog = new ProgressDialog(activity);
	}

	public ExamFormTask(FragmentActivity activity, int examType, String examName) {
		this.activity = activity;
		this.examType = examType;
		this.examName = examName;
		this.callback = (DataListener) this.activity;
		dialog = new ProgressDialog(activity);
	}

	public ExamFormTask(FragmentActivity activity, int examType, String examName, ArrayList<String> examItems) {
		this.activity = activity;
		this.examType = examType;
		this.examName = examName;
		this.examItems = examItems;
		this.callback = (DataListener) this.activity;
		dialog = new ProgressDialog(activity);
	}

	// Method to send an exam form through the web service method registerSingleExam.
	protected ExamResponse sendExamForm(Void... params) {
		// Read on the worker thread when the task runs, not when it is built, so the ids reflect
		// the session at that moment.
		final int id = Studio3D.getInstance().getSessionStore().getPacienteId();
		final int doctorId = Studio3D.getInstance().getSessionStore().getUserId();
		return api.registerSingleExam(id, doctorId, examName, examType, examItems);
	}

	protected void onExamFormSent(ExamResponse response) {  // Dismissing the dialog.
		dialog.dismiss();
		// Only status 1 counts as success; any other status shows the retry toast and leaves the
		// header unchanged.
		if (response.getStatus() == 1) {
			Toast.makeText(activity, "Examen enviado satisfactoriamente", Toast
					.LENGTH_LONG).show();
			if (callback != null) {
				final TextView textView = (TextView) ((NavigationView) activity.findViewById(R.id.nav_View)).getHeaderView(0).findViewById(R.id.NumExam);
				// For an exam count of 4 the header reads Examenes: with 4 on the next line, since
				// %d follows the embedded line break.
				textView.setText(String.format("Examenes: \n%d", response.getExamCount()));
				callback.onSaved(1);
			}
		} else {  // Showing the message that saving the exam went wrong.
			Toast.makeText(activity, "Error al guardar el Examen, intente nuevamente", Toast
					.LENGTH_LONG).show();
		}
	}

	@Override  // Do in background of type Void.
	protected ExamResponse doInBackground(Void... params) {
		return sendExamForm(params);
	}

	@Override
	protected void onCancelled() {
		Toast.makeText(activity, "No se pudieron guardar los datos", Toast
				.LENGTH_SHORT).show();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(ExamResponse response) {
		onExamFormSent(response);
	}

	protected void onPreExecute() {
		// Showing first lets the loading layout replace the content the ProgressDialog builds on
		// first show.
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.loading);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ExamFormTask.this.cancel(true);
			}
		});
		super.onPreExecute();
	}

}
