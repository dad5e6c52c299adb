package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Job 1: pictureTools rotates a picture file and hands JS the URI of the rotated JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {

    @Test
    public void rotatesAPictureFile() throws Exception {
        Jalriro activity = AppStart.launch();
        File picture = new File(activity.getCacheDir(), "wide.jpg");
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        AppStart.runScript(activity, "pictureTools.rotatePicture({id: 'p1', local_uri: '"
                + Uri.fromFile(picture) + "', rotation: 90}, function(uri) { console.log('rotated ' + uri); });");

        String uri = null;
        for (int i = 0; i < 50 && uri == null; i++) {
            AppStart.settle(activity);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
                if (item.msg.startsWith("rotated ")) uri = item.msg.substring(8);
            }
            Thread.sleep(100);
        }
        assertNotNull("JS got the rotated picture", uri);
        byte[] jpeg = Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        Bitmap rotated = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }
}
