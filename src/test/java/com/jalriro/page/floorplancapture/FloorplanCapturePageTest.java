/*
 * Shows the floor plan capture page from script and walks through its checks under Robolectric.
 * Each test runs SHOW after setting up the simulated device, and that setup decides which dialog
 * the page opens. The tests cover a blocked model, a device lacking a back camera and gyroscope,
 * and the full path. That path runs from the ARCore dialog through permissions and coaching to a
 * launched scan activity, whose result folder reaches script as an fc: console line.
 */
package com.jalriro.page.floorplancapture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.SignatureCapturePageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

/** FloorplanCapture as JS drives it: the page's checks (blocklist, ARCore, permissions), the launch and the scan's result to JS. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanCapturePageTest {

    /**
     * The event trigger joins its arguments with '|' after an fc: prefix, so a finished scan logs
     * fc:scanFinished followed by the folder.
     */
    private static final String SHOW = "var p = new Page.FloorplanCapture();"
            + "p.setEventTrigger(function(){ console.log('fc:' + Array.prototype.join.call(arguments, '|')); });"
            + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');";

    @Test
    public void aBlockedDeviceGetsAnErrorAndClosingItCancels() throws Exception {
        // The model is set before launch so the page sees it when shown; this test expects the
        // page to reject it.
        ShadowBuild.setModel("Nexus 5");
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, SHOW);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.floorplan_capture_error_dialog).getVisibility());
        assertEquals(activity.getString(R.string.android_floor_plan_scan_device_not_supported),
                ((TextView) activity.findViewById(R.id.floorplan_capture_error_message)).getText().toString());
        // Closing the error dialog has to raise scanCanceled to script.
        activity.findViewById(R.id.floorplan_capture_error_close_button).performClick();
        SignatureCapturePageTest.awaitLog(activity, "fc:scanCanceled");
    }

    @Test
    public void aDeviceWithoutBackCameraOrGyroscopeCannotRunARCore() throws Exception {
        // Nothing registers a back camera or gyroscope here, so the page has to report ARCore as
        // unsupported.
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, SHOW);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.floorplan_capture_error_dialog).getVisibility());
        assertEquals(activity.getString(R.string.android_ar_core_not_supported),
                ((TextView) activity.findViewById(R.id.floorplan_capture_error_message)).getText().toString());
    }

    @Test
    public void arCoreThenPermissionsThenTheScanWhoseFolderReachesJs() throws Exception {
        // A back camera plus a gyroscope and an accelerometer let the page count ARCore as
        // supported, while its package is still missing.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        Jalriro activity = AppStart.launch();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppStart.runScript(activity, SHOW);

        // ARCore supported but not installed: its dialog; Cancel cancels, it asks no install.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floorplan_capture_ar_core_required_modal).getVisibility());
        activity.findViewById(R.id.floorplan_capture_ar_core_required_cancel).performClick();
        SignatureCapturePageTest.awaitLog(activity, "fc:scanCanceled");
        // No activity is started by Cancel, so no install screen is opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Installed: the permissions are checked next.
        PackageInfo arCore = new PackageInfo();
        // Installing a package under ARCore's package name makes the page find ARCore installed
        // when Continue is tapped.
        arCore.packageName = "com.google.ar.core";
        shadowOf(activity.getPackageManager()).installPackage(arCore);
        activity.findViewById(R.id.floorplan_capture_ar_core_required_continue).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floorplan_capture_permissions_dialog).getVisibility());

        // Accepting asks for them; a refusal leaves the dialog up.
        activity.findViewById(R.id.floorplan_capture_permissions_accept_button).performClick();
        AppStart.settle(activity);
        // Nothing has been granted yet, so the request goes out with CAMERA first and the dialog
        // stays up.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floorplan_capture_permissions_dialog).getVisibility());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the three permissions are granted, the same button leads to the coaching dialog.
        activity.findViewById(R.id.floorplan_capture_permissions_accept_button).performClick();
        AppStart.settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floorplan_capture_coaching_dialog).getVisibility());

        activity.findViewById(R.id.floorplan_capture_initiate_scan_button).performClick();
        // Starting the scan launches FloorPlanCaptureActivity for a result.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FloorPlanCaptureActivity.class.getName(), started.getComponent().getClassName());
        // The result is fed back as if the scan activity had finished, and the ResultScanFolder
        // extra is expected to reach script unchanged.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("ResultScanFolder", "file:///scans/1"));
        SignatureCapturePageTest.awaitLog(activity, "fc:scanFinished|file:///scans/1");
    }
}
