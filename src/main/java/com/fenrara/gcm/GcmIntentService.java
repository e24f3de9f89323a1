/*
 * Fetches the app's GCM registration token on an IntentService worker thread and, when the network
 * is up and a user is logged in, posts it to the clinic server under that user's id.
 * onHandleIntent must create networkChecker before registerToken runs, because registerToken reads
 * it. Progress is reported in two steps: registerToken stores the "sentTokenToServer" preference
 * and broadcasts "registrationComplete" with the token, and the server's later reply either
 * broadcasts "sentTokenToServer" when it reports no error or writes false to that preference when
 * the request fails.
 */
package com.fenrara.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrara.R;
import com.fenrara.model.Appointment;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;
import com.google.android.gms.iid.InstanceID;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getSimpleName();
    /**
     * Created again for each handled intent from the application context, and used only for the
     * network check before the upload.
     */
    private AppUtils networkChecker;

    public GcmIntentService() {
        super(TAG);
        Log.i(TAG, "GcmIntentService");
    }

    private void sendTokenToServer(final String gcmToken) {
        // With no logged-in user the session store yields null, so nothing is sent and neither
        // listener below ever runs.
        final Appointment user = Studio3D.getInstance().getSessionStore().getUser();
        if(user != null) {
            // The user id replaces the _ID_ placeholder, so id 42 gives a path ending in
            // /json/user/42.
            final String url = "https://www.clinic-app.example/json/user/_ID_".replace("_ID_", String.valueOf(user.getId()));
            StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        Log.e(TAG, String.valueOf(responseObject.getBoolean("error")));
                        // getBoolean throws JSONException when "error" is missing or not a
                        // boolean; the catch below only prints it, so no broadcast follows.
                        if (!responseObject.getBoolean("error")) {
                            Intent registrationComplete = new Intent("sentTokenToServer");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for network and HTTP failures, after registerToken has
                    // already stored true, so this write replaces that value.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("sentTokenToServer", false).apply();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("gcm_registration_id", gcmToken);

                    return params;
                }

            };
            // The request is queued and runs asynchronously, so this method returns before either
            // listener fires.
            Studio3D.getInstance().addToRequestQueue(request);

        }
    }

    private void registerToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken makes a blocking network round trip, which is why it runs here on the
            // worker thread; the scope is "GCM" and the sender id comes from resources.
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            Log.e(TAG, "GCM Registration Token: " + token);

            if (networkChecker.isNetworkAvailable()) {
                sendTokenToServer(token);
            }
            // Reached whether or not the upload was queued. An exception, or the upload's error
            // reply, stores false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            // After a failure the token is still null, so the broadcast below goes out with a null
            // "token" extra.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "intentService");
        String key = intent.getStringExtra("key");
        // Must be assigned before the switch, because registerToken dereferences it.
        networkChecker = new AppUtils(getApplicationContext());

        // a token refresh starts this service without a key
        switch (key != null ? key : "") {
            // The subscribe and unsubscribe keys are matched but do nothing; every other key,
            // including the empty string used for a missing key, registers the token.
            case "subscribe":

                break;
            case "unsubscribe":

                break;
            default:

                registerToken();

                break;
        }
    }
}
