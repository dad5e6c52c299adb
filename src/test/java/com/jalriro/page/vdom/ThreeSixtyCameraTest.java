/*
 * Serves a fake 360 camera over HTTP on a loopback port, points the camera client at it through a
 * system property, and drives a mediaCaptureThreeSixty node from JS against it. One handler
 * answers every request. It records each command by the name field of a JSON body, or by the URL
 * path when there is no such field, and replies from a fixed table. The test waits for the preview
 * updater to report success. It then renders a second request list asking for device info and a
 * picture, and polls the logs for the responses dispatch. Finally it checks the fields against
 * what the fake camera and the shadowed Wi-Fi state supplied.
 */
package com.jalriro.page.vdom;

import static com.jalriro.page.vdom.VirtualDomPageTest.OPEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.page.SignatureCapturePageTest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * mediaCaptureThreeSixty on the 360-camera stand-in, pointed (setting thetaclient.endpoint)
 * at a camera this test serves on 127.0.0.1: connect with live preview, device info (battery, SSID), capture and download.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreeSixtyCameraTest {
    /**
     * Created in the test and stopped in stop(). It stays null if the test fails before creating
     * it.
     */
    private HttpServer camera;

    @After
    public void stop() {
        // stop(0) closes at once without waiting for open exchanges. The endpoint property is
        // cleared so later tests in the same JVM do not reach this closed port.
        if (camera != null) camera.stop(0);
        System.clearProperty("thetaclient.endpoint");
    }

    @Test
    public void connectsPreviewsReportsTheDeviceAndCapturesAPicture() throws Exception {
        // A 64 by 32 bitmap compressed to JPEG at quality 90. The same bytes serve as the live
        // preview frame and as the downloaded picture.
        Bitmap shot = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The handler adds commands on server threads while the test reads the list on its own
        // thread, hence a copy-on-write list.
        List<String> commands = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length to
        // the system default.
        camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Built from the port actually bound. It ends with a slash so paths can be appended to it.
        String base = "http://127.0.0.1:" + camera.getAddress().getPort() + "/";
        camera.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // (?s) lets . span newlines, and the group captures the first quoted value after
            // "name":. For example, a body with "name":"camera.takePicture" gives
            // camera.takePicture, while a bodiless GET of /osc/info keeps its path.
            String name = body.contains("\"name\"") ? body.replaceAll("(?s).*\"name\":\"([^\"]+)\".*", "$1") : path;
            commands.add(name);
            byte[] out;
            switch (name) {
                case "/osc/info": out = "{\"model\":\"RICOH THETA X\"}".getBytes(); break;
                case "/osc/state": out = "{\"state\":{\"batteryLevel\":0.8}}".getBytes(); break;
                case "camera.getOptions": out = "{\"state\":\"done\",\"results\":{\"options\":{\"remainingPictures\":42}}}".getBytes(); break;
                // fileUrl points back at this server, so the picture download arrives here as the
                // path /files/R001.JPG.
                case "camera.takePicture": out = ("{\"state\":\"done\",\"results\":{\"fileUrl\":\"" + base + "files/R001.JPG\"}}").getBytes(); break;
                case "camera.getLivePreview": case "/files/R001.JPG": out = jpeg.toByteArray(); break;
                // Any other command, such as setting options, gets a bare done state.
                default: out = "{\"state\":\"done\"}".getBytes();
            }
            // The length is known in advance, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        });
        camera.start();
        // Set before the activity launches, along with the Wi-Fi state below.
        System.setProperty("thetaclient.endpoint", base);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is stored with surrounding quotes, the form WifiInfo reports. The device info
        // is expected to carry it without them.
        shadowOf(wifi).setSSID("\"THETA123.OSC\"");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        Jalriro activity = AppStart.launch();
        // cam takes the request list and its ratchet. The responses, preview and progress values
        // all start at ratchet 0 with empty content, and each change is dispatched under its own
        // handler name.
        AppStart.runScript(activity, OPEN + "function cam(requests, ratchet) { return {nodeType:'mediaCaptureThreeSixty',"
            + " threeSixtyCameraMode:{mode:'single', timeShiftFirstInterval:0, timeShiftSecondInterval:0, singleShutterDelay:0},"
            + " requests:{key:'q', ratchet:ratchet, content:requests}, onRequestsChange:{h:'requests'},"
            + " responses:{key:'r', ratchet:0, content:[]}, onResponsesChange:{h:'responses'},"
            + " previewUpdater:{key:'p', ratchet:0, content:''}, onPreviewUpdaterChange:{h:'preview'},"
            + " progressUpdater:{key:'g', ratchet:0, content:''}, onProgressUpdaterChange:{h:'progress'}}; }\n"
            + "render(cam([], 0), 1);");
        // The preview updater moving to ratchet 1 with content "successful" shows the node
        // connected and started live preview.
        SignatureCapturePageTest.awaitLog(activity, "dispatch [{\"h\":\"preview\"},{\"key\":\"p\",\"ratchet\":1,\"content\":\"successful\"}]");
        assertTrue(commands.toString(), commands.contains("camera.getLivePreview"));

        // Ratchet 1 is ahead of the first render's 0, so both requests are taken: device info as i
        // and a capture as c.
        AppStart.runScript(activity, "render(cam([{requestType:'threeSixtyDeviceInfo', requestId:'i'},"
            + " {requestType:'capturePicture', requestId:'c', copyToExternalStorage:false}], 1), 2);");
        String last = null;
        // Polls up to 100 times at 100 ms, about ten seconds. Each pass keeps the newest responses
        // dispatch and stops once it mentions capturePicture, since the device info can arrive
        // first.
        for (int i = 0; i < 100 && (last == null || !last.contains("capturePicture")); i++) {
            Thread.sleep(100);
            AppStart.settle(activity);
            for (String log : VirtualDomPageTest.logs()) if (log.startsWith("dispatch [{\"h\":\"responses\"}")) last = log;
        }
        // Element 1 of the dispatch arguments is the responses value. Its content lists the
        // answers in request order, with info at 0 and the capture at 1.
        JSONArray responses = new JSONArray(last.substring("dispatch ".length())).getJSONObject(1).getJSONArray("content");
        JSONObject info = responses.getJSONObject(0).getJSONObject("threeSixtyDeviceInfo");
        assertEquals("RICOH THETA X", info.getString("cameraName"));
        // The fake /osc/state reports batteryLevel 0.8, which the node reports as 80.
        assertEquals(80, info.getInt("batteryLevel"));
        assertEquals("THETA123.OSC", info.getString("wifiSsid"));
        // 42 comes from the camera.getOptions reply.
        assertEquals(42, info.getInt("remainingPictures"));
        JSONObject captured = responses.getJSONObject(1);
        assertEquals(last, "capturePictureSuccess", captured.getString("responseType"));
        // The downloaded picture was written to a non-empty local file.
        assertTrue(new File(Uri.parse(captured.getString("uri")).getPath()).length() > 0);
        assertTrue(commands.toString(), commands.contains("camera.takePicture") && commands.contains("/files/R001.JPG"));
    }
}
