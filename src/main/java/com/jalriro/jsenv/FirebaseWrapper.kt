package com.jalriro.jsenv

import android.os.Bundle

import com.jalriro.JalriroApp
import com.jalriro.en8.Runtime
import com.jalriro.util.JalriroError
import com.jalriro.util.TicketProvider
import com.google.firebase.perf.metrics.Trace

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "FirebaseWrapper"

/**
 * Trace objects stay on this side, and callers hold only the Long ticket from measurePerformance.
 */
class FirebaseWrapper {
    /**
     * Issues [Trace] tickets.
     */
    private val traceTickets = TicketProvider<Trace>()

    /**
     * Adds an info log entry to telemetry.
     */
    @Suppress("unused")
    fun addCrashLog(reason: String) {
        JalriroApp.singleton.telemetry.logInfo(TAG, reason)
    }

    /**
     * Sets a user property on telemetry.
     */
    @Suppress("unused")
    fun setUserProperty(key: String, value: String?) {
        JalriroApp.singleton.telemetry.setUserProperty(key, value)
    }

    /**
     * Logs an Analytics event with a payload comprising the contents of the JSON dictionary.
     */
    @Suppress("unused")
    fun analyticsEvent(name: String, customDict: JSONObject) {
        val keys = customDict.keys()
        val bundle = Bundle()
        // Only String, Int, Double and Long values are copied. Other types, including Boolean, are
        // skipped without a log.
        keys.forEach {
            try {
                val value = customDict[it]
                when (value) {
                    is String -> bundle.putString(it, customDict.getString(it))
                    is Int -> bundle.putInt(it, customDict.getInt(it))
                    is Double -> bundle.putDouble(it, customDict.getDouble(it))
                    is Long -> bundle.putLong(it, customDict.getLong(it))
                }
            } catch (e: JSONException) {
                JalriroError.nonfatal(
                    TAG,
                    "could not add attribute to Firebase Analytics event",
                    e
                )
            }
        }
        // The event is logged even if some keys were dropped.
        JalriroApp.singleton.telemetry.logEvent(name, bundle)
    }

    /**
     * Allow JS to post non-fatal errors to the JNI layer.
     */
    fun nonFatalLog(error: JSONObject) {
        // name, message and stack must all be present strings, or the read or cast throws.
        val name = error["name"] as String
        val message = error["message"] as String
        val stack = error["stack"] as String
        // message and stack are sent as one text, joined by a newline.
        Runtime.logJNIErrorMessage(name, "$message\n$stack")
    }

    /**
     * Allows JS to log key/value pairs to telemetry.
     */
    @Suppress("unused")
    fun addCustomLogs(data: JSONObject) {
        val keys = data.keys()
        keys.forEach {
            try {
                val value = data[it]
                // Unlike analyticsEvent, Float and Boolean values are also accepted here. Other
                // types are skipped.
                when (value) {
                    is String -> JalriroApp.singleton.telemetry.logKeyValue(it, value)
                    is Int -> JalriroApp.singleton.telemetry.logKeyValue(it, value)
                    is Double -> JalriroApp.singleton.telemetry.logKeyValue(it, value)
                    is Float -> JalriroApp.singleton.telemetry.logKeyValue(it, value)
                    is Long -> JalriroApp.singleton.telemetry.logKeyValue(it, value)
                    is Boolean -> JalriroApp.singleton.telemetry.logKeyValue(it, value)
                }
            } catch (e: JSONException) {
                JalriroError.nonfatal(TAG, "could not add custom key $it to Firebase Crashlytics", e)
            }
        }
    }

    /**
     * Allocate a performance counter
     *
     * The usual flow would be:
     *
     * var counter = measurePerformance('counter_name');
     * startTrace(counter);
     *
     * // do some work here
     *
     * setTraceAttribute(counter, 'detail', 'extra information');
     * setTraceMetric(counter, 'quantity', 5);
     *
     * stopTrace(counter);
     */
    @Suppress("unused")
    fun measurePerformance(name: String): Long {
        val t = JalriroApp.singleton.telemetry.createTrace(name)
        // The returned id is the handle for every later trace call.
        return traceTickets.issue(t)
    }

    /**
     * Start a performance measurement
     */
    @Suppress("unused")
    fun startTrace(id: Long) {
        // The id must come from measurePerformance and must not have been stopped.
        traceTickets.value(id).start()
    }

    /**
     * Stop a performance measurement
     */
    @Suppress("unused")
    fun stopTrace(id: Long) {
        // invalidate ends the ticket, so stopTrace must be the last call made with this id.
        traceTickets.invalidate(id).stop()
    }

    /**
     * Adjust performance measurement quantity
     */
    @Suppress("unused")
    fun setTraceMetric(id: Long, name: String, value: Long) {
        traceTickets.value(id).putMetric(name, value)
    }

    /**
     * Add information about usage
     */
    @Suppress("unused")
    fun setTraceAttribute(id: Long, name: String, value: String) {
        traceTickets.value(id).putAttribute(name, value)
    }
}
