/*
 * Drives the video player page from script and checks its native views under Robolectric. The
 * first test writes a 3000-byte file and loads its file URI through setVideo. It fires the
 * prepared callback by hand, then taps download and polls the DCIM/Jalriro folder for a
 * full-length copy. A second setVideo with a remote https URI is then expected to surface as a
 * startDownload event, logged with a vp: prefix by the page's event trigger. The second test taps
 * download on a page that never got a video and expects the button to stay shown.
 */
package com.jalriro.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** VideoPlayer as JS drives it: a video file is loaded into the player, download saves it to the gallery folder; a remote video is downloaded through JS. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPageTest {

    @Test
    public void videoLoadedSavedAndDownloadedThroughJs() throws Exception {
        Jalriro activity = AppStart.launch();
        File video = new File(activity.getFilesDir(), "clip.mp4");
        byte[] bytes = new byte[3000];
        // A single non-zero byte at index 7 lets the array comparison below catch a copy that has
        // the right length but the wrong content.
        bytes[7] = 42;
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        // The event trigger joins all its arguments with '|' after a vp: prefix, which is the
        // console line awaitLog looks for at the end of the test.
        AppStart.runScript(activity, "var p = new Page.VideoPlayer();"
                + "p.setEventTrigger(function(){ console.log('vp:' + Array.prototype.join.call(arguments, '|')); });"
                + "p.setVideo({id:'v1', uri:'" + Uri.fromFile(video) + "'});"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");
        // The shadow exposes the URI the page handed to the VideoView, so the load can be checked
        // without playing anything.
        VideoView viewer = activity.findViewById(R.id.page_video_player_viewer);
        ShadowVideoView player = shadowOf(viewer);
        assertEquals(Uri.fromFile(video).toString(), player.getVideoURIString());

        // The player has the video ready: the spinner goes.
        player.getOnPreparedListener().onPrepared(null);
        // The activity is settled after the prepared callback so that the visibility check sees
        // the page's reaction to it.
        Pages.settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.page_video_player_loading).getVisibility());

        // The copy is expected in a Jalriro folder under DCIM on external storage; DCIM itself is
        // created up front.
        File gallery = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        gallery.mkdirs();
        activity.findViewById(R.id.page_video_player_download).performClick();
        File[] saved = null;
        // Polls up to 50 times at 100 ms, about 5 s, until a file exists there that is at least as
        // long as the source, because the save finishes asynchronously and a partly written file
        // would fail the byte comparison.
        for (int i = 0; i < 50 && (saved == null || saved.length == 0 || saved[0].length() < bytes.length); i++) {
            Thread.sleep(100);
            Pages.settle(activity);
            saved = new File(gallery, "Jalriro").listFiles();
        }
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));

        // With a remote https URI, the same tap is expected to reach script as an event instead of
        // producing a gallery file.
        AppStart.runScript(activity, "p.setVideo({id:'v2', uri:'https://videos.example/v2.mp4'});");
        activity.findViewById(R.id.page_video_player_download).performClick();
        SignatureCapturePageTest.awaitLog(activity, "vp:startDownload");
    }

    @Test
    public void downloadTappedBeforeAVideoIsSetDoesNothing() throws Exception {
        // Shows the VideoPlayer page without any setVideo call, so download has nothing to act on.
        Jalriro activity = Pages.show("VideoPlayer", "", "");

        activity.findViewById(R.id.page_video_player_download).performClick();
        Pages.settle(activity);

        // Apart from the click not throwing, the only check is that the button stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_video_player_download).getVisibility());
    }
}
