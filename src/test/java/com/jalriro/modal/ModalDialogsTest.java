/*
 * Drives JS-built dialogs through real clicks: a ModalForm's buttons report the typed values
 * through its event trigger, and the sketch editor's text and measurement tools open dialogs whose
 * saved text appears in the JSON the 'done' event hands JS. Helpers pick a sketch tool through the
 * toolbar, send synthetic touches, type into a dialog's first EditText and save, and join console
 * messages by prefix for the assertions. AppStart.settle follows each UI action so its effects are
 * in place before the next one.
 */
package com.jalriro.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.SketchEditorPage;
import com.jalriro.ui.sketch.EnSketchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The modal form shown from JS returns the values typed (save) or its negative button;
 * the sketch editor's text and measurement dialogs put what the user typed into the sketch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModalDialogsTest {

    @Test
    public void modalFormReturnsItsValues() throws Exception {
        Jalriro activity = AppStart.launch();
        // setFields runs after show, so fields can be set on a form that is already showing.
        AppStart.runScript(activity, "var m = new Page.ModalForm();"
                + "m.setEventTrigger(function (e, d) { console.log('modal ' + e + ' ' + JSON.stringify(d || null)); });"
                + "m.setLabels({positive: 'Add', negative: 'Cancel'});"
                + "m.show();"
                + "m.setFields([{type: 'text', key: 'room', label: 'Room'}]);");
        // The form lives in a fragment, and its dialog is an AlertDialog whose buttons can be
        // clicked directly.
        FormModal.FormModalFragment fragment = AppStart.find(activity, FormModal.FormModalFragment.class);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        EditText room = firstEditText(dialog.getWindow().getDecorView());
        room.setText("Attic");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(activity);
        // The negative event carries no data, and d || null turns it into null, so it logs 'modal
        // negative null'.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppStart.settle(activity);
        AppStart.runScript(activity, "m.dispose();");
        // After dispose the fragment must be gone from the activity.
        assertNull(AppStart.find(activity, FormModal.FormModalFragment.class));

        assertEquals("modal save {\"room\":\"Attic\"} | modal negative null", logs("modal "));
    }

    @Test
    public void modalFormAnswersAValueForAnIdWithoutAField() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var m = new Page.ModalForm();"
                + "m.setEventTrigger(function () {});"
                + "m.show();"
                + "m.setFields([{type: 'text', key: 'room', label: 'Room'}]);"
                + "m.getFieldValue('floor', function (v) { console.log('value ' + v); });");
        // An id with no field still calls back, with null.
        assertEquals("value null", logs("value "));
    }

    @Test
    public void sketchDialogsReturnWhatWasTyped() throws Exception {
        Jalriro activity = AppStart.launch();
        // setChild puts the editor on screen, the 'edit' toolbar shows the drawing tools, and an
        // empty overlay starts the sketch with no paths or text.
        AppStart.runScript(activity, "var sketch = new Page.SketchEditor();\n"
                + "sketch.setEventTrigger(function (e, json) { if (e == 'done') console.log('sketch ' + JSON.stringify(json)); });\n"
                + "Page.Navigator.setChild(sketch, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');\n"
                + "sketch.setToolbar({type:'edit'});\n"
                + "sketch.setOverlay({paths: [], text: []});\n");
        View page = AppStart.find(activity, SketchEditorPage.SketchEditorFragment.class).requireView();
        EnSketchView view = page.findViewById(R.id.page_sketch_editor_sketchview);
        // Read after layout so touch points can be placed relative to the view's size.
        float w = view.getWidth(), h = view.getHeight();

        // Text tool: a tap asks for the text.
        pickTool(activity, page, R.id.sketch_toolbar_edit_drawtool_picker_text, R.id.sketch_toolbar_edit_drawtool_text_save);
        // Down and up at the same point 50 ms apart count as a tap with the text tool.
        touch(view, MotionEvent.ACTION_DOWN, w / 4, h / 4, 0);
        touch(view, MotionEvent.ACTION_UP, w / 4, h / 4, 50);
        AppStart.settle(activity);
        save(activity, AppStart.find(activity, SketchTextEditorDialog.class), "Pantry");

        // Measurement tool: a drag asks for the measurement's text.
        pickTool(activity, page, R.id.sketch_toolbar_edit_drawtool_picker_measurement, R.id.sketch_toolbar_edit_drawtool_measurement_save);
        // A horizontal drag across the lower half, from a quarter to three quarters of the width,
        // draws the measurement.
        touch(view, MotionEvent.ACTION_DOWN, w / 4, h * 3 / 4, 0);
        touch(view, MotionEvent.ACTION_MOVE, w * 3 / 4, h * 3 / 4, 50);
        touch(view, MotionEvent.ACTION_UP, w * 3 / 4, h * 3 / 4, 100);
        AppStart.settle(activity);
        save(activity, AppStart.find(activity, SketchMeasurementEditorDialog.class), "12 ft");

        page.findViewById(R.id.page_sketch_editor_done).performClick();
        AppStart.settle(activity);
        // logs joins every matching message, so this relies on exactly one 'done' event having
        // been logged.
        String done = logs("sketch ");
        JSONObject json = new JSONObject(done.substring("sketch ".length()));
        assertEquals(done, "Pantry", json.getJSONArray("text").getJSONObject(0).getString("text"));
        // Only checks that the measurement text appears somewhere in the JSON, not under which
        // key.
        assertTrue(done, done.contains("\"12 ft\""));
    }

    /**
     * Opens the draw menu, chooses the tool, then presses the given button, settling after each
     * click so the next view is ready.
     */
    private static void pickTool(Jalriro activity, View page, int tool, int start) {
        page.findViewById(R.id.sketch_toolbar_edit_primary_draw).performClick();
        AppStart.settle(activity);
        page.findViewById(tool).performClick();
        AppStart.settle(activity);
        page.findViewById(start).performClick();
        AppStart.settle(activity);
    }

    private static void touch(View view, int action, float x, float y, long after) {
        long t = SystemClock.uptimeMillis();
        // The event time is the down time plus after, so a gesture's events carry growing times:
        // 0, 50 and 100 ms for the drag. A metaState of 0 means no modifier keys are down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + after, action, x, y, 0));
    }

    private static void save(Jalriro activity, androidx.fragment.app.DialogFragment fragment, String text) {
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(activity);
    }

    private static String logs(String prefix) {
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            // Messages are joined with ' | ' in log order, with no separator before the first.
            if (item.msg.startsWith(prefix)) seen.append(seen.length() == 0 ? "" : " | ").append(item.msg);
        }
        return seen.toString();
    }

    private static EditText firstEditText(View view) {
        // Searches depth first and returns the first EditText found, or null when the tree has
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
