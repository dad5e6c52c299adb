/*
 * Robolectric tests with native graphics for two photo note pages built from JS. show creates the
 * named page with an event trigger that logs each event as note: followed by its arguments joined
 * with |, reducing any object that has an id to that id. It then gives the page one picture, Save
 * and Delete labels, and a per-test setup script. The tests search the pager for views, edit text
 * fields, press bottom buttons and wait for the matching log line. The last test replaces a sketch
 * cell's data and checks that the new cell carries none of the old drawing.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.sketch.EnSketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The photo notes as JS drives them: ClaimPictureNote and PictureDocument show their photos, take the user's edits and hand them to JS on save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureNotePagesTest {

    /**
     * There are two script runs: the first creates p and shows it, the second fills it in. The
     * setup script runs last, so it can replace the pictures set here, as the sketch test does.
     */
    private static Jalriro show(String page, String setup) throws Exception {
        Jalriro activity = AppStart.launch();
        // A fresh 400 by 300 black photo is written for each call and passed to the page as a file
        // URI.
        File photo = AppStart.photo("note.jpg", 400, 300, Color.BLACK);
        AppStart.runScript(activity, "var p = new Page." + page + "();"
                + "p.setEventTrigger(function(){ console.log('note:' + Array.prototype.map.call(arguments, function(a){ return a && a.id ? a.id : a; }).join('|')); });"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");
        AppStart.runScript(activity, "p.setPictures({title:'Photos', data:[{type:'PICTURE', id:'p1', event:'open', picture:{id:'p1', uri:'" + Uri.fromFile(photo) + "'}}]});"
                + "p.setLabels({positive:'Save', negative:'Delete'});" + setup);
        Pages.settle(activity);
        return activity;
    }

    /**
     * This is a depth-first search that returns the first view of the given type, counting the
     * view itself. For a view that is not a group, the loop stops at once. It returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pager's photo, shown at a real size: at least half as high as it is wide. */
    private static EnThumbnail shownPhoto(Jalriro activity) {
        EnThumbnail photo = find(activity.findViewById(R.id.section_pager), EnThumbnail.class);
        // The check uses integer division. For example, a width of 400 or 401 needs a height of at
        // least 200, so a collapsed zero-height photo fails here.
        assertTrue("the photo is " + photo.getWidth() + "x" + photo.getHeight(), photo.isShown() && photo.getHeight() >= photo.getWidth() / 2);
        return photo;
    }

    @Test
    public void claimPictureNoteSavesTitleAndDescription() throws Exception {
        Jalriro activity = show("ClaimPictureNote", "p.setTitle('Kitchen'); p.setDescription('Crack');");
        shownPhoto(activity);
        EditText text = activity.findViewById(R.id.page_claim_picturenote_text);
        assertEquals("Crack", text.getText().toString());
        text.setText("Crack in the wall");
        // The edit must be reported as dirty before any save.
        SignatureCapturePageTest.awaitLog(activity, "note:dirty");

        LinearLayout buttons = activity.findViewById(R.id.page_claim_picturenote_bottom_buttons);
        // Child 2 of the button row sends save with the title and the edited description, in that
        // order. Child 0 sends negative.
        buttons.getChildAt(2).performClick();
        assertEquals("note:save|Kitchen|Crack in the wall", SignatureCapturePageTest.awaitLog(activity, "note:save"));
        buttons.getChildAt(0).performClick();
        SignatureCapturePageTest.awaitLog(activity, "note:negative");
    }

    @Test
    public void pictureDocumentShowsItsPhotoAndSavesItsTitle() throws Exception {
        Jalriro activity = show("PictureDocument", "p.setTitle('Invoice');");
        EnThumbnail photo = shownPhoto(activity);
        // The thumbnail's first child holds a BitmapDrawable only once the photo has loaded. The
        // test polls up to 50 times, 100 ms apart.
        for (int i = 0; i < 50 && !(((ImageView) photo.getChildAt(0)).getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }
        assertTrue("the photo is shown", ((ImageView) photo.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        photo.performClick();
        // Tapping the photo sends its event, open, with the picture data reduced to p1 by the
        // trigger.
        SignatureCapturePageTest.awaitLog(activity, "note:open|p1");
        EditText title = activity.findViewById(R.id.page_picture_document_title);
        title.setText("Invoice 12");
        SignatureCapturePageTest.awaitLog(activity, "note:dirty");
        ((LinearLayout) activity.findViewById(R.id.page_picture_document_bottom_buttons)).getChildAt(2).performClick();
        assertEquals("note:save|Invoice 12", SignatureCapturePageTest.awaitLog(activity, "note:save"));
    }

    @Test
    public void sketchCellShowsNothingOfTheSketchBeforeIt() throws Exception {
        // The setup replaces the PICTURE item from show with a SKETCH item that holds one path and
        // one node.
        Jalriro activity = show("PictureDocument", "p.setPictures({title:'Sketches', data:[{type:'SKETCH', id:'s1', title:'Floor 1',"
                + " overlay:{paths:[{paint:{stroke:'#ff0000ff'}, path:{actions:[{type:'move',x:0,y:0},{type:'line',x:200,y:200}]}}]},"
                + " nodes:[{id:'n1', location_x:10, location_y:10, icon:'photo'}]}]});");
        EnSketchView sketch = find(activity.findViewById(R.id.section_pager), EnSketchView.class);
        // serialize gives the drawing as JSON with a paths array, and the nodes are read from its
        // history.
        assertEquals(1, sketch.getDrawable().serialize().getJSONArray("paths").length());
        assertEquals(1, sketch.getDrawable().getHistory().getNodes().size());

        // The new sketch has no overlay and no nodes. The cell found afterwards must hold no path
        // or node from s1.
        AppStart.runScript(activity, "p.setPictures({title:'Sketches', data:[{type:'SKETCH', id:'s2', title:'Floor 2'}]});");
        Pages.settle(activity);
        sketch = find(activity.findViewById(R.id.section_pager), EnSketchView.class);
        assertEquals(0, sketch.getDrawable().serialize().getJSONArray("paths").length());
        assertEquals(0, sketch.getDrawable().getHistory().getNodes().size());
    }
}
