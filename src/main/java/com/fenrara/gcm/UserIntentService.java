/*
 * Reads the int extra "id" (0 when absent) from each intent on the IntentService worker thread and
 * passes it to handleUserId.
 */
package com.fenrara.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class UserIntentService extends IntentService {

    /**
     * Holds GcmIntentService's simple name, so the log lines and the worker thread name match that
     * service's.
     */
    private static final String TAG = GcmIntentService.class.getSimpleName();

    public UserIntentService() {
        super(TAG);
        Log.i(TAG, "UserIntentService");
    }

    private void handleUserId(int idUser) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int id = intent.getIntExtra("id", 0);
        handleUserId(id);
    }
}
