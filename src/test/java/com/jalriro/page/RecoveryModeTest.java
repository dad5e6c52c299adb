/*
 * Robolectric tests of recovery uploads against a local stub server. The constructor starts the
 * server and sets the jalriro.recovery.host property to its URL, and stop undoes both after each
 * test. start sets the RECOVERY_WORKFLOW_2 remote config default, writes a note file and calls
 * directUploadRecovery from the settings page's script. It then builds the screen from the intent
 * that call started. The tests poll screen text with await, some first refusing uploads through a
 * wrong server token, and checkUploaded confirms that the note's bytes reached the server.
 */
package com.jalriro.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.jalriro.AppStart;
import com.jalriro.R;
import com.jalriro.page.internal.RecoveryModeActivity;
import com.jalriro.page.internal.RecoveryModePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.CompanyServer;

/** The settings page starts recovery; each recovery screen uploads the app's files to the (local) company server. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryModeTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     */
    private final CompanyServer server;

    public RecoveryModeTest() throws Exception {
        server = new CompanyServer().start();
        // The property is set before start builds any screen, so whatever reads it sees the stub's
        // URL.
        System.setProperty("jalriro.recovery.host", server.baseUrl());
    }

    @After
    public void stop() {
        server.close();
        // It is cleared so the property does not carry over to later tests in the same JVM.
        System.clearProperty("jalriro.recovery.host");
    }

    @Test
    public void recoveryActivityUploadsEveryFileAndShowsItsProgress() throws Exception {
        Activity recovery = start(true, RecoveryModeActivity.class);
        TextView description = recovery.findViewById(R.id.description_view);
        // The test waits up to 30 seconds for the final message, idling the main looper as it
        // goes.
        await(() -> description.getText().toString().contains("All files successfully uploaded."));
        checkUploaded();
        assertTrue(description.getText().toString().contains("Uploaded note.txt"));
        assertEquals("100%", ((TextView) recovery.findViewById(R.id.progress_text_view)).getText().toString());
        assertEquals("Remaining: 0", ((TextView) recovery.findViewById(R.id.remaining_view)).getText().toString());
    }

    @Test
    public void olderRecoveryPageUploadsEveryFileWithItsOwnUploaderRetryingRefusals() throws Exception {
        // The server is given a token other than tok, so uploads get 401 until the token is
        // cleared.
        server.setToken("other");
        RecoveryModePage recovery = (RecoveryModePage) start(false, RecoveryModePage.class);
        TextView messages = recovery.findViewById(R.id.page_recovery_messages);
        await(() -> messages.getText().toString().contains("Error 401: Unauthorized"));
        // A refused file waits before it is sent again.
        Thread.sleep(1500);
        // Allowing at most three recovery requests in this window shows that refused files are not
        // resent at once.
        assertTrue(server.requests().stream().filter(r -> r.path.startsWith("/api/v6/recovery/")).count() <= 3);
        // Clearing the token lets later attempts through, so the pending retries can succeed.
        server.setToken(null);
        // The older page signals that it has finished with a fragment tagged DoneDialog.
        await(() -> recovery.getSupportFragmentManager().findFragmentByTag("DoneDialog") != null);
        checkUploaded();
        assertEquals("Remaining: 0", ((TextView) recovery.findViewById(R.id.page_recovery_remaining)).getText().toString());
    }

    @Test
    public void refusedUploadsAreReportedAsFailuresAndRetriedUntilUploaded() throws Exception {
        server.setToken("other");
        Activity activity = start(true, RecoveryModeActivity.class);
        TextView failed = activity.findViewById(R.id.failed_view);
        TextView description = activity.findViewById(R.id.description_view);
        // The test waits for any failure count other than Failed: 0, such as Failed: 1.
        await(() -> failed.getText().toString().startsWith("Failed: ") && !failed.getText().toString().equals("Failed: 0"));
        assertTrue(description.getText().toString().contains("Failed to upload"));
        server.setToken(null);
        await(() -> description.getText().toString().contains("All files successfully uploaded."));
        checkUploaded();
    }

    private static final byte[] NOTE = "recovered bytes".getBytes();
    private File note;

    /** Shows the settings page from JS, which starts recovery with its token; opens the started screen. */
    private Activity start(boolean workflow2, Class<? extends Activity> expected) throws Exception {
        // The default picks the screen: callers pass true with RecoveryModeActivity and false with
        // RecoveryModePage.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("RECOVERY_WORKFLOW_2", workflow2));
        com.jalriro.Jalriro app = Pages.show("SettingsSimpleTable", "", "");
        note = new File(app.getFilesDir(), "recovery/note.txt");
        note.getParentFile().mkdirs();
        // checkUploaded looks for the upload of this file under files/recovery.
        Files.write(note.toPath(), NOTE);
        AppStart.runScript(app, "p.directUploadRecovery('tok');");
        // Robolectric records the started intent instead of launching it, so the expected screen
        // is built from that intent by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The script's token arrives as the token query parameter of the intent's data URI.
        assertEquals("tok", started.getData().getQueryParameter("token"));
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The note arrived whole, under the recovery id and its absolute path, with the token. */
    private void checkUploaded() {
        CompanyServer.Recorded upload = null;
        // The last matching request is kept, so when there were retries it is the latest attempt.
        for (CompanyServer.Recorded r : server.requests()) {
            // A match needs a path ending with the note's absolute path and an Authorization
            // header holding tok in double quotes.
            if (r.path.startsWith("/api/v6/recovery/") && r.path.endsWith(note.getAbsolutePath()) && r.header("Authorization").contains("\"tok\"")) {
                upload = r;
            }
        }
        assertNotNull(upload);
        assertEquals("POST", upload.method);
        // The bytes the server stored for that path must equal the note's content.
        assertArrayEquals(NOTE, server.resource(upload.path));
        assertNotNull(upload.header("X-Jalriro-Recovery-Total"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so posted UI updates run, then sleeps 20 ms. The test
        // fails once 30 seconds have passed.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
