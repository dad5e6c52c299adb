/*
 * Launches the app, makes two 400x300 photos and has JS show them in a Gallery whose trigger logs
 * each event with its arguments joined by '|'. The test then presses download, rotate, next and
 * delete in turn and waits for each log line. Native graphics mode lets BitmapFactory report real
 * dimensions.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Gallery as JS drives it: pictures shown from files; download copies one to Downloads, rotate writes the turned picture, paging and delete reach JS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPageTest {

    @Test
    public void picturesFromFilesAndTheUsersActionsReachJs() throws Exception {
        Jalriro activity = AppStart.launch();
        String first = picture(activity, "first.jpg", Color.RED);
        String second = picture(activity, "second.jpg", Color.BLUE);
        // Index 0 makes the gallery open on the first picture.
        AppStart.runScript(activity, "var p = new Page.Gallery();"
                + "p.setEventTrigger(function(){ console.log('gal:' + Array.prototype.join.call(arguments, '|')); });"
                + "p.setPictures([{id:'a', uri:'" + first + "'}, {id:'b', uri:'" + second + "'}], 0);"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");

        ImageView viewer = activity.findViewById(R.id.page_gallery_picture_viewer);
        // Polls up to 50 times at 100 ms until the viewer holds a drawable.
        for (int i = 0; i < 50 && viewer.getDrawable() == null; i++) {
            Thread.sleep(100);
            AppStart.settle(activity);
        }
        // Both photos are 400 wide, so this shows that a picture was decoded at full width.
        assertEquals("the first picture is shown", 400, viewer.getDrawable().getIntrinsicWidth());

        activity.findViewById(R.id.page_gallery_download).performClick();
        SignatureCapturePageTest.awaitLog(activity, "gal:downloadStart");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The copy needs the directory to exist.
        downloads.mkdirs(); // as a device has it
        // The click only logs downloadStart; the copy happens when JS calls downloadPhoto.
        AppStart.runScript(activity, "p.downloadPhoto();");
        SignatureCapturePageTest.awaitLog(activity, "gal:downloadComplete|true");
        // listFiles()[0] expects the copy to be the only file in Downloads.
        assertEquals("the picture's copy in Downloads", new File(Uri.parse(first).getPath()).length(), downloads.listFiles()[0].length());

        activity.findViewById(R.id.page_gallery_rotate).performClick();
        // awaitLog's returned message carries the rotated file's URI after the prefix.
        String rotated = SignatureCapturePageTest.awaitLog(activity, "gal:rotate|0|");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the bounds, not the pixels.
        size.inJustDecodeBounds = true;
        try (java.io.FileInputStream in = new java.io.FileInputStream(Uri.parse(rotated.substring("gal:rotate|0|".length())).getPath())) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // A 400x300 picture turned a quarter becomes 300x400, so height exceeds width.
        assertTrue("turned a quarter: " + size.outWidth + "x" + size.outHeight, size.outHeight > size.outWidth);

        activity.findViewById(R.id.page_gallery_next).performClick();
        // Next moves from page 0 to page 1, and delete then names page 1.
        SignatureCapturePageTest.awaitLog(activity, "gal:page-change|0|1");
        activity.findViewById(R.id.page_gallery_delete).performClick();
        SignatureCapturePageTest.awaitLog(activity, "gal:delete|1");
    }

    private static String picture(Jalriro activity, String name, int color) throws Exception {
        return Uri.fromFile(AppStart.photo(name, 400, 300, color)).toString();
    }
}
