package com.jalriro.jsenv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 4: nativeLocationService reports a refused location permission to JS. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void refusedPermissionIsReported() throws Exception {
        Jalriro activity = AppStart.launch();
        shadowOf(activity.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppStart.runScript(activity, "nativeLocationService.getCurrentLocation({"
                + "onSuccess: function(l) { console.log('location ' + l.latitude); },"
                + "onError: function(e) { console.log('location error ' + e); }});");

        assertTrue(ShadowLog.getLogsForTag("jsenv.Console").stream()
                .anyMatch(l -> l.msg.equals("location error missing_permission")));
    }
}
