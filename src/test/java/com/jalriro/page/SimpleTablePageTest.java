/*
 * Checks the SimpleTable page and two of its variants, each built from a script. The plain table
 * renders note, event, large-button and segment-bar rows and sends tapped events to JS. The
 * Settings variant shows the package version and starts a recovery activity with a token. The
 * DiskUtility variant measures device storage through registered StatFs stats and app media by
 * file type. It then clears photos and videos while other files stay. Async JS callbacks are
 * awaited through SignatureCapturePageTest.awaitLog.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** SimpleTable rows as JS sets them, taps send their events; Settings (version, recovery upload) and DiskUtility (storage used, clearing). */
@RunWith(RobolectricTestRunner.class)
public class SimpleTablePageTest {

    @Test
    public void showsRowsAndSendsTheirEvents() throws Exception {
        // One section holds four row types. Only the event and large_button rows carry events; the
        // note and segment bar just render.
        Jalriro activity = Pages.show("SimpleTable", "",
                "p.setItems([{header: 'Account', items: [{type: 'note', note: 'Signed in'},"
                + " {type: 'event', title: 'Profile', details: 'Jo', event: 'profile', id: 'e1'},"
                + " {type: 'large_button', text: 'Sign out', event: 'sign-out'},"
                + " {type: 'segment_bar', title: 'Dried', segments: [{value: 1, color: 'docs_green'}, {value: 3, color: 'red'}]}]}]);");
        View root = AppStart.find(activity, AbstractSimpleTablePage.BaseSimpleTableFragment.class).getView();

        assertNotNull(Pages.text(root, "Account"));
        assertNotNull(Pages.text(root, "Signed in"));
        // The two segments, values 1 and 3, should produce a bar with a non-zero laid-out height.
        assertTrue("the segment bar has a height", root.findViewById(R.id.page_simple_table_seg_bar_bar).getHeight() > 0);
        Pages.tap(activity, Pages.text(root, "Profile"));
        Pages.tap(activity, Pages.text(root, "Sign out"));

        AppStart.assertLogged("SimpleTable profile e1");
        AppStart.assertLogged("SimpleTable sign-out");
    }

    @Test
    public void aTextFieldRowWithNoFieldSettingsShows() throws Exception {
        // The text_field row has only a title and no other field settings, and it should still
        // render.
        Jalriro activity = Pages.show("SimpleTable", "", "p.setItems([{header: 'Account', items: [{type: 'text_field', title: 'Name'}]}]);");
        View root = AppStart.find(activity, AbstractSimpleTablePage.BaseSimpleTableFragment.class).getView();

        assertNotNull(Pages.text(root, "Name"));
    }

    @Test
    public void settingsShowTheVersionAndStartTheRecoveryUpload() throws Exception {
        // Here the items are set in the first script so p.getPackageVersion() can fill a row.
        // Tapping 'recovery' makes the trigger call directUploadRecovery with token 'tok1'.
        Jalriro activity = Pages.show("SettingsSimpleTable",
                "p.setEventTrigger(function (e) { if (e == 'recovery') p.directUploadRecovery('tok1'); });"
                + "p.setItems([{header: 'About', items: [{type: 'event', title: 'Version', details: p.getPackageVersion(), event: 'none'},"
                + " {type: 'event', title: 'Upload for recovery', event: 'recovery'}]}]);", "");
        View root = AppStart.find(activity, AbstractSimpleTablePage.BaseSimpleTableFragment.class).getView();

        // '1.0 r1' follows the versionName + " r" + versionCode form that UnregisteredPagesTest
        // checks for the About page.
        assertNotNull(Pages.text(root, "1.0 r1"));
        Pages.tap(activity, Pages.text(root, "Upload for recovery"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Either a RecoveryModePage or a RecoveryModeActivity class name is accepted as the
        // started component.
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().matches(".*RecoveryMode(Page|Activity)"));
        // The token reaches the started activity as the 'token' query parameter of its data URI.
        assertEquals("tok1", started.getData().getQueryParameter("token"));
    }

    @Test
    public void diskUtilityMeasuresAndClearsPhotosAndVideos() throws Exception {
        Jalriro activity = Pages.show("DiskUtilitySimpleTable", "", "");
        File files = activity.getFilesDir();
        // 100 bytes of .jpg, 300 of .mp4 and 7 of .txt. Only the first two should count as photos
        // and videos.
        Files.write(new File(files, "a.jpg").toPath(), new byte[100]);
        Files.write(new File(files, "b.mp4").toPath(), new byte[300]);
        Files.write(new File(files, "notes.txt").toPath(), new byte[7]);

        // registerStats takes the path, then the total, free and available block counts.
        // Robolectric's StatFs reports 4096-byte blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500, 100, 100);
        // Mounting external storage lets its stats count toward the device totals.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        AppStart.runScript(activity, "console.log('device ' + p.totalBytesForDevice() + ' free ' + p.totalBytesFree());"
                + "console.log('used ' + p.totalBytesForJalriroPhotos() + ' ' + p.totalBytesForJalriroVideos());"
                + "p.clearPhotos(function () { console.log('photos cleared'); });"
                + "p.clearVideos(function () { console.log('videos cleared'); });");

        // Total is internal plus external blocks, (1000 + 500) × 4096 = 6,144,000. Free uses the
        // available counts, (300 + 100) × 4096 = 1,638,400, not the free counts 400 and 100.
        assertTrue("internal and external totals", Pages.logs().contains("device " + 4096 * 1500 + " free " + 4096 * (300 + 100)));
        // Photos total the 100-byte jpg and videos the 300-byte mp4; notes.txt counts toward
        // neither.
        AppStart.assertLogged("used 100 300");
        // Each clear reports through its callback, so the test waits for both logs before checking
        // the files.
        SignatureCapturePageTest.awaitLog(activity, "photos cleared");
        SignatureCapturePageTest.awaitLog(activity, "videos cleared");
        assertFalse(new File(files, "a.jpg").exists());
        assertFalse(new File(files, "b.mp4").exists());
        assertTrue("other files stay", new File(files, "notes.txt").exists());
    }
}
