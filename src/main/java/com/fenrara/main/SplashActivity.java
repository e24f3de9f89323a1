/*
 * Shows a splash layout for two seconds and then routes by the stored session. Logged-out users go
 * to MainActivity. Logged-in users go to the doctor or patient main screen depending on user type,
 * and an unknown type gets a toast and MainActivity. For logged-in users it also sends a server
 * validation request, whose response can store an exam count or clear the session and restart at
 * MainActivity. onDestroy cancels the timer.
 */
package com.fenrara.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.util.Studio3D;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private String tag = SplashActivity.class.getSimpleName();
    private Timer timer;

    /**
     * validateUser only queues the request, so the switch below runs at once without waiting for
     * the answer. Types 1, 2, 6, 8 and 9 open the doctor screen and 3 opens the patient screen.
     * Any other value, for example 4, falls to the default branch.
     */
    private void routeToNextScreen() {
        if (Studio3D.getInstance().getSessionStore().isLoggedIn()) {
            Log.i("tipo", String.valueOf(Studio3D.getInstance().getSessionStore().getUserType()));
            validateUser();
            switch (Studio3D.getInstance().getSessionStore().getUserType()) {
                case 1:
                    startActivity(new Intent(SplashActivity.this, MainActivityDoctor.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                case 2:
                    startActivity(new Intent(SplashActivity.this, MainActivityDoctor.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                case 3:
                    startActivity(new Intent(SplashActivity.this, MainActivityPaciente.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                case 6:
                    startActivity(new Intent(SplashActivity.this, MainActivityDoctor.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                case 8:
                    startActivity(new Intent(SplashActivity.this, MainActivityDoctor.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                case 9:
                    startActivity(new Intent(SplashActivity.this, MainActivityDoctor.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                default:
                    Toast.makeText(this, "Contactar a Clinica Ejemplo", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
            }
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * Builds the URL by replacing the _ID_ placeholder with the stored user id; for example, id 42
     * gives a path ending in "/user/42". The request is asynchronous, so its listeners run after
     * routing has already started.
     */
    private void validateUser() {

        String ws_url = "https://www.clinic-app.example/json/validar/user/_ID_"
                .replace("_ID_", String.valueOf(Studio3D.getInstance().getSessionStore().getUserId()));

        JsonArrayRequest getRequest = new JsonArrayRequest(ws_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each array element is handled on its own, and a later element can
                        // override the effect of an earlier one.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject patients = response.getJSONObject(i);
                                if (patients.getBoolean("valid")) {
                                    // The "num" value is read as a string and parsed into an int
                                    // before it is stored.
                                    Studio3D.getInstance().getSessionStore().setNumExam(Integer.valueOf(patients.getString("num")));
                                } else {
                                    // An invalid user loses the stored session and is sent to
                                    // MainActivity with CLEAR_TOP and NEW_TASK.
                                    Studio3D.getInstance().getSessionStore().clearSession();
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A malformed element is printed and skipped, and the loop moves
                                // on to the next one.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse network = error.networkResponse;
                // Failures are only logged and leave routing unaffected. If networkResponse is
                // null, string concatenation prints "null".
                Log.d("error Network", "Volley error: " + error.getMessage() + ", code: " + network);
            }
        });

        // Added to the shared request queue held by the Studio3D singleton.
        Studio3D.getInstance().addToRequestQueue(getRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // run executes on the Timer's background thread, not the main thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("timertask", "dentro");
                // routing shows a Toast and starts activities, so it runs on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        routeToNextScreen();
                    }
                });
            }
        };

        // Timer is used to schedule a task for future execution in a background thread.
        timer = new Timer();
        // Can be used to schedule a task to be executed once in the future.
        timer.schedule(timerTask, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread, and the routing if the screen is left before the delay.
        timer.cancel();
    }

}
