package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Camera as JS drives it: asking for the camera permission: a refusal reaches JS. */
@RunWith(RobolectricTestRunner.class)
public class CameraPageTest {

    @Test
    public void aRefusedCameraPermissionIsReported() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var p = new Page.Camera();"
                + "p.setEventTrigger(function(){ console.log('cam:' + Array.prototype.join.call(arguments, '|')); });"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');"
                + "p.askPermission(function(ok){ console.log('permission:' + ok); });");

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        SignatureCapturePageTest.awaitLog(activity, "permission:false");
    }
}
