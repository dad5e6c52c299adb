/*
 * Drives the launcher activity through a back press, a dispose broadcast, pause and resume, and a
 * permission result, with the data directory's free space faked through ShadowStatFs before each
 * launch. Tests that need JS reset the process-wide singletons first and settle the JS thread and
 * main looper between steps; the low-storage tests poll for the dialog because it can appear only
 * after setup returns.
 */
package com.jalriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Jobs 4 and 9: back on the first page reaches JS as the navigator's "back" event; the
 * DISPOSE_ACTIVITY broadcast finishes the activity; low free storage at the start shows a warning;
 * a refused permission at the start shows the permissions dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void backReachesJsAndDisposeFinishes() throws Exception {
        // Registers 100,000 total and 50,000 free and available blocks for the data directory,
        // enough that the null-dialog check below must hold.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Jalriro activity = AppStart.launch();

        activity.onBackPressed();
        AppStart.settle(activity);
        assertTrue(ShadowLog.getLogsForTag("jsenv.Console").stream()
                .anyMatch(item -> item.msg.equals("navigator event: back")));

        assertNull("enough free storage: no warning", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
        // setPackage makes the broadcast explicit to this app; idling the main looper delivers it
        // to the activity before isFinishing is checked.
        activity.sendBroadcast(new Intent(Jalriro.DISPOSE_ACTIVITY).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowFreeStorageWarnsAtStart() throws Exception {
        // Only 100 free blocks, little enough that the start shows the low-space warning.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        Jalriro activity = AppStart.launch();
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            AppStart.settle(activity);
        }
        assertEquals(activity.getString(R.string.low_disk_space_remaining),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void lowFreeStorageWarnsAgainAfterPauseAndResume() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        // The activity is built by hand instead of through AppStart.launch so the
        // ActivityController stays available for pause and resume; the reset and permission grants
        // match what launch does.
        AppStart.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ActivityController<Jalriro> controller = Robolectric.buildActivity(Jalriro.class).setup();
        AlertDialog first = awaitDialog(controller.get(), null);
        first.dismiss();

        controller.pause().resume();
        // Passing the dismissed dialog as previous makes awaitDialog wait for a newer one, so a
        // distinct dialog shows the check ran again on resume.
        assertNotSame(first, awaitDialog(controller.get(), first));
    }

    /**
     * Polls up to 50 times at 50 ms, settling each round, until the latest dialog differs from
     * previous; it then returns the latest one, which is still previous if none newer came.
     */
    private static AlertDialog awaitDialog(Jalriro activity, AlertDialog previous) throws Exception {
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
            Thread.sleep(50);
            AppStart.settle(activity);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusedPermissionShowsTheDialog() {
        Jalriro activity = Robolectric.buildActivity(Jalriro.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result array lines up with the requested permissions: denying the first while
        // granting the second must make the activity add its PermissionsDialog fragment under that
        // tag.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PermissionsDialog")
                instanceof Jalriro.PermissionsDialog);
    }
}
