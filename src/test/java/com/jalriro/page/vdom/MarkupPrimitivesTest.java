/*
 * Renders a page holding a croppableImage and a photoMarkup node side by side, then sends each one
 * request and checks the answer it dispatches back to JS. The first render uses empty request
 * queues. A second render gives both queues ratchet 1 with a crop request for the image and an
 * export request for the markup view. The crop answer comes back on its own, and the test checks
 * that its file decodes as a JPEG. The export needs the markup WebView to report its page
 * finished, and the test then plays the page's part by calling the registered JavaScript interface
 * directly.
 */
package com.jalriro.page.vdom;

import static com.jalriro.page.vdom.VirtualDomPageTest.OPEN;
import static com.jalriro.page.vdom.VirtualDomPageTest.logs;
import static com.jalriro.page.vdom.VirtualDomPageTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.page.SignatureCapturePageTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** croppableImage writes the cropped JPG; photoMarkup runs assets/photo-markup-primitive.html and exports through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkupPrimitivesTest {

    @Test
    public void croppableImageWritesTheCroppedJpgAndPhotoMarkupExportsThroughItsPage() throws Exception {
        Jalriro activity = AppStart.launch();
        // A 400 by 300 black photo in app storage, handed to the croppableImage as a file URI.
        File photo = AppStart.photo("photo.jpg", 400, 300, Color.BLACK);
        // q builds the {key, ratchet, content} values the nodes take. tree takes only the two
        // request queues, so later renders can swap requests while every other property stays the
        // same.
        AppStart.runScript(activity, OPEN + "function q(k, r, c) { return {key:k, ratchet:r, content:c}; }\n"
            + "function tree(crop, mark) { return box('vertical', [{key:'c', mainSize:200, child:{nodeType:'croppableImage',"
            + " pictureJSON:{id:'p', uri:'" + Uri.fromFile(photo) + "'}, placeholder:null, requests:crop, onRequestsChange:{h:'cropRequests'},"
            + " responses:q('cs', 0, []), onResponsesChange:{h:'cropped'}}},"
            + " {key:'m', mainSize:200, child:{nodeType:'photoMarkup', picture:null, focus:null, selectedTool:q('t', 0, 'Freehand'),"
            + " onSelectedToolChange:{h:'tool'}, requests:mark, onRequestsChange:{h:'markRequests'}, responses:q('ms', 0, []),"
            + " onResponsesChange:{h:'marked'}, onIsDirtyChange:{h:'dirty'}, onRevertRequested:{h:'revert'}}}]); }\n"
            + "render(tree(q('cq', 0, []), q('mq', 0, [])), 1);");
                // The markup WebView is the second child of the vertical box under the page root,
                // so the casts depend on the order of the two keyed children.
                WebView markup = (WebView) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(1);
        // Creating the markup node alone makes the WebView load its HTML page.
        assertEquals("https://raw.encircleapp.com/assets/photo-markup-primitive.html", shadowOf(markup).getLastLoadedUrl());
        // Gives work started by the first render half a second to run before the activity is
        // settled.
        Thread.sleep(500);
        AppStart.settle(activity);

        // Ratchet 1 is ahead of the 0 given at the first render, so both nodes take the new
        // content: one crop request c1 and one export request e1.
        AppStart.runScript(activity, "render(tree(q('cq', 1, [{type:'crop', requestId:'c1'}]), q('mq', 1, [{type:'export', requestId:'e1'}])), 2);");
        // awaitLog returns the whole log line. substring(9) drops the nine characters "dispatch ",
        // leaving the argument array, whose element 1 is the new responses value.
        String cropped = SignatureCapturePageTest.awaitLog(activity, "dispatch [{\"h\":\"cropped\"}");
        JSONObject response = new JSONArray(cropped.substring(9)).getJSONObject(1).getJSONArray("content").getJSONObject(0);
        assertEquals(cropped, "cropSuccess", response.getString("type"));
        // inJustDecodeBounds reads only the header, so outMimeType is filled without decoding
        // pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(response.getString("uri")).getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);

        // The page finishes loading and runs the export, handing the marked-up image back through AndroidInterface.
        shadowOf(markup).getWebViewClient().onPageFinished(markup, shadowOf(markup).getLastLoadedUrl());
        // After the finish callback, the last script the view ran is the export call carrying
        // requestId e1.
        assertEquals("processImage('e1')", shadowOf(markup).getLastEvaluatedJavascript());
        // The object registered as AndroidInterface is called through reflection, as the page
        // script would call it, so the test needs no compile-time type for it.
        Object android = shadowOf(markup).getJavascriptInterface("AndroidInterface");
        // Reporting the page as dirty should reach JS as a dirty dispatch with true, which is
        // checked at the end.
        android.getClass().getMethod("setIsDirty", boolean.class).invoke(android, true);
        // exportFileContent takes Base64 content, a JSON string and the request id. Four raw bytes
        // are sent, so the exported file is expected to be 4 bytes long.
        android.getClass().getMethod("exportFileContent", String.class, String.class, String.class)
            .invoke(android, Base64.encodeToString(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, Base64.DEFAULT), "{}", "e1");
        String marked = SignatureCapturePageTest.awaitLog(activity, "dispatch [{\"h\":\"marked\"}");
        response = new JSONArray(marked.substring(9)).getJSONObject(1).getJSONArray("content").getJSONObject(0);
        assertEquals(marked, "exportSuccess", response.getString("type"));
        // 4 matches the four bytes passed to exportFileContent.
        assertEquals(4, new File(Uri.parse(response.getString("uri")).getPath()).length());
        assertTrue(logs().contains("dispatch [{\"h\":\"dirty\"},true]"));
    }
}
