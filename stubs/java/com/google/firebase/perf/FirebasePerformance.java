// Stand-in for Firebase Performance Monitoring (not served): hands out local traces that only
// measure and log; nothing is sent.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance instance;
    private boolean enabled = true;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) instance = new FirebasePerformance();
        return instance;
    }

    public boolean isPerformanceCollectionEnabled() {
        return enabled;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
