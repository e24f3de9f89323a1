/*
 * Application subclass that owns the objects shared across the process. onCreate stores the static
 * instance and creates the SessionStore. It then configures the image loader and registers one
 * connectivity receiver that forwards each change to the current listener. The Volley queue and
 * the Analytics tracker are created lazily under the instance lock. The first caller pays for
 * creating them, and later callers share them.
 */
package com.fenrara.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenrara.helper.SessionStore;
import com.fenrara.listeners.ConnectionListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application (manifest android:name). Services and tasks reach the session store, the Volley
 * queue and the Analytics tracker through getInstance(), which is set before any component runs.
 */
public class Studio3D extends Application {

    // Placeholder: no real tracking id is known
    private static final String TRACKING_ID = "UA-00000000-1";

    private static Studio3D instance;

    private SessionStore sessionStore;
    private RequestQueue requestQueue;
    private Tracker tracker;
    private ConnectionListener connectionListener;

    public static Studio3D getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned first, so any code that runs after it can already reach
        // getInstance.
        instance = this;
        sessionStore = new SessionStore(this);

        // El cargador de imágenes debe iniciarse antes de cualquier displayImage
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The options given here become the default for every load that passes no options of its
        // own, with memory and disk caching both on.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        // Registered here rather than in the manifest, since from API 24 a manifest receiver no
        // longer gets CONNECTIVITY_ACTION. Changes before a listener is set are not kept.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The field is read at every broadcast, so a listener set after registration still
                // gets later changes. CONNECTIVITY_ACTION is sticky, so one broadcast arrives
                // right after registration, while the listener is usually still null. onReceive
                // runs on the main thread.
                if (connectionListener != null)
                    connectionListener.onStateChanged(new AppUtils(context).isConnected());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns the one SessionStore of the app.
     */
    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * The queue is made on the first request and then shared by every caller.
     */
    public synchronized <T> void addToRequestQueue(Request<T> req) {
        // synchronized prevents two callers arriving at the same time from each creating a queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);
    }

    public synchronized Tracker getDefaultTracker() {
        // Same lazy pattern as the queue: the tracker is built on first use and reused afterwards.
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        return tracker;
    }

    /**
     * Only one listener is kept; a new one replaces the previous.
     */
    public void setConnectionListener(ConnectionListener listener) {
        // This setter is not synchronized. Calling it from the main thread keeps it in order with
        // the receiver, which also runs there.
        connectionListener = listener;
    }
}
