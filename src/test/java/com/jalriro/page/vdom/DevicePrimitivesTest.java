/*
 * Renders virtual DOM primitives that reach device hardware, using VirtualDomPageTest's helpers,
 * and checks what their change handlers dispatch back to script. JpegCamera replaces the shadow
 * camera's picture bytes with the real JPEG in its static field, and native graphics mode lets
 * that JPEG decode. The first test grants a permission primitive's request, reads a map
 * thumbnail's camera and marker, and fetches the 360-photo page through its WebView client. The
 * second test drives media capture to previewing, answers a device-info request and a picture
 * capture, then focuses the camera button and retakes.
 */
package com.jalriro.page.vdom;

import static com.jalriro.page.vdom.VirtualDomPageTest.OPEN;
import static com.jalriro.page.vdom.VirtualDomPageTest.logs;
import static com.jalriro.page.vdom.VirtualDomPageTest.root;
import static com.jalriro.page.vdom.VirtualDomPageTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.page.SignatureCapturePageTest;
import com.jalriro.ui.EnSurfaceView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Camera, permission, map and 360-photo primitives on Robolectric's devices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePrimitivesTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePrimitivesTest {

    /** A camera whose shot is a real JPEG (Robolectric's gives empty bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set by the test before the camera takes a picture; static because Robolectric creates
         * the shadow instance.
         */
        static byte[] jpeg;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback done) {
            // Keeps the shutter and raw callbacks and the shadow's own sequencing, and only swaps
            // the delivered bytes for jpeg.
            super.takePicture(shutter, raw, (empty, camera) -> done.onPictureTaken(jpeg, camera));
        }
    }

    /**
     * The first child of the root is the vertical box each test renders; its children follow the
     * order of the keyed entries in the tree.
     */
    private static ViewGroup box(Jalriro activity) {
        return (ViewGroup) root(activity).getChildAt(0);
    }

    @Test
    public void permissionMapAndThreeSixtyPhoto() throws Exception {
        Jalriro activity = AppStart.launch();
        // Three entries: a permission primitive asking for picture, a map thumbnail and a 360
        // photo with no picture, in that child order.
        AppStart.runScript(activity, OPEN + "render(box('vertical', ["
            + "{key:'p', child:{nodeType:'permission', value:{key:'p', ratchet:0, content:{requested:['picture'], status:'requesting'}}, onValueChange:{h:'permission'}}},"
            + "{key:'m', child:{nodeType:'mapThumbnail', latitude:45.5, longitude:-73.6}, mainSize:100},"
            + "{key:'t', child:{nodeType:'threeSixtyPhoto', picture:null}, mainSize:100}]), 1);");

        // The user grants what the permission primitive asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grants every permission asked for by calling the activity's result callback directly
        // with the request's own code and names.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        AppStart.settle(activity);
        // After the grant, the permission value goes from ratchet 0 to 1 and from requesting to
        // granted.
        assertTrue(logs().toString(), logs().contains("dispatch [{\"h\":\"permission\"},{\"key\":\"p\",\"ratchet\":1,"
            + "\"content\":{\"requested\":[\"picture\"],\"status\":\"granted\"}}]"));

        // A one-element array, so the callback lambda can hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) box(activity).getChildAt(1)).getMapAsync(m -> map[0] = m);
        AppStart.settle(activity);
        // The map's camera target and its first marker both have to sit at the thumbnail's
        // coordinates.
        assertEquals(45.5, map[0].cameraTarget.latitude, 1e-9);
        assertEquals(-73.6, map[0].markers.get(0).getPosition().longitude, 1e-9);

        WebView photo = (WebView) box(activity).getChildAt(2);
        // The photo WebView is expected to load this page URL.
        String page = "https://raw.photo-viewer.example/assets/three-sixty-photo-primitive.html";
        assertEquals(page, shadowOf(photo).getLastLoadedUrl());
        // A minimal main-frame GET for the page URL, enough for shouldInterceptRequest.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A non-null response here means the client serves the page itself, and the served HTML
        // has to define loadImage.
        String html = new String(shadowOf(photo).getWebViewClient().shouldInterceptRequest(photo, request).getData().readAllBytes());
        assertTrue(html.contains("loadImage"));
    }

    @Test
    public void mediaCaptureAndTheCameraButtonUseTheCamera() throws Exception {
        // A real 64x48 blue JPEG becomes the camera's shot, so the saved picture's size can be
        // checked after decoding.
        JpegCamera.jpeg = Files.readAllBytes(AppStart.photo("shot.jpg", 64, 48, Color.BLUE).toPath());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back camera with id 0, matching desiredCamera below, and CAMERA already granted so
        // no permission prompt interrupts the capture.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Jalriro activity = AppStart.launch();
        // q builds a keyed value with a ratchet and content. tree wraps a media capture primitive
        // and a camera button around the given requests, so later renders can change only the
        // requests.
        AppStart.runScript(activity, OPEN + "function q(k, r, c) { return {key:k, ratchet:r, content:c}; }\n"
            + "function tree(requests) { return box('vertical', [{key:'m', mainSize:200, crossAlign:'fill', child:{nodeType:'mediaCapture',"
            + " desiredCamera:{id:0, mode:'picture'}, requests:requests, onRequestsChange:{h:'requests'}, responses:q('s', 0, []),"
            + " onResponsesChange:{h:'responses'}, onPreviewStateChange:{h:'preview'}, onCaptureStateChange:{h:'capture'},"
            + " zoom:q('z', 0, 1), onZoomChange:{h:'zoom'}}},"
            + " {key:'b', mainSize:60, crossAlign:'fill', child:{nodeType:'cameraImageCaptureButton', value:q('b', 0, {id:'old', uri:'file:///old.jpg'}),"
            + " onValueChange:{h:'photo'}, focus:{focusRef:'cam', focusColor:'#0000ffff', keyboardAction:null, focuser:{label:'Photo'}},"
            + " statusMessages:{grantPermissionButtonText:'Grant', permissionErrorMessage:'No camera', pictureErrorMessage:'Failed',"
            + " requestingPermissionsMessage:'Asking'}}}]); }\n"
            + "render(tree(q('q', 0, [])), 1);");
        // The capture primitive renders as an EnSurfaceView whose first child is the preview
        // SurfaceView.
        EnSurfaceView preview = (EnSurfaceView) box(activity).getChildAt(0);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // The camera opens 500 ms after it is asked for; the system creates the preview's surface.
        for (int i = 0; i < 50 && logs().stream().noneMatch(l -> l.contains("\"previewState\":\"previewing\"")); i++) {
            // Each round gives the looper 600 ms, past the 500 ms open delay. It then reports a
            // 100x100 surface change and settles, for at most 50 rounds, until a previewing state
            // has been dispatched.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 100, 100);
            Thread.sleep(100);
            AppStart.settle(activity);
        }
        SignatureCapturePageTest.awaitLog(activity, "dispatch [{\"h\":\"preview\"},{\"previewState\":\"previewing\"");

        // Raises the requests ratchet to 1 with two requests. The responses are expected at
        // ratchet 2, with device info first and the picture second.
        AppStart.runScript(activity, "render(tree(q('q', 1, [{requestType:'deviceInfo', requestId:'i'},"
            + " {requestType:'capturePicture', requestId:'c', copyToExternalStorage:false}])), 2);");
        String responses = SignatureCapturePageTest.awaitLog(activity, "dispatch [{\"h\":\"responses\"},{\"key\":\"s\",\"ratchet\":2");
        assertTrue(responses, responses.contains("\"cameras\":[{\"id\":0,\"facing\":\"back\""));
        // The log text after "dispatch " is a JSON array of handler and value, and the value's
        // content holds the responses in request order.
        JSONArray content = new JSONArray(responses.substring("dispatch ".length())).getJSONObject(1).getJSONArray("content");
        JSONObject shot = content.getJSONObject(1);
        assertEquals(responses, "capturePictureSuccess", shot.getString("responseType"));
        Bitmap picture = BitmapFactory.decodeFile(Uri.parse(shot.getString("uri")).getPath());
        // The decoded file being 64x48 shows the saved picture is JpegCamera's shot.
        assertEquals("the camera's 64x48 shot", "64x48", picture.getWidth() + "x" + picture.getHeight());

        // Focusing the button opens its camera panel on the picture JS gave; retaking clears it.
        AppStart.runScript(activity, "vdom.requestFocus('cam', function () {});");
        // The page layout is taken from the shown VirtualDomFragment to reach its custom input
        // root.
        VirtualDomPage.VirtualDomLayout page = AppStart.find(activity, VirtualDomPage.VirtualDomFragment.class).page;
        assertEquals(View.VISIBLE, page.customInputMethodRoot.getVisibility());
        ((View) withText(page.customInputMethodRoot, activity.getString(com.jalriro.R.string.input_retake_photo)).getParent()).performClick();
        AppStart.settle(activity);
        // Retaking dispatches the button's value with ratchet 1 and null content, clearing the old
        // photo.
        AppStart.assertLogged("dispatch [{\"h\":\"photo\"},{\"key\":\"b\",\"ratchet\":1,\"content\":null}]");
    }
}
