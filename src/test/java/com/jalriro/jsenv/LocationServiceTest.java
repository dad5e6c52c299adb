/*
 * Exercises nativeLocationService from JS: one test denies the location permissions, the others
 * grant fine location and let a shadowed fused location client answer. The shadow replaces
 * LocationServices.getFusedLocationProviderClient, so the location JS receives is whatever
 * Robolectric's LocationManager last knew for the GPS provider. Results are read from the jsenv
 * console log, either directly or through NativeAjaxTest.awaitLogs.
 */
package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.List;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * nativeLocationService hands JS the current location, and reports a refused location
 * permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
public class LocationServiceTest {

    @Test
    public void refusedPermissionIsReported() throws Exception {
        Jalriro activity = AppStart.launch();
        // Both fine and coarse location are denied, so neither can stand in for the other.
        shadowOf(activity.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppStart.runScript(activity, "nativeLocationService.getCurrentLocation({"
                + "onSuccess: function(l) { console.log('location ' + l.latitude); },"
                + "onError: function(e) { console.log('location error ' + e); }});");

        // The script logs without the 'T ' prefix, so the raw console log is checked right after
        // runScript returns instead of through awaitLogs.
        assertTrue(ShadowLog.getLogsForTag("jsenv.Console").stream()
                .anyMatch(l -> l.msg.equals("location error missing_permission")));
    }

    /**
     * Google Play services can't run here: its fused location client answers the location the
     * device's LocationManager (Robolectric's) last had.
     */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // The manager is looked up when the client is created, but it is only read later, when
            // getCurrentLocation is called.
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A dynamic proxy implements the client interface: getCurrentLocation answers an
            // already completed task holding the last GPS location, which is null when none was
            // set, and every other method returns null.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) ->
                            method.getName().equals("getCurrentLocation")
                                    ? Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)) : null);
        }
    }

    @Test
    public void currentLocationReachesJs() throws Exception {
        Jalriro activity = AppStart.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.4219);
        location.setLongitude(-122.084);
        location.setTime(1700000000000L);
        // This is the location the shadowed fused client hands back, so the latitude, longitude
        // and setTime value must appear unchanged in the JS log.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        AppStart.runScript(activity, "nativeLocationService.getCurrentLocation({"
                + "onSuccess: function(l) { console.log('T location ' + l.latitude + ' ' + l.longitude + ' ' + l.timestamp); },"
                + "onError: function(e) { console.log('T location error ' + e); }});");

        // awaitLogs strips the 'T ' prefix, so 'T location 37.4219 …' is compared as 'location
        // 37.4219 …'.
        assertEquals(List.of("location 37.4219 -122.084 1700000000000"), NativeAjaxTest.awaitLogs(activity, 1));
    }

    @Test
    public void noLocationFixYetIsNotAnError() throws Exception {
        Jalriro activity = AppStart.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device has no fix yet: the fused client answers a null location.
        AppStart.runScript(activity, "nativeLocationService.getCurrentLocation({"
                + "onSuccess: function(l) { console.log('T location ' + l); },"
                + "onError: function(e) { console.log('T location error ' + e); }});");

        // awaitLogs waits its full 10 s for one message here; an empty list means neither callback
        // ran, since onSuccess with null would have logged 'location null'.
        assertEquals(List.of(), NativeAjaxTest.awaitLogs(activity, 1));
    }
}
