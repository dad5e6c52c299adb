/*
 * Shows an Annotate page from JS with a photo, a Save button and two inputs with side controls.
 * The test then types, ticks and taps, and checks the JS event log. The event trigger logs the
 * event name, whether a saved path came with it, and the inputs as JSON. The test waits on those
 * log lines because the events reach JS asynchronously.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.ui.EnCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Annotate as JS drives it: text inputs with asides under a photo; what the user typed and ticked reaches JS with the saved photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotatePageTest {

    @Test
    public void typedInputsAndAsidesReachJsWithThePhoto() throws Exception {
        Jalriro activity = AppStart.launch();
        // A 400 by 300 black JPEG serves as the picture to annotate.
        File photo = AppStart.photo("photo.jpg", 400, 300, Color.BLACK);
        AppStart.runScript(activity, "var p = new Page.Annotate();"
                + "p.setEventTrigger(function(e, path, inputs){ console.log('ann:' + e + '|' + (path ? 'saved' : 'none') + '|' + JSON.stringify(inputs)); });"
                + "p.setPicture({id:'p1', uri:'" + Uri.fromFile(photo) + "'});"
                + "p.setButton('Save', 'primary', false);"
                + "p.setInputs([{content_type:'text', placeholder:'What', right:{type:'checkbox', text:'Urgent', checked:false}},"
                + " {content_type:'number', left:{type:'label', text:'Qty'}, right:{type:'button', text:'Scan', onclick:function(t){ console.log('scan:' + t); }}}], false);"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");

        View viewer = activity.findViewById(R.id.page_picture_viewer);
        // Polls up to 50 times, 100 ms apart, until the picture viewer is visible, so the inputs
        // exist before they are read.
        for (int i = 0; i < 50 && viewer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }
        TableLayout inputs = activity.findViewById(R.id.page_annotate_inputs);
        // Each row keeps its EditText in its tag. The first row has no left item, so its checkbox
        // is child 1; the second row holds its "Qty" label at child 0 and its "Scan" button at
        // child 2.
        TableRow what = (TableRow) inputs.getChildAt(0);
        TableRow qty = (TableRow) inputs.getChildAt(1);
        // Inputs set with keyboard_up false leave the first input unfocused.
        assertFalse(((TextView) what.getTag()).isFocused());
        assertEquals("Qty", ((TextView) qty.getChildAt(0)).getText().toString());
        ((TextView) what.getTag()).setText("Water stain");
        ((EnCheckBox) what.getChildAt(1)).performClick();
        ((TextView) qty.getTag()).setText("3");
        // The first input reports its checkbox as "right": true. The second has a button on its
        // right, so no "right" key appears for it.
        SignatureCapturePageTest.awaitLog(activity, "ann:change|saved|[{\"text\":\"Water stain\",\"right\":true},{\"text\":\"3\"}]");
        // The button's onclick receives the second input's current text, "3".
        qty.getChildAt(2).performClick();
        SignatureCapturePageTest.awaitLog(activity, "scan:3");

        // Save sends a "button" event with the same saved path and inputs as the last change.
        activity.findViewById(R.id.page_picture_button).performClick();
        assertEquals("ann:button|saved|[{\"text\":\"Water stain\",\"right\":true},{\"text\":\"3\"}]",
                SignatureCapturePageTest.awaitLog(activity, "ann:button"));
    }
}
