package com.jalriro.model.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.SketchEditorPage;
import com.jalriro.ui.sketch.EnSketchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The sketch editor opened from JS with a sketch's JSON, as the JS app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchEditorTest {

    private static final String SKETCH = "{paths:[{paint:{stroke:'#ff0000ff'},"
        + " path:{actions:[{type:'move',x:0,y:0},{type:'line',x:200,y:200}]}}],"
        + " text:[{text:'Kitchen', paint:{text_size:1, text_paint:'#000000ff'}, location_x:20, location_y:150}]}";

    private static Jalriro open() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var sketch = new Page.SketchEditor();\n"
            + "sketch.setEventTrigger(function (e, json) { console.log('sketch ' + e + ' ' + JSON.stringify(json)); });\n"
            + "Page.Navigator.setChild(sketch, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');\n"
            + "sketch.setToolbar({type:'edit'});\n"
            + "sketch.setOverlay(" + SKETCH + ");\n"
            + "sketch.centre();\n");
        return activity;
    }

    private static View page(Jalriro activity) {
        return AppStart.find(activity, SketchEditorPage.SketchEditorFragment.class).getView();
    }

    private static String lastLog(String prefix) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            if (item.msg.startsWith(prefix)) last = item.msg.substring(prefix.length());
        }
        return last;
    }

    @Test
    public void doneSerializesTheOpenedSketchBackToJs() throws Exception {
        Jalriro activity = open();
        page(activity).findViewById(R.id.page_sketch_editor_done).performClick();
        AppStart.settle(activity);

        String done = lastLog("sketch done ");
        assertNotNull(done);
        JSONObject json = new JSONObject(done);
        JSONObject path = json.getJSONArray("paths").getJSONObject(0);
        assertEquals("#ff0000ff", path.getJSONObject("paint").getString("stroke"));
        JSONArray actions = path.getJSONObject("path").getJSONArray("actions");
        assertEquals("line", actions.getJSONObject(1).getString("type"));
        assertEquals(200, actions.getJSONObject(1).getDouble("x"), 0.01);
        JSONObject text = json.getJSONArray("text").getJSONObject(0);
        assertEquals("Kitchen", text.getString("text"));
        assertEquals(150, text.getDouble("location_y"), 0.01);

        page(activity).findViewById(R.id.page_sketch_editor_back).performClick();
        AppStart.settle(activity);
        assertNotNull(lastLog("sketch back"));
    }

    @Test
    public void undoAndRedoADeletedLine() throws Exception {
        Jalriro activity = open();
        View page = page(activity);
        EnSketchView view = page.findViewById(R.id.page_sketch_editor_sketchview);
        SketchHistory history = view.getDrawable().getHistory();

        // Tap the line (centred in the view) and delete it from the toolbar.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle(activity);
        page.findViewById(R.id.sketch_toolbar_highlight_standard_delete).performClick();
        AppStart.settle(activity);
        assertEquals(0, view.getDrawable().serialize().getJSONArray("paths").length());

        // Undo past the first state stops there.
        for (int i = 0; i < 3; i++) page.findViewById(R.id.page_sketch_editor_undo).performClick();
        assertFalse(history.hasUndo());
        assertEquals(1, view.getDrawable().serialize().getJSONArray("paths").length());

        for (int i = 0; i < 3; i++) page.findViewById(R.id.page_sketch_editor_redo).performClick();
        assertFalse(history.hasRedo());
        assertEquals(0, view.getDrawable().serialize().getJSONArray("paths").length());
    }
}
