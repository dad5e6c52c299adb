/*
 * Shares two files with the activity through a SEND_MULTIPLE intent, one temp file outside the app
 * and one inside the app's files directory. It then checks that only the outside file is copied
 * into the app, queued with its name and size, and announced to JS as begin-document-import.
 */
package com.jalriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jalriro.util.document_import.DocumentImportInternalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A SEND_MULTIPLE intent copies the shared files into the app (a file of the app's own is
 * refused), queues them and sends begin-document-import to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentImportTest {

    @Test
    public void sharedFilesAreCopiedAndQueued() throws Exception {
        Jalriro activity = AppStart.launch();
        File outside = File.createTempFile("report", ".txt");
        Files.write(outside.toPath(), "shared".getBytes(StandardCharsets.UTF_8));
        File own = new File(activity.getFilesDir(), "own.txt");
        Files.write(own.toPath(), "private".getBytes(StandardCharsets.UTF_8));

        ArrayList<Uri> files = new ArrayList<>(List.of(Uri.fromFile(outside), Uri.fromFile(own)));
        activity.onNewIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        long end = System.currentTimeMillis() + 10_000;
        // The copy happens asynchronously, so the loop polls the queue every 50 ms, settling the
        // JS thread and main looper each time, for up to 10 seconds.
        while (!activity.document_import_queue.iterator().hasNext() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            AppStart.settle(activity);
        }
        AppStart.settle(activity);

        List<DocumentImportInternalFile> queued = new ArrayList<>();
        activity.document_import_queue.forEach(queued::add);
        assertEquals(1, queued.size());
        assertEquals(outside.getName(), queued.get(0).name);
        // Size 6 is the byte length of the UTF-8 text "shared".
        assertEquals(6, queued.get(0).size);
        File copy = new File(Uri.parse(queued.get(0).internalUri).getPath());
        // Canonical paths are compared so that the copy must lie directly in the files directory,
        // whatever symlinks or relative parts the paths contain.
        assertEquals(activity.getFilesDir().getCanonicalPath(), copy.getParentFile().getCanonicalPath());
        assertEquals("shared", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowLog.getLogsForTag("jsenv.Console").stream()
                .anyMatch(item -> item.msg.equals("navigator event: begin-document-import")));
    }
}
