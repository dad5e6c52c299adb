// Stand-in for Firebase Performance's Trace (not served): keeps its attributes and metrics and
// logs its duration when stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
    private long startedAt = -1;
    private long stoppedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        if (startedAt < 0 || stoppedAt >= 0) return;
        stoppedAt = SystemClock.elapsedRealtime();
        Log.i("Trace", name + ": " + (stoppedAt - startedAt) + " ms " + attributes + " " + metrics);
    }

    public synchronized boolean isStopped() {
        return stoppedAt >= 0;
    }

    public synchronized void putAttribute(String attribute, String value) {
        // No limit on count or length applies here, unlike Performance Monitoring, which keeps at
        // most five custom attributes per trace.
        attributes.put(attribute, value);
    }

    public synchronized String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public synchronized void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public synchronized long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value == null ? 0 : value;
    }
}
