/*
 * Drives a launched app's JS event loop: scripts schedule, clear and fire timers and call device
 * functions, and the tests read back what they logged plus the app state those calls changed.
 * Timer checks poll with real sleeps and AppStart.settle until the wanted log appears or a
 * deadline passes. One test calls EventLoop directly to show that dispose runs a task still
 * waiting on its delay.
 */
package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * EventLoop's calls for JS. An interval runs until cleared, a cleared timeout never runs,
 * a timeout runs once, one without a delay too; the JS revision, the user's email and the
 * supported features; a task still delayed when the loop is disposed runs before dispose returns.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoopTimersTest {

    @Test
    public void timersAndDeviceCalls() throws Exception {
        Jalriro activity = AppStart.launch();
        // The interval adds one to n every 10 ms and clears itself at 3, so the 1500 ms timeout
        // logs 'timeout after 3'. The features line logs synchronously, so it comes first.
        AppStart.runScript(activity, "var n = 0;"
                + "var iv = setInterval(function () { n++; if (n === 3) { clearInterval(iv); } }, 10);"
                + "clearTimeout(setTimeout(function () { console.log('cleared timeout ran'); }, 20));"
                + "setTimeout(function () { console.log('ran without a delay'); });"
                + "setTimeout(function () { console.log('timeout after ' + n); }, 1500);"
                + "setJalriroVersion({revision: 'r42', api: 'v1'});"
                + "setUserEmail('someone@example.com');"
                + "var f = getDeviceSupportedFeatures();"
                + "console.log('features ' + (typeof f.video_recording) + ' ' + (typeof f.audio_recording));");
        // Polls for at most 8 s, settling every 100 ms, until a message starting 'timeout'
        // appears.
        long end = System.currentTimeMillis() + 8000;
        while (AppStart.scriptLogs().stream().noneMatch(m -> m.startsWith("timeout")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            AppStart.settle(activity);
        }
        // One more wait and settle lets a late, unwanted message, such as the cleared timeout's,
        // appear before the exact comparison.
        Thread.sleep(300);
        AppStart.settle(activity);

        assertEquals(List.of("features boolean boolean", "ran without a delay", "timeout after 3"), AppStart.scriptLogs());
        assertTrue(JalriroApp.getSingleton().getUserAgent().get().endsWith(" revision/r42"));
        assertEquals("someone@example.com", JalriroApp.getSingleton().getNativeSettings().getUserEmail());
    }

    @Test
    public void aTaskStillDelayedWhenTheLoopIsDisposedRuns() throws Exception {
        Jalriro activity = AppStart.launch();
        AtomicBoolean ran = new AtomicBoolean();
        EventLoop.runOnJsThread(() -> ran.set(true), 300);
        // Nothing settles or sleeps between dispose and the assertion, so the 300 ms task must
        // have run inside dispose.
        EventLoop.create(activity).dispose();
        assertTrue(ran.get());
    }

    @Test
    public void clearingNoIntervalDoesNothing() throws Exception {
        Jalriro activity = AppStart.launch();
        // The final log shows that clearInterval on null and undefined neither throws nor stops
        // the script.
        AppStart.runScript(activity, "clearInterval(null); clearInterval(undefined); console.log('cleared nothing');");

        assertEquals(List.of("cleared nothing"), AppStart.scriptLogs());
    }
}
