/*
 * Sends one product purchase for the signed-in user, with its token, product id and quantity, to
 * the web service on a background thread. A loading dialog covers the call. When the call returns,
 * a success toast is shown and the activity is told through DataListener. Cancelling the dialog
 * cancels the task, and since onCancelled is not overridden, a cancelled purchase shows nothing
 * further.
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

// Sends a single product purchase to the web service.
public class PurchaseDetailsTask extends AsyncTask<Void, Void, Boolean> {
    private final ExamWebService api = new ExamWebService();
    private final FragmentActivity activity;
    private final DataListener callback;
    private final ProgressDialog dialog;
    private final String quantity;
    // Declaring the variable string.
    private final String token;
    private final String productId;

    public PurchaseDetailsTask(FragmentActivity activity, String token, String productId, String quantity) {
        this.activity = activity;
        this.productId = productId;
        this.quantity = quantity;
        this.token = token;
        // The activity must implement DataListener, or this cast throws ClassCastException.
        this.callback = (DataListener) this.activity;
        dialog = new ProgressDialog(activity);
    }

    protected Boolean sendPurchaseDetails(Void... params) {
        // The user id is read from the session store when the task runs on the worker thread.
        final int id = Studio3D.getInstance().getSessionStore().getUserId();  // Sending the purchase through the web service.
        return api.singleBuy(id, token, productId, quantity);
    }

    protected void onPurchaseDetailsSent(Boolean response) {
        // The success toast and onSaved(1) do not depend on the returned Boolean.
        dialog.dismiss();
        Toast.makeText(activity, "Compra enviada satisfactoriamente", Toast.LENGTH_LONG).show();
        callback.onSaved(1);
    }

    @Override  // Method for background method.
    protected Boolean doInBackground(Void... params) {
        return sendPurchaseDetails(params);
    }

    @Override  // Method for Post background method.
    protected void onPostExecute(Boolean response) {
        onPurchaseDetailsSent(response);
    }

    protected void onPreExecute() {
        // Showing first lets the loading layout replace the dialog's own content, and the
        // transparent window leaves only that layout visible.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
        dialog.setOnCancelListener(new

                                           DialogInterface.OnCancelListener() {
                                               @Override
                                               public void onCancel(DialogInterface dialog) {
                                                   PurchaseDetailsTask.this.cancel(true);
                                               }
                                           });
        super.onPreExecute();
    }

}
