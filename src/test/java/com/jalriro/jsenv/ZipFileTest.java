/*
 * Has JS build a zip through ZipFile, then checks the result with ZipKt.isValidZipFile and
 * java.util.zip. A copy with its last 10 bytes cut off must fail validation with exactly one error
 * message.
 */
package com.jalriro.jsenv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.util.ZipKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JS builds a zip of chosen files; isValidZipFile tells it from a broken one. */
@RunWith(RobolectricTestRunner.class)
public class ZipFileTest {

    @Test
    public void jsBuildsAZipThatIsValidAndATruncatedOneIsNot() throws Exception {
        Jalriro activity = AppStart.launch();
        // Clears launch-time console logs so awaitLogs sees only this script's two messages.
        org.robolectric.shadows.ShadowLog.clear();
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        // storeFile answers true for the existing photo and false for a missing file, storeString
        // answers true, and close answers the zip's URI as the second log.
        AppStart.runScript(activity,
                "var zip = new ZipFile();"
                        + "console.log('T ' + zip.storeFile('a/photo.jpg', '" + Uri.fromFile(photo) + "') + ' '"
                        + " + zip.storeString('notes.txt', 'hello') + ' ' + zip.storeFile('b', 'file:///no/such'));"
                        + "console.log('T ' + zip.close());");
        List<String> logs = NativeAjaxTest.awaitLogs(activity, 2);
        assertEquals("true true false", logs.get(0));
        File zip = new File(Uri.parse(logs.get(1)).getPath());

        List<String> errors = new ArrayList<>();
        // The callback has Kotlin's (exception, message) -> Unit shape, so it must return
        // Unit.INSTANCE. Each error message it receives is counted.
        assertTrue(ZipKt.isValidZipFile(zip, (e, message) -> { errors.add(message); return kotlin.Unit.INSTANCE; }));
        assertEquals(0, errors.size());
        try (java.util.zip.ZipFile read = new java.util.zip.ZipFile(zip)) {
            // The entry keeps the folder path given to storeFile, and its bytes match the source
            // file.
            assertArrayEquals(new byte[] {1, 2, 3, 4}, read.getInputStream(read.getEntry("a/photo.jpg")).readAllBytes());
            assertEquals("hello", new String(read.getInputStream(read.getEntry("notes.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }

        byte[] bytes = Files.readAllBytes(zip.toPath());
        File broken = new File(activity.getFilesDir(), "broken.zip");
        // The truncated copy must make the check return false and report exactly one error,
        // raising the count from 0 to 1.
        Files.write(broken.toPath(), Arrays.copyOf(bytes, bytes.length - 10));
        assertFalse(ZipKt.isValidZipFile(broken, (e, message) -> { errors.add(message); return kotlin.Unit.INSTANCE; }));
        assertEquals(1, errors.size());
    }
}
