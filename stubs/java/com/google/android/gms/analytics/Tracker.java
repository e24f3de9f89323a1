// Stand-in for Google Analytics' Tracker (the fitting version is not served), written from this
// app's callers: screen names and hits are logged, nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
        Log.i(TAG, trackingId + " screen: " + screenName);
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, trackingId + " hit " + hit + " on screen: " + screenName);
    }
}
