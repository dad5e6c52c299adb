/*
 * A Robolectric test with native graphics that builds a PictureCrop page from a script, gives it a
 * generated 400 by 300 red JPEG by file URI, and shows it through the navigator. It waits for the
 * viewer to become visible, presses done, and takes the cropped file's URI from the logged event.
 * It then decodes only that file's bounds to check its type and size.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** PictureCrop as JS drives it: the picture from a file is shown, done writes the cropped JPEG and its path reaches JS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCropPageTest {

    @Test
    public void doneHandsTheCroppedFileToJs() throws Exception {
        Jalriro activity = AppStart.launch();
        File photo = AppStart.photo("photo.jpg", 400, 300, Color.RED);
        AppStart.runScript(activity, "var p = new Page.PictureCrop();"
                + "p.setEventTrigger(function(){ console.log('crop:' + Array.prototype.join.call(arguments, '|')); });"
                + "p.setPicture({id:'p1', uri:'" + Uri.fromFile(photo) + "'});"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");

        View viewer = activity.findViewById(R.id.page_picturecrop_viewer);
        // The test waits up to 50 times 100 ms, about five seconds, because the viewer turns
        // visible only after some later settle.
        for (int i = 0; i < 50 && viewer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            AppStart.settle(activity);
        }
        assertEquals("the picture is shown", View.VISIBLE, viewer.getVisibility());
        activity.findViewById(R.id.page_picturecrop_done).performClick();

        // The returned line starts with this prefix, which the substring below relies on. The
        // trigger joins its arguments with |, so the rest of the line is the cropped file's URI.
        String done = SignatureCapturePageTest.awaitLog(activity, "crop:done|");
        File cropped = new File(Uri.parse(done.substring("crop:done|".length())).getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the header is read, so outMimeType and the size are filled in without decoding any
        // pixels.
        size.inJustDecodeBounds = true;
        try (java.io.FileInputStream in = new java.io.FileInputStream(cropped)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals("image/jpeg", size.outMimeType);
        // The crop must keep a nonzero width and can be no larger than the 400 by 300 source.
        assertTrue(size.outWidth > 0 && size.outWidth <= 400 && size.outHeight <= 300);
    }
}
