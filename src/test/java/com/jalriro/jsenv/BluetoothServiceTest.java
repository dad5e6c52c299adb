package com.jalriro.jsenv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** nativeBluetooth hands advertisements to JS; Bluetooth off is reported. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    private static String listen(String key, String company) {
        return "nativeBluetooth.addAdvertisementListener({key: '" + key + "', companyIdentifier: " + company + ","
                + "onAdvertisementReceived: function(a) { console.log('ad ' + a.rssi + ' ' + a.manufacturerDataBytes.join(',')); },"
                + "onError: function(e) { console.log('bluetooth error ' + e); }});";
    }

    /** The listener registers on the IO pool, so JS hears back a little later. */
    private static boolean heard(Jalriro activity, String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            AppStart.settle(activity);
            if (ShadowLog.getLogsForTag("jsenv.Console").stream().anyMatch(l -> l.msg.equals(text))) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void debugAdvertisementReachesJs() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, listen("debug", "[255, 255]"));
        assertTrue(heard(activity, "ad -50 -1,-1,1,50,0,0,0,0,0,0,0"));
        AppStart.runScript(activity, "nativeBluetooth.removeAdvertisementListener('debug');");
    }

    @Test
    public void bluetoothOffIsReported() throws Exception {
        Jalriro activity = AppStart.launch();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppStart.runScript(activity, listen("beacons", "[76, 0]"));
        assertTrue(heard(activity, "bluetooth error BluetoothNotEnabled"));
    }
}
