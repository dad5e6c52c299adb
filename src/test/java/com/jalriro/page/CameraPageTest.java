/*
 * Runs the Camera page on Robolectric's shadow of the old camera API. A back and a front camera
 * are registered and the camera permission is granted before launch, so the page can open one. The
 * camera opens and changes state off the test thread, so awaitCamera and awaitState poll the page
 * between short sleeps. Each reopen shows up as a new handle object in the page's camera_handle
 * field. Saving is exercised by running CameraPictureTask directly on a real JPEG. Each outcome is
 * read from a JS log line whose text after the event prefix is a file URI.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.SeekBar;

import androidx.exifinterface.media.ExifInterface;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.camera.CameraHandle;
import com.jalriro.page.camera.CameraPictureTask;
import com.jalriro.ui.EnSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera as JS drives it on Robolectric's old-API camera: preview, flash, exposure, flip, a shot (the shadow camera
 * gives empty JPEG bytes: the error is shown and the camera reopened), a picture saved with its EXIF
 * location reaching JS as picture-taken, gallery picks reaching JS; a refused camera permission reaches JS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPageTest {

    @Test
    public void previewFlashFlipShotSaveAndGalleryPick() throws Exception {
        // Index 0 is the back camera and index 1 the front one; the flip later asserts that the
        // reopened handle faces front.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Granted before launch, so the page opens the camera without asking; the permission test
        // below leaves it ungranted.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var p = new Page.Camera();"
                + "p.setEventTrigger(function(){ console.log('cam:' + Array.prototype.join.call(arguments, '|')); });"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");
        CameraPage.CameraPageFragment page = AppStart.find(activity, CameraPage.CameraPageFragment.class);
        EnSurfaceView preview = activity.findViewById(R.id.page_camera_preview);
        // Passing null as the old handle accepts the first handle the page opens.
        CameraHandle camera = awaitCamera(activity, page, null);
        // The system creates the preview's surface.
        shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        awaitState(activity, camera, CameraHandle.CameraState.PREVIEWING);

        activity.findViewById(R.id.page_camera_flash).performClick();
        Pages.settle(activity);
        // Item 2 of the flash dialog is expected to set FLASH_MODE_OFF in the camera's parameters.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        SeekBar exposure = activity.findViewById(R.id.page_camera_exposure_seek);
        // One DPAD_RIGHT press moves the seek bar one step, which the page applies as exposure
        // compensation 1.
        exposure.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("one step brighter", 1, camera.getParameters().getExposureCompensation());

        activity.findViewById(R.id.page_camera_snap).performClick();
        // The shadow camera's empty JPEG fails the save. A handle different from the previous one
        // shows the camera was reopened after the error.
        camera = awaitCamera(activity, page, camera);
        assertEquals("the empty shot is reported", activity.getString(R.string.error_picture_save_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.findViewById(R.id.page_camera_flip).performClick();
        camera = awaitCamera(activity, page, camera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.info.facing);
        awaitState(activity, camera, CameraHandle.CameraState.PREVIEWING);

        // A camera's JPEG, saved as the page saves a shot, with where it was taken.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 64x48 JPEG at quality 90. Native graphics mode lets compress write actual JPEG
        // bytes that ExifInterface can read back.
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Location where = new Location("gps");
        where.setLatitude(47.5);
        where.setLongitude(8.25);
        // Runs the page's own save task with its picture_saved_callback and the location, so the
        // saved file's EXIF is checked without a camera shot.
        new CameraPictureTask(page.picture_saved_callback, activity, false, 0, false, where, false).execute(jpeg.toByteArray());
        String taken = SignatureCapturePageTest.awaitLog(activity, "cam:picture-taken|");
        // The text after the prefix is a file URI. Its path is opened for EXIF, and the
        // coordinates are compared within 1e-4 degrees.
        double[] latLong = new ExifInterface(Uri.parse(taken.substring("cam:picture-taken|".length())).getPath()).getLatLong();
        assertEquals(47.5, latLong[0], 1e-4);
        assertEquals(8.25, latLong[1], 1e-4);

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            jpeg.writeTo(out);
        }
        AppStart.runScript(activity, "p.openGallery({multiple: true});");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(picked)));
        // The pick comes back as ClipData, the shape a multiple selection takes, not as the result
        // intent's data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        String selected = SignatureCapturePageTest.awaitLog(activity, "cam:device-gallery-select-multiple-photo|");
        File copy = new File(Uri.parse(selected.substring("cam:device-gallery-select-multiple-photo|".length())).getPath());
        // Equal lengths show that the file handed to JS holds the picked JPEG's bytes.
        assertEquals(picked.length(), copy.length());
    }

    /**
     * Polls up to 50 times, about five seconds with the 100 ms sleeps, settling the activity each
     * round. Each round reads the private camera_handle field by reflection until it holds a
     * handle other than old; if none appears, the test fails.
     */
    private static CameraHandle awaitCamera(Jalriro activity, CameraPage.CameraPageFragment page, CameraHandle old) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Pages.settle(activity);
            CameraHandle camera = ReflectionHelpers.getField(page, "camera_handle");
            if (camera != null && camera != old) {
                return camera;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no camera opened");
    }

    /**
     * Polls the same way until the handle reports the wanted state, then asserts it, so a timeout
     * fails showing the state it was left in.
     */
    private static void awaitState(Jalriro activity, CameraHandle camera, CameraHandle.CameraState state) throws InterruptedException {
        for (int i = 0; i < 50 && camera.getState() != state; i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }
        assertEquals(state, camera.getState());
    }

    @Test
    public void aRefusedCameraPermissionIsReported() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var p = new Page.Camera();"
                + "p.setEventTrigger(function(){ console.log('cam:' + Array.prototype.join.call(arguments, '|')); });"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');"
                + "p.askPermission(function(ok){ console.log('permission:' + ok); });");

        // The page's permission request is answered with its own request code, denying every
        // permission asked; JS sees this as false.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        SignatureCapturePageTest.awaitLog(activity, "permission:false");
    }
}
