/*
 * Builds a saved scan folder on disk, shows it on the floor plan playback page from script, then
 * checks submit and delete. The folder under filesDir/CubiCaptureScans holds a video, a feedback
 * file with one excess-motion event, and a zip. The event trigger calls save on submit, and the
 * save callback logs the zip URI and coordinates after fp-saved:. The zip has to end up under
 * SavedCubiCaptureScans and leave the scan folder, and deleteScanFolder has to remove that folder.
 */
package com.jalriro.page.floorplancapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.SignatureCapturePageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** FloorplanPlayback as JS drives it: a saved scan is shown, submit hands the zip path to JS, deleteScanFolder removes the scan. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanPlaybackPageTest {

    @Test
    public void submitHandsTheScanZipToJsAndDeleteRemovesTheFolder() throws Exception {
        Jalriro activity = AppStart.launch();
        File scan = new File(activity.getFilesDir(), "CubiCaptureScans/scan1");
        scan.mkdirs();
        // Sixteen zero bytes are enough: ShadowMediaPlayer answers from the media info registered
        // below, not from the file contents.
        Files.write(new File(scan, "video.mp4").toPath(), new byte[16]);
        Files.write(new File(scan, "feedback.json").toPath(),
                "{\"duration\":40,\"events\":[{\"type\":\"EXCESS_MOTION\",\"startFrame\":5,\"endFrame\":9}]}".getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(scan, "scan1.zip")))) {
            zip.putNextEntry(new ZipEntry("feedback.json"));
            zip.write("{}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // The media info gives the video a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(scan, "video.mp4").getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        String folder = Uri.fromFile(scan).toString();

        // The trigger calls save only for the submit event; the callback's zip, latitude and
        // longitude are joined with '|' after fp-saved:.
        AppStart.runScript(activity, "var folder = '" + folder + "';"
                + "var p = new Page.FloorplanPlayback();"
                + "p.setEventTrigger(function(e){ console.log('fp:' + e);"
                + "  if (e == 'submit') p.save(folder, function(zip, lat, lng){ console.log('fp-saved:' + zip + '|' + lat + '|' + lng); }); });"
                + "p.setFeatureIDs({rescan:'rescan-id', submit:'submit-id'});"
                + "p.loadPlayback(folder);"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");

        View submit = activity.findViewById(R.id.floorplan_playback_submit_button);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // The progress bar is hidden and submit is shown once the playback has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.floorplan_playback_progress_bar).getVisibility());
        submit.performClick();

        String saved = SignatureCapturePageTest.awaitLog(activity, "fp-saved:");
        // The zip URI is the text between the prefix and the first '|'.
        File zip = new File(Uri.parse(saved.substring("fp-saved:".length(), saved.indexOf('|'))).getPath());
        assertEquals(new File(activity.getFilesDir(), "SavedCubiCaptureScans"), zip.getParentFile());
        assertTrue(zip.isFile());
        // The original zip is gone from the scan folder, so the save moved it.
        assertFalse(new File(scan, "scan1.zip").exists());

        AppStart.runScript(activity, "p.deleteScanFolder(folder, function(){ console.log('fp-deleted'); });");
        SignatureCapturePageTest.awaitLog(activity, "fp-deleted");
        assertFalse(scan.exists());
    }
}
