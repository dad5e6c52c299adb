package com.jalriro.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports an error that the app survives: logged, and recorded in Crashlytics as a non-fatal.
 */
public final class JalriroError {

    private JalriroError() { }

    public static void nonfatal(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(tag + ": " + message);
        crashlytics.recordException(throwable != null ? throwable : new Throwable(message));
    }
}
