package com.jalriro.jsenv;

import android.util.Log;

import com.jalriro.en8.Runtime;

/**
 * JS's console: each call goes to logcat at its level. Calls made before the runtime is set are
 * logged too.
 */
public class Console {
    private static final String TAG = "jsenv.Console";

    private Runtime runtime;

    public void setRuntime(Runtime runtime) {
        this.runtime = runtime;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
