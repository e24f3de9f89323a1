/*
 * Sends a purchase of several items for the signed-in user to the web service under a given
 * purchase id, while a loading dialog covers the screen. Once the background call returns, a
 * success toast is shown and the activity is notified through DataListener. Cancelling the dialog
 * cancels the task, which skips that step.
 */
package com.fenrara.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.DataListener;
import com.fenrara.soap.ExamWebService;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;

// Sends a purchase with a list of items to the web service.
public class PurchaseTask extends AsyncTask<Void, Void, Boolean> {
    private final ExamWebService api = new ExamWebService();
    private final FragmentActivity activity;
    private final DataListener callback;
    private final ProgressDialog dialog;
    private final String purchaseId;
    // Declaring the variable Arraylist
    private ArrayList<String> items = new ArrayList<>();

    public PurchaseTask(FragmentActivity activity, String purchaseId, ArrayList<String> items) {
        this.activity = activity;
        // Throws ClassCastException unless the activity implements DataListener.
        this.callback = (DataListener) this.activity;
        this.items = items;
        this.purchaseId = purchaseId;
        dialog = new ProgressDialog(activity);
    }

    protected Boolean sendPurchase(Void... params) {  // Sending the purchase through the web service.
        // The two empty strings fill service parameters this task does not collect; the user id is
        // read from the session store at send time.
        return api.complexBuy(Studio3D.getInstance().getSessionStore().getUserId(), purchaseId, "", "", items);
    }

    protected void onPurchaseSent(Boolean response) {
        // Reached only when the task was not cancelled; the toast and onSaved(1) do not depend on
        // the returned Boolean.
        dialog.dismiss();
        Toast.makeText(activity, "Compra enviada satisfactoriamente", Toast.LENGTH_LONG).show();
        callback.onSaved(1);
    }

    @Override  // Method for background method.
    protected Boolean doInBackground(Void... params) {
        return sendPurchase(params);
    }

    @Override  // Method for Post background method.
    protected void onPostExecute(Boolean response) {
        onPurchaseSent(response);
    }

    protected void onPreExecute() {
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PurchaseTask.this.cancel(true);
            }
        });
        super.onPreExecute();
    }

}
