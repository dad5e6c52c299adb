/*
 * Checks that the read-only sketch previews of three pages, and a preview whose background picture
 * fails to load, draw the overlay they are given. Each page is built and shown by JS, its fragment
 * is looked up by class, and the first laid-out sketch view under it is rendered into a bitmap.
 * Strongly red pixels in that bitmap are counted, since the overlay's single path is stroked red.
 */
package com.jalriro.ui.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.page.ContentPicker;
import com.jalriro.page.DryingListPage;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask;
import com.jalriro.page.vdom.VirtualDomPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The read-only sketch views of other pages draw the sketch JSON they are given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class SketchPreviewTest {

    /**
     * One path from (0, 0) to (200, 200); its stroke '#ff0000ff' is opaque red in the #RRGGBBAA
     * form that parseRgba reads.
     */
    private static final String OVERLAY = "{paths:[{paint:{stroke:'#ff0000ff'},"
        + " path:{actions:[{type:'move',x:0,y:0},{type:'line',x:200,y:200}]}}]}";
    /**
     * Shows whatever page the script has just bound to p.
     */
    private static final String SHOW = "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');\n";

    @Test
    public void dryingListContentPickerAndVirtualDomDrawTheirSketch() throws Exception {
        Jalriro activity = AppStart.launch();
        // Each script declares a new p, so each call shows its own page, and the check looks up
        // that page's fragment.
        AppStart.runScript(activity, "var p = new Page.DryingList();\n" + SHOW
            + "p.setListItems([{header:{title:'Room'}, items:[{type:'sketch_scroller', buttons:[{overlay:" + OVERLAY + ", reading:'12%', title:'Wall'}]}]}]);");
        assertDrawsTheRedLine(AppStart.find(activity, DryingListPage.DryingListFragment.class).getView());

        AppStart.runScript(activity, "var p = new Page.ContentPicker();\n" + SHOW
            + "p.setListData([{render_type:'sketch', title:'Sketches', content:[{title:'Floor 1', sketch:{overlay:" + OVERLAY + "}}]}]);");
        assertDrawsTheRedLine(AppStart.find(activity, ContentPicker.ContentPickerFragment.class).getView());

        AppStart.runScript(activity, "var p = new Page.VirtualDom();\n"
            + "var conf = p.initialize(function () {}, function (c) {});\n" + SHOW
            + "p.render({ui:{nodeType:'sketchPreview', overlay:" + OVERLAY + ", legacyNodes:[], stickers:[]},"
            + " allowedOrientations:['portraitUp'], backgroundColor:'#ffffffff'}, conf, function () {}, 1);");
        assertDrawsTheRedLine(AppStart.find(activity, VirtualDomPage.VirtualDomFragment.class).getView());
    }

    @Test
    public void aSketchWhoseBackgroundFailsToLoadIsDrawnWithoutIt() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var p = new Page.VirtualDom();\n"
            + "var conf = p.initialize(function () {}, function (c) {});\n" + SHOW
            + "p.render({ui:{nodeType:'sketchPreview', backgroundPicture:{id:'b', uri:'file:///nonexistent.jpg'}, overlay:" + OVERLAY + ", legacyNodes:[], stickers:[]},"
            + " allowedOrientations:['portraitUp'], backgroundColor:'#ffffffff'}, conf, function () {}, 1);");
        EnSketchView view = find(AppStart.find(activity, VirtualDomPage.VirtualDomFragment.class).getView());
        // Polls against a 10 second wall-clock deadline, settling each pass so the load can run;
        // the assert after the loop turns a timeout into a failure.
        long end = System.currentTimeMillis() + 10_000;
        while (view.backgroundPictureLoader.getState() != PictureViewerTask.LoaderState.ERROR && System.currentTimeMillis() < end) {
            AppStart.settle(activity);
        }
        assertEquals(PictureViewerTask.LoaderState.ERROR, view.backgroundPictureLoader.getState());
        AppStart.settle(activity);
        assertDrawsTheRedLine(view);
    }

    private static void assertDrawsTheRedLine(View root) throws Exception {
        EnSketchView view = find(root);
        assertNotNull(view);
        // A path count of 1 shows the overlay JSON was decoded before any pixel is checked.
        assertEquals(1, view.getDrawable().serialize().getJSONArray("paths").length());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A pixel counts as red with red above 200 and green and blue below 80; more than 10 are
        // needed, not an exact shape.
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80) red++;
            }
        }
        assertTrue(red > 10);
    }

    private static EnSketchView find(View root) {
        // Sketch views of width 0 are passed over: they are not laid out, and createBitmap rejects
        // a zero width.
        if (root instanceof EnSketchView && root.getWidth() > 0) return (EnSketchView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EnSketchView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
