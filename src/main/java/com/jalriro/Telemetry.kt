/*
 * Wraps Firebase Performance, Analytics and Crashlytics in one object so a single call can write
 * to several outputs. Messages and errors go to Logcat and to the Crashlytics breadcrumb log.
 * Key-value overloads log under the fixed Logcat tag JalriroApp and set Crashlytics custom keys.
 * Events and user properties go only to Analytics, and traces are created through Performance.
 */
package com.jalriro

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class Telemetry(private val performance: FirebasePerformance,
                private val analytics: FirebaseAnalytics,
                private val crashlytics: FirebaseCrashlytics) {

    /**
     * The same string becomes an Analytics user property, the Analytics user ID and the
     * Crashlytics user ID, so reports in both services can be matched to one user.
     */
    fun logUserEmail(email: String) {
        analytics.setUserProperty("user_email", email)
        analytics.setUserId(email)

        crashlytics.setUserId(email)
    }

    /**
     * A null value is passed straight through, and Analytics treats that as clearing the property.
     */
    fun setUserProperty(key: String, value: String?) {
        analytics.setUserProperty(key, value)
    }

    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
        crashlytics.log("$tag: $message")
    }

    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
        crashlytics.log("$tag: $message")
        crashlytics.recordException(throwable)
    }

    /**
     * This overload sends Logcat a null message and writes no breadcrumb; only the exception is
     * recorded.
     */
    fun logError(tag: String, throwable: Throwable) {
        Log.e(tag, null, throwable)
        crashlytics.recordException(throwable)
    }


    /**
     * Each primitive type has its own overload so it maps onto the matching Crashlytics
     * setCustomKey overload and the key keeps its type; a repeated key replaces the earlier value.
     */
    fun logKeyValue(key: String, value: String) {
        Log.i("JalriroApp", "$key: $value")
        crashlytics.setCustomKey(key, value)
    }

    fun logKeyValue(key: String, value: Int) {
        Log.i("JalriroApp", "$key: $value")
        crashlytics.setCustomKey(key, value)
    }

    fun logKeyValue(key: String, value: Double) {
        Log.i("JalriroApp", "$key: $value")
        crashlytics.setCustomKey(key, value)
    }

    fun logKeyValue(key: String, value: Float) {
        Log.i("JalriroApp", "$key: $value")
        crashlytics.setCustomKey(key, value)
    }

    fun logKeyValue(key: String, value: Long) {
        Log.i("JalriroApp", "$key: $value")
        crashlytics.setCustomKey(key, value)
    }

    fun logKeyValue(key: String, value: Boolean) {
        Log.i("JalriroApp", "$key: $value")
        crashlytics.setCustomKey(key, value)
    }

    fun logEvent(name: String, params: Bundle) {
        analytics.logEvent(name, params)
    }

    /**
     * The trace is returned unstarted, and the caller must start and stop it for anything to be
     * recorded.
     */
    fun createTrace(name: String): Trace {
        return performance.newTrace(name)
    }
}
