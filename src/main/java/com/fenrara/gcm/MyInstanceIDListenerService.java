package com.fenrara.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = MyInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Log.e(TAG, "onTokenRefresh");
        // Starts GcmIntentService without a key, so it falls through to registerToken and sends
        // the new token.
        startService(new Intent(this, GcmIntentService.class));
    }
}
