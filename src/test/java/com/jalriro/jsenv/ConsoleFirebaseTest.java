package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** console.log/warn/error from JS are logged at their levels; firebase events, logs and traces reach the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleFirebaseTest {

    @Test
    public void consoleLogsAtEachLevel() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "console.log('a log'); console.warn('a warning'); console.error('an error');");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("jsenv.Console");
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.INFO && l.msg.equals("a log")));
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.WARN && l.msg.equals("a warning")));
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.ERROR && l.msg.equals("an error")));
    }

    @Test
    public void firebaseEventsLogsAndTracesReachTelemetry() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "firebase.analyticsEvent('opened', {screen: 'main', flag: true});"
                + "firebase.addCrashLog('js reason');"
                + "firebase.addCustomLogs({step: 'upload'});"
                + "var t = firebase.measurePerformance('load'); firebase.startTrace(t);"
                + "firebase.setTraceAttribute(t, 'detail', 'x'); firebase.setTraceMetric(t, 'items', 5); firebase.stopTrace(t);");

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertEquals("opened", analytics.lastEventName);
        assertEquals("main", analytics.lastEventParams.getString("screen"));
        assertTrue("booleans are dropped from events", !analytics.lastEventParams.containsKey("flag"));
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertTrue(String.valueOf(crashlytics.logs), crashlytics.logs.stream().anyMatch(l -> l.endsWith("js reason")));
        assertEquals("upload", crashlytics.customKeys.get("step"));
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("Trace")), ShadowLog.getLogsForTag("Trace").stream()
                .anyMatch(l -> l.msg.startsWith("load: ") && l.msg.endsWith("{detail=x} {items=5}")));
    }
}
