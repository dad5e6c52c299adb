// Stand-in for Firebase Crashlytics (not served): logs, keys and recorded exceptions are kept in
// memory and written to logcat; nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private boolean enabled = true;
    public String userId;
    /**
     * Every message is kept with no cap, whereas Crashlytics keeps only the latest 64 KB of log.
     */
    public final List<String> logs = new ArrayList<>();
    /**
     * Keys pile up without limit here, while Crashlytics keeps at most 64 pairs.
     */
    public final Map<String, Object> customKeys = new HashMap<>();
    public final List<Throwable> recordedExceptions = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return enabled;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
        Log.w(TAG, "recorded exception", throwable);
    }

    public synchronized void setCustomKey(String key, String value) { customKeys.put(key, value); }
    public synchronized void setCustomKey(String key, int value) { customKeys.put(key, value); }
    public synchronized void setCustomKey(String key, long value) { customKeys.put(key, value); }
    public synchronized void setCustomKey(String key, float value) { customKeys.put(key, value); }
    public synchronized void setCustomKey(String key, double value) { customKeys.put(key, value); }
    public synchronized void setCustomKey(String key, boolean value) { customKeys.put(key, value); }
}
