/*
 * Sends a multi-option exam for the current patient to the web service. On success it refreshes
 * the exam counter in the navigation drawer header and tells the activity through DataListener.
 * Each of the four constructors fills a different subset of date, name, notes and doctor notes.
 * Fields a constructor does not set stay empty strings, while the type and item list are always
 * given. The background call reads the patient and doctor ids from the session store, and
 * cancelling the loading dialog cancels the task so that only the failure toast appears.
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

public class ExamTask extends AsyncTask<Void, Void, ExamResponse> {
    private final ExamWebService api = new ExamWebService();
    private final FragmentActivity activity;
    private final DataListener callback;
    /**
     * Created in every constructor so it is bound to the activity before onPreExecute shows it.
     */
    private final ProgressDialog dialog;
    private int examType = 0;
    private String examName = "";
    private String examDate = "";
    private ArrayList<String> examItems = new ArrayList<>();
    private String notes = "";
    private String doctorNotes = "";
    private String tag = ExamTask.class.getSimpleName();

    /**
     * The activity must implement DataListener, because every constructor casts it and throws
     * ClassCastException otherwise.
     */
    public ExamTask(FragmentActivity activity, int examType, ArrayList<String> examItems) {
        this.activity = activity;
        this.examType = examType;
        this.examItems = examItems;
        this.callback = (DataListener) this.activity;
        dialog = new ProgressDialog(activity);
    }

    public ExamTask(FragmentActivity activity, int examType, ArrayList<String> examItems, String notes) {
        this.activity = activity;
        this.examType = examType;
        this.examItems = examItems;
        this.examName = notes;
        this.callback = (DataListener) this.activity;
        dialog = new ProgressDialog(activity);
    }

    public ExamTask(FragmentActivity activity, int examType, ArrayList<String> examItems, String examName, String examDate) {
        this.activity = activity;
        this.examType = examType;
        this.examItems = examItems;
        this.examName = examName;
        this.examDate = examDate;
        this.callback = (DataListener) this.activity;
        dialog = new ProgressDialog(activity);
    }

    public ExamTask(FragmentActivity activity, int examType, ArrayList<String> examItems, String examName, String notes, String doctorNotes) {
        this.activity = activity;
        this.examType = examType;
        this.examItems = examItems;
        this.examName = examName;
        this.notes = notes;
        this.doctorNotes = doctorNotes;
        this.callback = (DataListener) this.activity;
        dialog = new ProgressDialog(activity);
    }

    protected ExamResponse sendExam(Void... params) {
        final int id = Studio3D.getInstance().getSessionStore().getPacienteId();
        final int doctorId = Studio3D.getInstance().getSessionStore().getUserId();
        // All eight values are sent even when unset, so the service receives empty strings for
        // whatever the chosen constructor left out.
        return api.registerExamOptions(id, doctorId, examDate, examType, examItems, examName,
                notes, doctorNotes);
    }

    protected void onExamSent(ExamResponse response) {
        dialog.dismiss();
        // Status 1 is the only success value; the header text and the listener are touched only in
        // that case.
        if (response.getStatus() == 1) {
            Toast.makeText(activity, "Examen enviado satisfactoriamente", Toast.LENGTH_LONG).show();
            if (callback != null) {
                final TextView textView = (TextView) ((NavigationView) activity.findViewById(R.id.nav_View)).getHeaderView(0).findViewById(R.id.NumExam);
                // The count follows a line break, so 7 exams show as Examenes: with 7 on the line
                // below.
                textView.setText(String.format("Examenes: \n%d", response.getExamCount()));
                callback.onSaved(1);
            }
        } else {
            Toast.makeText(activity, "Error al guardar el Examen, intente nuevamente", Toast
                    .LENGTH_LONG).show();
        }
    }

    @Override
    protected ExamResponse doInBackground(Void... params) {
        return sendExam(params);
    }

    @Override
    protected void onCancelled() {
        Toast.makeText(activity, "No se pudieron guardar los datos", Toast
                .LENGTH_SHORT).show();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ExamResponse response) {
        onExamSent(response);
    }

    @Override
    protected void onPreExecute() {
        // Shows the dialog first, then swaps in the loading layout over a transparent window so
        // that only that layout is visible.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ExamTask.this.cancel(true);
            }
        });
    }
}
