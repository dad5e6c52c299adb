/*
 * Checks the Taps page against a 400×300 photo. Taps on the pager add or remove items, and the
 * on-screen message tracks their count; Done hands the remaining tap positions to JS in photo
 * pixel coordinates. The test waits for the photo to become visible before tapping, because it
 * loads asynchronously. Each tap is a down and up pair followed by a main-looper idle, so the
 * message is read after the tap has been handled.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Taps as JS drives it: a tap on the photo adds a contents item there, a tap on it takes it away; done hands the taps to JS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TapsPageTest {

    @Test
    public void tapsOnThePhotoReachJs() throws Exception {
        Jalriro activity = AppStart.launch();
        // A 400×300 black image, so the photo's middle is pixel (200, 150).
        File photo = AppStart.photo("room.jpg", 400, 300, Color.BLACK);
        AppStart.runScript(activity, "var p = new Page.Taps();"
                + "p.setEventTrigger(function(e, taps){ console.log('taps:' + e + '|' + JSON.stringify(taps)); });"
                + "p.setPictures([{id:'p1', uri:'" + Uri.fromFile(photo) + "'}], 0);"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");
        View image = activity.findViewById(R.id.page_taps_entry_image);
        // The image view becomes visible only once the photo has loaded. The test polls up to 50
        // times at 100 ms.
        for (int i = 0; i < 50 && image.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }
        View pager = activity.findViewById(R.id.page_taps_pager);
        TextView message = activity.findViewById(R.id.page_taps_message);

        // A tap at the middle adds the first item.
        tap(activity, pager, image.getWidth() / 2f, image.getHeight() / 2f);
        assertEquals(activity.getString(R.string.adding_1_asset), message.getText().toString());
        // A tap at a quarter of the width lands away from the first item and adds a second, so the
        // message shows 2.
        tap(activity, pager, image.getWidth() / 4f, image.getHeight() / 2f);
        assertEquals(activity.getString(R.string.adding_n_assets, 2), message.getText().toString());
        // Tapping the same spot again removes that second item, bringing the count back to 1.
        tap(activity, pager, image.getWidth() / 4f, image.getHeight() / 2f);
        assertEquals(activity.getString(R.string.adding_1_asset), message.getText().toString());

        activity.findViewById(R.id.page_taps_done).performClick();
        String done = SignatureCapturePageTest.awaitLog(activity, "taps:done|");
        // The taps are expected as one array per picture, here [[{"x":..,"y":..}]], holding only
        // the middle tap that remains.
        Matcher point = Pattern.compile("taps:done\\|\\[\\[\\{\"x\":(\\d+),\"y\":(\\d+)\\}\\]\\]").matcher(done);
        assertTrue(done, point.matches());
        // The view-space tap must map back to photo pixels: 200 and 150 for a 400×300 image,
        // within 2 either way.
        assertEquals("the middle of the photo", 200, Integer.parseInt(point.group(1)), 2);
        assertEquals(150, Integer.parseInt(point.group(2)), 2);
    }

    private static void tap(Jalriro activity, View pager, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a tap rather than a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper 500 ms lets messages posted with delays up to that long run
        // before the message text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Pages.settle(activity);
    }
}
