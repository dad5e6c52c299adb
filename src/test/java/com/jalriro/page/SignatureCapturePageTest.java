/*
 * Checks that a signature drawn on the capture page reaches JS as a PNG file path, and that
 * clearing the pad makes Done report empty instead. The test builds the page from a script whose
 * trigger logs 'sig:' plus its arguments. It then feeds the pad one stroke and presses Done,
 * reading the result through awaitLog. awaitLog is public static and is shared by the other page
 * tests in this package: it polls the Robolectric log for JS console lines with a given prefix.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** SignatureCapture as JS drives it: a drawn signature saves a PNG whose path reaches JS; clear empties it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureCapturePageTest {

    @Test
    public void drawnSignatureSavesAPngAndClearEmptiesIt() throws Exception {
        Jalriro activity = AppStart.launch();
        // The trigger joins every argument with '|', so a done event with a path logs
        // 'sig:done|<uri>'. setChild with direction 'none' puts the page on screen.
        AppStart.runScript(activity, "var p = new Page.SignatureCapture();"
                + "p.setEventTrigger(function(){ console.log('sig:' + Array.prototype.join.call(arguments, '|')); });"
                + "p.setTitle('Sign');"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");
        SignatureCapturePage.SignatureCaptureFragment page = AppStart.find(activity, SignatureCapturePage.SignatureCaptureFragment.class);

        // Every event shares the down time t, with event times 10 ms apart, forming one continuous
        // gesture.
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (20,20), moves to (80,60) and (140,40), and up at the last point.
        page.signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        page.signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        page.signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 40, 0));
        page.signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 140, 40, 0));
        // The pad counts as dirty once a stroke is drawn; Done depends on this to save instead of
        // reporting empty.
        assertTrue(page.signature.isDirty());
        activity.findViewById(R.id.page_signature_capture_done).performClick();

        String done = awaitLog(activity, "sig:done|");
        // Everything after the prefix is parsed as a URI, and its path is the saved file.
        File png = new File(Uri.parse(done.substring("sig:done|".length())).getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream read only the image header. outMimeType is then
        // filled without decoding pixels.
        size.inJustDecodeBounds = true;
        try (java.io.FileInputStream in = new java.io.FileInputStream(png)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals("image/png", size.outMimeType);
        // The PNG is expected directly in the app's files directory, not in a subfolder.
        assertEquals(activity.getFilesDir(), png.getParentFile());

        activity.findViewById(R.id.page_signature_capture_clear).performClick();
        // Clear must reset the dirty flag, so the next Done reports 'sig:empty' with no path.
        assertFalse(page.signature.isDirty());
        activity.findViewById(R.id.page_signature_capture_done).performClick();
        awaitLog(activity, "sig:empty");
    }

    /**
     * Returns the first, oldest console line from the "jsenv.Console" tag that starts with the
     * prefix. It settles the activity before each look so pending JS work can log. It tries 50
     * times with a 100 ms wait, about five seconds.
     */
    public static String awaitLog(Jalriro activity, String prefix) {
        for (int i = 0; i < 50; i++) {
            AppStart.settle(activity);
            List<String> hits = ShadowLog.getLogsForTag("jsenv.Console").stream().map(l -> l.msg)
                    .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
            if (!hits.isEmpty()) return hits.get(0);
            SystemClock.sleep(0);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // On timeout, the failure lists every console message seen, so the expected line can be
        // compared with what JS actually logged.
        throw new AssertionError("JS got no " + prefix + " in " + ShadowLog.getLogsForTag("jsenv.Console").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
