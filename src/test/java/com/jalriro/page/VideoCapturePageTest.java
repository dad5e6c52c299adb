/*
 * Checks the VideoCapture page end to end with a Robolectric camera, camcorder profile and granted
 * permissions. It records a clip and reads the resulting file from JS, then picks a gallery video
 * and checks that its path reaches JS. The test polls through several steps in order: the
 * permission reply, the camera handle and laid-out surface, and the PREVIEWING state. The snap
 * button can only start recording after all of these. Console results are read with
 * SignatureCapturePageTest.awaitLog.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.camera.CameraHandle;
import com.jalriro.ui.EnSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

/** VideoCapture as JS drives it: a recording on the shadow camera and media recorder reaches JS with its file and length; picked videos reach JS. */
@RunWith(RobolectricTestRunner.class)
public class VideoCapturePageTest {

    @Test
    public void recordStopAndPickVideos() throws Exception {
        // Registers camera 0 as back-facing, so the page has a back camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A 480p profile for camera 0: MPEG-4 with H.264 at 2,000,000 bps, 30 fps and 640×480,
        // plus AAC at 96,000 bps, 44,100 Hz and one channel.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_480P,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 640, 480,
                MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        // Permissions are granted before launch, so askPermission should answer true without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var p = new Page.VideoCapture();"
                + "p.setEventTrigger(function(){ console.log('vid:' + Array.prototype.join.call(arguments, '|')); });"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');"
                + "p.askPermission(function(ok){ console.log('permission:' + ok); });");
        SignatureCapturePageTest.awaitLog(activity, "permission:true");
        VideoCapturePage.VideoCaptureFragment page = AppStart.find(activity, VideoCapturePage.VideoCaptureFragment.class);
        // Waits until the page holds a camera handle and its surface view has a width.
        for (int i = 0; i < 50 && (page.camera_handle == null || page.surface.getWidth() == 0); i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }
        EnSurfaceView preview = page.surface;
        // The surface change is emitted by hand, with the preview's size, through the fake holder
        // of the inner SurfaceView.
        shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        // Snap can only record once preview is running, so the test waits for PREVIEWING.
        for (int i = 0; i < 50 && page.camera_handle.getState() != CameraHandle.CameraState.PREVIEWING; i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }

        // The first snap starts recording, which JS sees as 'vid:recording'.
        activity.findViewById(R.id.page_video_capture_snap).performClick();
        SignatureCapturePageTest.awaitLog(activity, "vid:recording");
        TextView length = activity.findViewById(R.id.page_video_capture_indicator_duration);
        assertEquals(View.VISIBLE, length.getVisibility());
        // The indicator shows elapsed time over a 5:00 limit.
        assertTrue(length.getText().toString(), length.getText().toString().endsWith(" / 5:00"));
        // The second snap stops recording and reports the file.
        activity.findViewById(R.id.page_video_capture_snap).performClick();
        String taken = SignatureCapturePageTest.awaitLog(activity, "vid:video-taken|");
        File video = new File(Uri.parse(taken.substring("vid:video-taken|".length())).getPath());
        assertTrue(video.getName(), video.getName().startsWith("localvideo-") && video.exists());
        // After the clip is saved the camera goes back to previewing.
        assertEquals(CameraHandle.CameraState.PREVIEWING, page.camera_handle.getState());

        File clip = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1234]);
        }
        AppStart.runScript(activity, "p.openGallery({multiple: false});");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        String picked = SignatureCapturePageTest.awaitLog(activity, "vid:device-gallery-select-single-video|");
        // The path JS receives must point to a file with the clip's 1234 bytes.
        assertEquals(1234, new File(Uri.parse(picked.substring("vid:device-gallery-select-single-video|".length())).getPath()).length());
    }
}
