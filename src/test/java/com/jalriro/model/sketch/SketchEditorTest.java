/*
 * Robolectric end-to-end tests of the sketch editor page. Each test opens it through a JS script
 * that builds Page.SketchEditor, and the script's event trigger logs every event to the JS
 * console, where lastLog reads it back from ShadowLog. Each test then drives the page with toolbar
 * clicks, synthetic MotionEvents on EnSketchView and dialog answers, each followed by settle so
 * queued work is done. Most tests end with done(), which makes JS log the serialized sketch, and
 * they assert on that JSON. Sketch coordinates in dp become view pixels through at(), which
 * applies the display density and the view's draw matrix.
 */
package com.jalriro.model.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.shape.SketchArea;
import com.jalriro.model.sketch.shape.SketchArrow;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.shape.SketchText;
import com.jalriro.model.sketch.state.SketchState;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.page.SketchEditorPage;
import com.jalriro.ui.EnToggleBar;
import com.jalriro.ui.sketch.EnSketchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The sketch editor opened from JS with a sketch's JSON, as the JS app opens it, and used by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchEditorTest {

    /**
     * A JS object literal, spliced unchanged into the script, holding one red line from (0,0) to
     * (200,200) and one text label.
     */
    private static final String SKETCH = "{paths:[{paint:{stroke:'#ff0000ff'},"
        + " path:{actions:[{type:'move',x:0,y:0},{type:'line',x:200,y:200}]}}],"
        + " text:[{text:'Kitchen', paint:{text_size:1, text_paint:'#000000ff'}, location_x:20, location_y:150}]}";

    /**
     * Set by open, so every test has to call open before using the helpers below.
     */
    Jalriro activity;
    View page;
    EnSketchView view;

    /** Opens the editor as JS does; events reach JS, which logs them and answers a new node with setNodes. */
    private void open(String sketch) throws Exception {
        // Only the node:photos:add event gets an answer: setNodes adds node n1 at the two logged
        // coordinates, so a tap in node mode leaves a node that the tests can find.
        activity = AppStart.launch();
        AppStart.runScript(activity, "var sketch = new Page.SketchEditor();\n"
            + "sketch.setEventTrigger(function (e, a, b) {\n"
            + "  console.log('sketch ' + e + ' ' + JSON.stringify(a) + (b === undefined ? '' : ' ' + b));\n"
            + "  if (e == 'node:photos:add') sketch.setNodes([{id:'n1', namespace:'photos', icon:'photo', location_x:a, location_y:b}]);\n"
            + "});\n"
            + "Page.Navigator.setChild(sketch, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');\n"
            + "sketch.setToolbar({type:'edit'});\n"
            + "sketch.setOverlay(" + sketch + ");\n"
            + "sketch.centre();\n");
        page = AppStart.find(activity, SketchEditorPage.SketchEditorFragment.class).getView();
        view = page.findViewById(R.id.page_sketch_editor_sketchview);
    }

    /** The last message JS logged that starts with prefix, without it; null if none. */
    public static String lastLog(String prefix) {
        String last = null;
        // Every match overwrites the previous one, so the newest matching line wins. The prefix is
        // cut off, leaving only the event's arguments.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            if (item.msg.startsWith(prefix)) last = item.msg.substring(prefix.length());
        }
        return last;
    }

    private void settle() {
        AppStart.settle(activity);
        // Advancing the main looper by 500 ms runs delayed posts, and the second settle runs
        // whatever those posts queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppStart.settle(activity);
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        settle();
    }

    /** Draw button (once more if it went back to the last tool), the tool in the picker, the tool's save button. */
    private void pick(int tool, int save) {
        click(R.id.sketch_toolbar_edit_primary_draw);
        View button = page.findViewById(tool);
        // The draw button can reopen the last tool instead of the picker, so a missing or hidden
        // tool button needs a second click. A save of 0, as for the room tool, skips the save
        // click.
        if (button == null || !button.isShown()) click(R.id.sketch_toolbar_edit_primary_draw);
        click(tool);
        if (save != 0) click(save);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and the event time are the same and the meta state is 0. The event is
        // recycled after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // A midpoint move comes first, so the view sees two moves before the up, as in a real
        // drag.
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    /** Types into the dialog the tool opened and saves it. */
    private void answerDialog(int input, String text) {
        // The latest dialog is the one the tool just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Where the sketch point (x, y), in dp, is on the view. */
    private float[] at(float x, float y) {
        float density = view.getResources().getDisplayMetrics().density;
        // The point is first scaled from dp to pixels in sketch space. For example, at density 2
        // the point (50, 0) becomes (100, 0), and then the draw matrix maps it to where the view
        // shows it.
        float[] p = {x * density, y * density};
        view.getDrawMatrix().mapPoints(p);
        return p;
    }

    private void tapAt(float x, float y) {
        float[] p = at(x, y);
        tap(p[0], p[1]);
    }

    private void dragAt(float x0, float y0, float x1, float y1) {
        float[] p = at(x0, y0), q = at(x1, y1);
        drag(p[0], p[1], q[0], q[1]);
    }

    /** Taps the last colour of a picker, once the screen has shown it (it sizes its swatches when drawn). */
    private void pickLastColor(int picker) {
        View v = page.findViewById(picker);
        // Drawing onto an off-screen bitmap lays out the swatches. The tap at 90% of the width and
        // half the height then lands on the last one.
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * 0.9f, v.getHeight() / 2f, 0));
        settle();
    }

    private JSONObject done() throws Exception {
        click(R.id.page_sketch_editor_done);
        // The done button makes JS log "sketch done " followed by the sketch's JSON, which is
        // parsed here.
        return new JSONObject(lastLog("sketch done "));
    }

    @Test
    public void doneSerializesTheOpenedSketchBackToJs() throws Exception {
        open(SKETCH);
        JSONObject json = done();
        JSONObject path = json.getJSONArray("paths").getJSONObject(0);
        assertEquals("#ff0000ff", path.getJSONObject("paint").getString("stroke"));
        JSONArray actions = path.getJSONObject("path").getJSONArray("actions");
        assertEquals("line", actions.getJSONObject(1).getString("type"));
        assertEquals(200, actions.getJSONObject(1).getDouble("x"), 0.01);
        JSONObject text = json.getJSONArray("text").getJSONObject(0);
        assertEquals("Kitchen", text.getString("text"));
        assertEquals(150, text.getDouble("location_y"), 0.01);

        click(R.id.page_sketch_editor_back);
        assertNotNull(lastLog("sketch back"));
    }

    @Test
    public void eachToolOfTheToolbarDrawsItsShape() throws Exception {
        // The sketch starts empty, and taps are in raw view pixels around the centre, so no
        // mapping through at() is needed.
        open("{}");
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;

        pick(R.id.sketch_toolbar_edit_drawtool_picker_line, R.id.sketch_toolbar_edit_drawtool_line_save);
        // A straight line drag gives a path of two actions, a move and a line, which is paths[0]
        // below.
        drag(cx - 140, cy - 180, cx - 40, cy - 180);
        // A poly-line: three taps, then a tap on the last point ends it.
        tap(cx + 20, cy - 180);
        tap(cx + 80, cy - 180);
        tap(cx + 80, cy - 120);
        tap(cx + 80, cy - 120);
        pick(R.id.sketch_toolbar_edit_drawtool_picker_freehand, R.id.sketch_toolbar_edit_drawtool_freehand_save);
        drag(cx - 140, cy - 120, cx - 60, cy - 90);
        pick(R.id.sketch_toolbar_edit_drawtool_picker_text, R.id.sketch_toolbar_edit_drawtool_text_save);
        tap(cx - 120, cy - 40);
        answerDialog(R.id.sketch_text_editor_dialog_input, "Hall");
        pick(R.id.sketch_toolbar_edit_drawtool_picker_measurement, R.id.sketch_toolbar_edit_drawtool_measurement_save);
        drag(cx - 20, cy - 40, cx + 100, cy - 40);
        answerDialog(R.id.sketch_dialog_measurement_text, "12 ft");
        pick(R.id.sketch_toolbar_edit_drawtool_picker_arrow, R.id.sketch_toolbar_edit_drawtool_arrow_save);
        drag(cx - 140, cy + 10, cx - 40, cy + 10);
        pick(R.id.sketch_toolbar_edit_drawtool_picker_room, 0);
        // Five taps, the last one back on the first corner, close the room with four walls.
        tap(cx + 40, cy + 40);
        tap(cx + 100, cy + 40);
        tap(cx + 100, cy + 100);
        tap(cx + 40, cy + 100);
        tap(cx + 40, cy + 40);
        // After enableDrawArea the room tool draws an area, and its four taps close it with three
        // walls.
        AppStart.runScript(activity, "sketch.enableDrawArea();");
        pick(R.id.sketch_toolbar_edit_drawtool_picker_room, 0);
        tap(cx - 140, cy + 60);
        tap(cx - 60, cy + 60);
        tap(cx - 60, cy + 120);
        tap(cx - 140, cy + 60);
        // After enableDrawChamber the same tool draws a chamber, which is sent to JS as
        // moisture:addChamber rather than kept in the done JSON.
        AppStart.runScript(activity, "sketch.enableDrawChamber();");
        pick(R.id.sketch_toolbar_edit_drawtool_picker_room, 0);
        tap(cx, cy + 130);
        tap(cx + 100, cy + 130);
        tap(cx + 100, cy + 180);
        tap(cx, cy + 130);
        JSONObject chamber = new JSONObject(lastLog("sketch moisture:addChamber "));
        assertEquals(3, chamber.getJSONArray("walls").length());

        // In node mode a tap logs node:photos:add with its coordinates, and the trigger answers
        // with node n1.
        AppStart.runScript(activity, "sketch.setToolbar({type:'node', namespace:'photos', buttons:[]});");
        tap(cx - 100, cy + 180);
        assertNotNull(lastLog("sketch node:photos:add "));
        assertEquals("n1", view.getDrawable().serializeNodes().getJSONObject(0).getString("id"));

        JSONObject json = done();
        JSONArray paths = json.getJSONArray("paths");
        // The line, the poly-line and the freehand stroke are the three paths.
        assertEquals(3, paths.length());
        assertEquals(2, paths.getJSONObject(0).getJSONObject("path").getJSONArray("actions").length());
        assertEquals(3, paths.getJSONObject(1).getJSONObject("path").getJSONArray("actions").length());
        assertEquals("Hall", json.getJSONArray("text").getJSONObject(0).getString("text"));
        assertEquals("12 ft", json.getJSONArray("measurements").getJSONObject(0).getString("text"));
        JSONObject arrow = json.getJSONArray("arrows").getJSONObject(0);
        // The arrow was dragged horizontally, so its two ends keep the same y.
        assertEquals(arrow.getDouble("start_y"), arrow.getDouble("end_y"), 0.01);
        assertEquals(4, json.getJSONArray("rooms").getJSONObject(0).getJSONArray("walls").length());
        assertEquals(3, json.getJSONArray("areas").getJSONObject(0).getJSONArray("walls").length());
    }

    /**
     * Holds a line along y 0 from 0 to 100, a text at y 60, a measurement from 150 to 250 at y 0
     * placed right, an arrow from 150 to 250 at y 100, a 100-wide square room at y 150 to 250 with
     * a wall height of 0.4, and a square area from x 180 to 280.
     */
    private static final String SHAPES = "{paths:[{paint:{stroke:'#000000ff'}, path:{actions:[{type:'move',x:0,y:0},{type:'line',x:100,y:0}]}}],"
        + " text:[{text:'Hall', paint:{text_size:1, text_paint:'#000000ff'}, location_x:0, location_y:60}],"
        + " measurements:[{color:'#000000ff', start_x:150, start_y:0, end_x:250, end_y:0, text:'5 ft', text_size:1, placement:'right'}],"
        + " arrows:[{color:'#000000ff', start_x:150, start_y:100, end_x:250, end_y:100}],"
        + " rooms:[{show_ceiling:false, wall_height_multiple:0.4, walls:[{wall_type:'wall',x:0,y:150},{wall_type:'wall',x:100,y:150},"
        + "  {wall_type:'wall',x:100,y:250},{wall_type:'wall',x:0,y:250}]}],"
        + " areas:[{walls:[{wall_type:'wall',x:180,y:150},{wall_type:'wall',x:280,y:150},{wall_type:'wall',x:280,y:250},{wall_type:'wall',x:180,y:250}]}]}";

    @Test
    public void editLineTextMeasurementAndArrow() throws Exception {
        open(SHAPES);
        SketchDeviceConfig config = view.getDrawable().getConfig();
        // The grid button starts visible and this click hides it, as the assert checks.
        click(R.id.sketch_toolbar_edit_primary_grid);
        assertFalse(view.getDrawable().isGridVisible());

        // Line: drag its end, drag the new midpoint out to insert a vertex, restyle its stroke.
        tapAt(50, 0);
        dragAt(100, 0, 100, 40);
        dragAt(50, 20, 50, -40);
        click(R.id.sketch_toolbar_highlight_standard_style);
        pickLastColor(R.id.sketch_toolbar_edit_drawtool_line_strokePicker);
        click(R.id.sketch_toolbar_edit_drawtool_line_save);

        // Text: tap it, drag it 40 to the right.
        RectF text = new SketchText(config, new JSONObject("{text:'Hall', paint:{text_size:1}, location_x:0, location_y:60}"), 1).getBounds();
        float x = config.dp(text.centerX()), y = config.dp(text.centerY());
        tapAt(x, y);
        dragAt(x, y, x + 40, y);

        // Measurement: tap its label, drag its end down, put it on the other side.
        PointF label = new SketchMeasurement.DrawInfo(config, 1, SketchMeasurement.Placement.right,
            new PointF(config.px(150), 0), new PointF(config.px(250), 0), "5 ft",
            SerializableTextPaint.create(activity, Color.BLACK, 0, SerializableTextPaint.TextSize.normal)).offsetMiddle;
        tapAt(config.dp(label.x), config.dp(label.y));
        dragAt(250, 0, 250, -40);
        EnToggleBar side = page.findViewById(R.id.sketch_toolbar_measurement_minibar_toggle);
        // This clicks child 2 when selection 0 is set and child 0 when selection 1 is set, which
        // always picks the side not yet chosen, here turning right into left.
        side.getChildAt(2 * (1 - side.getSelection())).performClick();
        settle();

        // Arrow: drag its shaft down, its start left, then give it another colour.
        tapAt(200, 100);
        dragAt(200, 100, 200, 80);
        dragAt(150, 80, 120, 80);
        click(R.id.sketch_toolbar_highlight_standard_style);
        pickLastColor(R.id.sketch_toolbar_edit_drawtool_arrow_colorPicker);
        click(R.id.sketch_toolbar_edit_drawtool_arrow_save);

        JSONObject json = done();
        JSONObject line = json.getJSONArray("paths").getJSONObject(0);
        assertNotEquals("#000000ff", line.getJSONObject("paint").getString("stroke"));
        JSONArray actions = line.getJSONObject("path").getJSONArray("actions");
        assertEquals(3, actions.length());
        assertEquals(-40, actions.getJSONObject(1).getDouble("y"), 1);
        assertEquals(40, actions.getJSONObject(2).getDouble("y"), 1);
        assertEquals(40, json.getJSONArray("text").getJSONObject(0).getDouble("location_x"), 1);
        JSONObject measurement = json.getJSONArray("measurements").getJSONObject(0);
        assertEquals(-40, measurement.getDouble("end_y"), 1);
        assertEquals("left", measurement.getString("placement"));
        JSONObject arrow = json.getJSONArray("arrows").getJSONObject(0);
        assertEquals(120, arrow.getDouble("start_x"), 1);
        assertEquals(80, arrow.getDouble("start_y"), 1);
        assertEquals(80, arrow.getDouble("end_y"), 1);
        assertNotEquals("#000000ff", arrow.getString("color"));
    }

    @Test
    public void editRoomAndAreaWalls() throws Exception {
        open(SHAPES);
        // Room: tap a wall, show the ceiling, thicken the walls, add an opening on the top wall.
        tapAt(50, 150);
        click(R.id.sketch_toolbar_highlight_room_ceiling);
        SeekBar wallHeight = page.findViewById(R.id.sketch_toolbar_highlight_room_wallHeight);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(wallHeight).getOnSeekBarChangeListener();
        // The listener is driven directly as a user drag would drive it, and progress 15 gives the
        // wall height multiple of 1.5 that is asserted below.
        listener.onStartTrackingTouch(wallHeight);
        listener.onProgressChanged(wallHeight, 15, true);
        listener.onStopTrackingTouch(wallHeight);
        settle();
        click(R.id.sketch_toolbar_highlight_room_opening);
        // The two taps on the top wall cut out an opening, so the room's four wall points become
        // six.
        tapAt(30, 150);
        tapAt(70, 150);
        click(R.id.sketch_toolbar_highlight_room_done);

        // Area: tap a wall, add an opening on its top wall.
        tapAt(230, 150);
        click(R.id.sketch_toolbar_area_opening);
        tapAt(210, 150);
        tapAt(250, 150);

        JSONObject json = done();
        JSONObject room = json.getJSONArray("rooms").getJSONObject(0);
        assertTrue(room.getBoolean("show_ceiling"));
        assertEquals(1.5, room.getDouble("wall_height_multiple"), 0.01);
        assertEquals(6, room.getJSONArray("walls").length());
        assertTrue(room.getJSONArray("walls").toString().contains("opening"));
        JSONArray area = json.getJSONArray("areas").getJSONObject(0).getJSONArray("walls");
        assertEquals(6, area.length());
        assertTrue(area.toString().contains("opening"));
    }

    @Test
    public void touchingTheWallHeightSliderWithoutMovingItKeepsTheHeight() throws Exception {
        open(SHAPES);
        tapAt(50, 150);
        SeekBar wallHeight = page.findViewById(R.id.sketch_toolbar_highlight_room_wallHeight);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(wallHeight).getOnSeekBarChangeListener();
        // Tracking starts and stops with no progress change, and the room's 0.4 must come out
        // unchanged.
        listener.onStartTrackingTouch(wallHeight);
        listener.onStopTrackingTouch(wallHeight);
        settle();
        click(R.id.sketch_toolbar_highlight_room_done);
        assertEquals(0.4, done().getJSONArray("rooms").getJSONObject(0).getDouble("wall_height_multiple"), 0.01);
    }

    @Test
    public void aRoomWhoseWallHeightReadsAsNaNKeepsItsWalls() throws Exception {
        // The wall height is the string 'NaN'. The walls must still all load, and the multiple
        // serializes as 1.
        open("{rooms:[{show_ceiling:false, wall_height_multiple:'NaN', walls:[{wall_type:'wall',x:0,y:0},{wall_type:'wall',x:300,y:0},"
            + " {wall_type:'wall',x:300,y:300},{wall_type:'wall',x:0,y:300}]}]}");
        JSONObject room = done().getJSONArray("rooms").getJSONObject(0);
        assertEquals(4, room.getJSONArray("walls").length());
        assertEquals(1, room.getDouble("wall_height_multiple"), 0.01);
    }

    @Test
    public void aRoomDraggedStraightAcrossMoves() throws Exception {
        open("{rooms:[{show_ceiling:false, wall_height_multiple:1, walls:[{wall_type:'wall',x:0,y:0},{wall_type:'wall',x:300,y:0},"
            + " {wall_type:'wall',x:300,y:300},{wall_type:'wall',x:0,y:300}]}]}");
        // The grid is hidden, and then the tap on the top wall at (75,0) selects the room.
        click(R.id.sketch_toolbar_edit_primary_grid);
        tapAt(75, 0);
        // Dragging the room 40 to the right moves its first corner from (0,0) to (40,0).
        dragAt(75, 0, 115, 0);
        click(R.id.sketch_toolbar_highlight_room_done);
        JSONObject wall = done().getJSONArray("rooms").getJSONObject(0).getJSONArray("walls").getJSONObject(0);
        assertEquals(40, wall.getDouble("x"), 1);
        assertEquals(0, wall.getDouble("y"), 1);
    }

    @Test
    public void editAChamberAndMoveANode() throws Exception {
        open("{}");
        // The chamber is a 120 square whose nativeModel is what JS gets back in its chamber
        // events. The node sits outside it at (-80,60).
        AppStart.runScript(activity, "sketch.setToolbar({type:'chamber'});\n"
            + "sketch.setChambers([{shape:{walls:[{x:0,y:0},{x:120,y:0},{x:120,y:120},{x:0,y:120}]}, nativeModel:{id:'c1'}}]);\n"
            + "sketch.setNodes([{id:'n1', namespace:'photos', icon:'photo', location_x:-80, location_y:60}]);");
        click(R.id.sketch_toolbar_edit_primary_grid);

        // Chamber: tap it, drag it 20 right, drag the top midpoint up to insert a corner, drop the
        // bottom right corner on its neighbour to delete it; Done sends the new walls to JS.
        tapAt(60, 60);
        // After the move right by 20 the square spans x 20 to 140. The top midpoint (80,0) dragged
        // to (80,-30) adds a corner, and the bottom right corner (140,120) dropped onto (20,120)
        // removes one, leaving four.
        dragAt(60, 60, 80, 60);
        dragAt(80, 0, 80, -30);
        dragAt(140, 120, 20, 120);
        click(R.id.sketch_edit_chamber_done);
        JSONArray walls = new JSONObject(lastLog("sketch moisture:editChamber ")).getJSONArray("walls");
        assertEquals(4, walls.length());
        assertEquals(20, walls.getJSONObject(0).getDouble("x"), 1);
        assertEquals(-30, walls.getJSONObject(1).getDouble("y"), 1);
        assertEquals(120, walls.getJSONObject(3).getDouble("y"), 1);
        // Tapping the chamber again brings back its toolbar for the edit and delete buttons.
        tapAt(60, 40);
        click(R.id.sketch_edit_chamber_edit);
        assertEquals("{\"id\":\"c1\"}", lastLog("sketch moisture:modifyChamberDetail "));
        tapAt(60, 40);
        click(R.id.sketch_edit_chamber_delete);
        assertEquals("{\"id\":\"c1\"}", lastLog("sketch moisture:deleteChamber "));

        // Node: from the chamber, tap the node, drag it 40 right, tap it and its photos button.
        tapAt(60, 40);
        tapAt(-80, 60);
        dragAt(-80, 60, -40, 60);
        String move = lastLog("sketch node:photos:move ");
        // The last value on the move log line is the node's new x, which is -40 after the drag.
        assertEquals(-40, Double.parseDouble(move.substring(move.lastIndexOf(' ') + 1)), 1);
        tapAt(-40, 60);
        assertNotNull(lastLog("sketch node:photos:click "));
        // The number of log lines before the click shows that the highlight view button logs
        // exactly one node click.
        int clicks = ShadowLog.getLogsForTag("jsenv.Console").size();
        click(R.id.sketch_toolbar_node_highlight_view);
        assertTrue(lastLog("").startsWith("sketch node:photos:click "));
        assertEquals(clicks + 1, ShadowLog.getLogsForTag("jsenv.Console").size());
    }

    /**
     * The second path has no actions, and the second room and the second area have a single wall
     * each. These are the invalid shapes that the round trip must drop.
     */
    private static final String EVERY_SHAPE = "{paths:[{paint:{stroke:'#ff0000ff'}, path:{actions:[{type:'move',x:0,y:0},{type:'line',x:200,y:0}]}},"
        + " {paint:{stroke:'#ff0000ff'}, path:{actions:[]}}],"
        + " text:[{text:'Hall', paint:{text_size:2, text_paint:'#0000ffff'}, location_x:20, location_y:150}],"
        + " measurements:[{color:'#00ff00ff', start_x:0, start_y:300, end_x:100, end_y:300, text:'5 ft', text_size:1, placement:'left'}],"
        + " arrows:[{color:'#000000ff', start_x:50, start_y:-20, end_x:50, end_y:20}],"
        + " rooms:[{show_ceiling:true, wall_height_multiple:1.5, walls:[{wall_type:'wall',x:0,y:400},{wall_type:'opening',x:100,y:400},"
        + "  {wall_type:'wall',x:100,y:500}]}, {show_ceiling:false, wall_height_multiple:1, walls:[{wall_type:'wall',x:0,y:0}]}],"
        + " areas:[{walls:[{wall_type:'wall',x:150,y:-50},{wall_type:'opening',x:250,y:-50},{wall_type:'wall',x:250,y:50}]},"
        + "  {walls:[{wall_type:'wall',x:0,y:0}]}]}";

    /** Every key of expected stands in actual with the same value (numbers to 0.01). */
    private static void assertContains(Object expected, Object actual) throws Exception {
        // Only the keys in expected are checked, so extra keys written by the serializer pass.
        // Arrays must match in length and in each element.
        if (expected instanceof JSONObject) {
            for (java.util.Iterator<String> keys = ((JSONObject) expected).keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertContains(((JSONObject) expected).get(key), ((JSONObject) actual).get(key));
            }
        } else if (expected instanceof JSONArray) {
            assertEquals(((JSONArray) expected).length(), ((JSONArray) actual).length());
            for (int i = 0; i < ((JSONArray) expected).length(); i++) assertContains(((JSONArray) expected).get(i), ((JSONArray) actual).get(i));
        } else if (expected instanceof Number) {
            // Numbers are compared as doubles, because an integer in the input may come back as a
            // decimal.
            assertEquals(((Number) expected).doubleValue(), ((Number) actual).doubleValue(), 0.01);
        } else {
            assertEquals(expected, actual);
        }
    }

    @Test
    public void everyShapeSurvivesARoundTripAndInvalidShapesAreDropped() throws Exception {
        open(EVERY_SHAPE);
        JSONObject json = done();
        JSONObject valid = new JSONObject(EVERY_SHAPE);
        // The invalid shapes all sit at index 1, so removing them leaves exactly what the sketch
        // should keep. org.json accepts the literal's unquoted keys and single quotes.
        for (String key : new String[] {"paths", "rooms", "areas"}) valid.getJSONArray(key).remove(1);
        for (String key : new String[] {"paths", "text", "measurements", "arrows", "rooms", "areas"}) {
            assertContains(valid.getJSONArray(key), json.getJSONArray(key));
        }
        assertFalse(json.getJSONArray("areas").getJSONObject(0).has("show_ceiling"));
        // Loading the output back and serializing it again must give the same text.
        view.getDrawable().setOverlay(json);
        assertEquals(json.toString(), view.getDrawable().serialize().toString());
    }

    @Test
    public void hitTestingTakesSmallShapesFirstAndSnappingShapePointsBeforeGridBeforeLines() throws Exception {
        open(EVERY_SHAPE);
        float d = view.getResources().getDisplayMetrics().density;
        SketchState<?> state = view.getDrawable().getHistory().getState();
        // Hit coordinates are sketch pixels, so dp values are only multiplied by the density, with
        // no draw matrix.
        SketchTouchSlop slop = new SketchTouchSlop(activity, view.getDrawable());
        // The arrow crosses the line at (50, 0), the area's left wall at (150, 0).
        assertTrue(state.hit(slop, 50 * d, 0, SketchState.HIT_ALL).shape instanceof SketchArrow);
        assertTrue(state.hit(slop, 150 * d, 0, SketchState.HIT_ALL).shape instanceof SketchPath);
        // With paths excluded, the same point finds the area's wall under the line.
        assertTrue(state.hit(slop, 150 * d, 0, SketchState.HIT_ALL & ~SketchState.HIT_PATH).shape instanceof SketchArea);
        assertTrue(state.hit(slop, 250 * d, 0, SketchState.HIT_ALL).shape instanceof SketchArea);
        // The point (100,100) in dp touches no shape, so hit returns null.
        assertNull(state.hit(slop, 100 * d, 100 * d, SketchState.HIT_ALL));

        // A grid point near the arrow's end: the arrow's end wins over the nearer grid point, the
        // grid point over a still nearer line point.
        PointHandle handle = new PointHandle(activity, Color.BLACK);
        SnapStack.Provider grid = view.getDrawable().getGrid();
        assertTrue(view.getDrawable().isGridVisible());
        PointF g = new PointF(50 * d, 20 * d);
        // The search moves 4 px right at a time from the arrow's end at (50,20) until a grid point
        // snaps, giving up after 49 steps, and the snap moves g onto that grid point.
        for (int i = 1; i < 50 && !SnapStack.snap(handle, slop, g, 15, grid); i++) g.set(50 * d + 4 * i, 20 * d);
        assertTrue(SnapStack.snap(handle, slop, new PointF(g.x, g.y), 15, grid));
        // The new overlay has one arrow whose end lies 4 dp to the right of g.
        view.getDrawable().setOverlay(new JSONObject("{arrows:[{start_x:0, start_y:0, end_x:" + (g.x + 4 * d) / d + ", end_y:" + g.y / d + "}]}"));
        SnapStack.Provider line = (h, s, p, distance) -> java.util.Collections.singletonList(
            new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_LINE, new PointF(g.x + d, g.y)));
        // From g.x + 1.5d, the line point is 0.5d away, the grid point 1.5d and the arrow's end
        // 2.5d. The arrow's end still wins when the state is given, the grid point wins without
        // the state, and the line point wins only when it is alone.
        PointF p = new PointF(g.x + 1.5f * d, g.y);
        assertTrue(SnapStack.snap(handle, slop, p, 15, line, grid, view.getDrawable().getHistory().getState()));
        assertEquals(g.x + 4 * d, p.x, 0.01);
        p.set(g.x + 1.5f * d, g.y);
        SnapStack.snap(handle, slop, p, 15, line, grid);
        assertEquals(g.x, p.x, 0.01);
        p.set(g.x + 1.5f * d, g.y);
        SnapStack.snap(handle, slop, p, 15, line);
        assertEquals(g.x + d, p.x, 0.01);
    }

    @Test
    public void undoAndRedoADeletedLine() throws Exception {
        open(SKETCH);
        SketchHistory history = view.getDrawable().getHistory();

        // Tap the line (centred in the view) and delete it from the toolbar.
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        click(R.id.sketch_toolbar_highlight_standard_delete);
        assertEquals(0, view.getDrawable().serialize().getJSONArray("paths").length());

        // Undo past the first state stops there.
        for (int i = 0; i < 3; i++) page.findViewById(R.id.page_sketch_editor_undo).performClick();
        assertFalse(history.hasUndo());
        assertEquals(1, view.getDrawable().serialize().getJSONArray("paths").length());

        // Likewise, the extra redos stop once the deletion is done again.
        for (int i = 0; i < 3; i++) page.findViewById(R.id.page_sketch_editor_redo).performClick();
        assertFalse(history.hasRedo());
        assertEquals(0, view.getDrawable().serialize().getJSONArray("paths").length());
    }
}
