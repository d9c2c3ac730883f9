// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served): FirebaseAnalytics.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Logs the screen each activity reports; nothing leaves the device. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs the screen name, or the activity's class name when none is given. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Only writes a debug log, so unlike the real SDK nothing is recorded or sent.
        Log.d("FirebaseAnalytics", "screen_view " + (screenName != null ? screenName : activity.getClass().getSimpleName()));
    }
}
