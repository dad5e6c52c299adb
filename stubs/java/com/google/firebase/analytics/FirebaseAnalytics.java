// Stand-in for Firebase Analytics (not served): events and user data go to logcat and are kept
// in memory (lastEvent, userId, userProperties) while collection is enabled; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private boolean enabled = true;
    public final Map<String, String> userProperties = new HashMap<>();
    public String userId;
    public String lastEventName;
    public Bundle lastEventParams;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (!enabled) return;
        userProperties.put(name, value);
    }

    public void setUserId(String id) {
        if (!enabled) return;
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        lastEventName = name;
        lastEventParams = params;
        Log.i(TAG, "event " + name + " " + params);
    }
}
