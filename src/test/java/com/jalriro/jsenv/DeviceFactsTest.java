package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Jobs 8, 9, 10: the key vault answers an absent key; change streams follow the activity's resume
 * and pause; network, battery and file facts reach JS.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    @Test
    public void keyVaultAnswersAnAbsentKey() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var Key = Packages.com.jalriro.jsenv.NativeKeyVault.Key;"
                + "console.log('T ' + nativeKeyVault.retrieveValue(Key.PENDO_APP_KEY) + ' '"
                + " + nativeKeyVault.retrieveValue(Key.ZENDESK_CHANNEL_ID));");
        assertEquals(List.of("null null"), NativeAjaxTest.awaitLogs(activity, 1));
    }

    @Test
    public void changeStreamsFollowResumeAndPause() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "ChangeStreaming.setHandlers("
                + "function () { console.log('T start'); }, function () { console.log('T close'); });");
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        assertEquals(List.of("close", "start"), NativeAjaxTest.awaitLogs(activity, 2));
    }

    @Test
    public void networkBatteryAndFileFacts() throws Exception {
        Jalriro activity = AppStart.launch();
        File file = new File(activity.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        shadowOf(Looper.getMainLooper()).idle();
        String facts = "console.log('T ' + [isOnline(), wifiReachable(), wwanReachable(), deviceSignalType(),"
                + " deviceBatteryPercentage(), validateFile('file://" + file.getPath() + "'),"
                + " validateFile('http://127.0.0.1/abc.txt')].join(' '));";
        AppStart.runScript(activity, facts);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        AppStart.runScript(activity, facts);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppStart.runScript(activity, facts);

        String sha = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        assertEquals(List.of("true false true WWAN 57 " + sha + " ",
                "true true true Wifi 57 " + sha + " ",
                "false false false Unknown 57 " + sha + " "), NativeAjaxTest.awaitLogs(activity, 3));
    }
}
