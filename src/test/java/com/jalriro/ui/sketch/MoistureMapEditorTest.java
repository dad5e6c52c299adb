/*
 * Drives the moisture map page end to end: open runs JS that builds the page, routes its event
 * trigger to console.log and shows it, then the tests send synthetic MotionEvents to the sketch
 * view, the sticker picker and the filter options, and read back through lastLog what JS received.
 * open must run before at, drag and the touch checks, since it sets the activity, root and view
 * fields they share. settle follows each gesture so logged events and view state are current when
 * asserted. Two tests need no page: one compiles placement grid items from a decoded config, the
 * other round-trips one sticker through encode and decode.
 */
package com.jalriro.ui.sketch;

import static com.jalriro.model.sketch.SketchEditorTest.lastLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.ui.sketch.sticker.EnSketchStickerPicker;
import com.jalriro.ui.sketch.sticker.SketchStickerData;
import com.jalriro.ui.sketch.sticker.StickerModelId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The moisture map editor opened from JS, its stickers handled by touch; its events reach JS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoistureMapEditorTest {

    /**
     * Set by open and null before it; each test that touches the page calls open first.
     */
    Jalriro activity;
    EnMoistureMapContainer root;
    EnSketchView view;

    private void open(String setup) throws Exception {
        activity = AppStart.launch();
        // The trigger logs "map", the event name and its first argument as JSON, then " | " and
        // the second argument only when one is passed, so tests take the first argument by
        // splitting on " | ".
        AppStart.runScript(activity, "var map = new Page.MoistureMapEditorPage();\n"
            + "map.setEventTrigger(function (e, a, b) { console.log('map ' + e + ' ' + JSON.stringify(a) + (b === undefined ? '' : ' | ' + JSON.stringify(b))); });\n"
            + "Page.Navigator.setChild(map, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');\n");
        // The stickers come once the map is shown (it centres on what it holds when first laid out).
        settle();
        // 'NoSuchType' is among the three enabled names, yet the picker test expects two grid
        // cells; the setup script is appended last, so it runs after s1 exists.
        AppStart.runScript(activity, "map.setEnabledStickerTypes(['AirMover', 'Dehumidifier', 'NoSuchType']);\n"
            + "map.setGeneralStickers([{data:{id:'s1', typekey:'equipment'}, x:100, y:100, rotation:0, scaleFactor:1,"
            + " iconType:'AirMover', overlayText:'A1', status:'none'}]);\n" + setup);
        root = (EnMoistureMapContainer) AppStart.find(activity, MoistureMapEditorPage.MoistureMapEditorFragment.class).getView();
        view = root.getSketch();
        settle();
    }

    /**
     * The first settle flushes pending work, idleFor then moves the main looper clock on by 1000
     * ms so delayed posts fire, and the last settle handles what those posts queued.
     */
    private void settle() {
        AppStart.settle(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppStart.settle(activity);
    }

    /**
     * Turns a flat list of x, y pairs into one event with a finger pointer per pair, ids 0, 1 and
     * so on in pair order; four floats give two pointers, and an odd last value is dropped by the
     * integer division.
     */
    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are the same current uptime, so each event stands alone in
        // time.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void send(View target, int action, float... xy) {
        // Coordinates are local to target, since the event goes straight to its dispatchTouchEvent
        // with no parent offset.
        target.dispatchTouchEvent(event(action, xy));
    }

    /** Where the sticker s1 is on the sketch view (its JSON position in dp). */
    private float[] at(float x, float y) {
        // JSON positions are in dp, so they are scaled by density and then mapped through the
        // view's draw matrix; at density 2, (100, 100) becomes (200, 200) before the matrix
        // applies its pan and zoom.
        float density = view.getResources().getDisplayMetrics().density;
        float[] p = {x * density, y * density};
        view.getDrawMatrix().mapPoints(p);
        return p;
    }

    private void drag(float x0, float y0, float x1, float y1) {
        send(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The first move only marks where the sticker starts following; the next is past its 15 px threshold.
        send(view, MotionEvent.ACTION_MOVE, x0 + 1, y0);
        // Three equal steps to the end point: from x0 = 0 to x1 = 90 the moves land at 30, 60 and
        // 90.
        for (int i = 1; i <= 3; i++) send(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 3, y0 + (y1 - y0) * i / 3);
        send(view, MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    @Test
    public void placeMoveScaleRotateAndTrashStickers() throws Exception {
        open("");
        // A sticker dragged out of the picker onto the map.
        root.getToolbar().findViewById(R.id.moisture_map_toolbar_primary_place).performClick();
        settle();
        EnSketchStickerPicker picker = find(root.getToolbar(), EnSketchStickerPicker.class);
        ViewGroup grid = picker.findViewById(R.id.sketch_toolbar_moisture_sticker_picker_grid);
        assertEquals(2, grid.getChildCount());
        Rect cell = new Rect();
        // The drawing rect is in the cell's own coordinates; it is offset into the picker's
        // because the touches below are sent to the picker.
        grid.getChildAt(0).getDrawingRect(cell);
        picker.offsetDescendantRectToMyCoords(grid.getChildAt(0), cell);
        float x = cell.exactCenterX(), y = cell.exactCenterY();
        send(picker, MotionEvent.ACTION_DOWN, x, y);
        // The first move past the threshold is still on the cell: the sticker leaves it there.
        for (int dy : new int[] {20, 80, 160, 240}) send(picker, MotionEvent.ACTION_MOVE, x, y - dy);
        send(picker, MotionEvent.ACTION_UP, x, y - 240);
        settle();
        // The text after the prefix parses as the sticker JSON; a sticker fresh from the picker
        // has null data, where s1 carries its id.
        JSONObject placed = new JSONObject(lastLog("map moistureMap:updateSticker "));
        assertTrue(placed.isNull("data"));
        assertEquals("AirMover", placed.getString("iconType"));

        // s1 moved by a drag.
        float[] s = at(100, 100), t = at(160, 100);
        // Both points are JSON positions mapped to view pixels, so the drag moves s1 60 dp to the
        // right.
        drag(s[0], s[1], t[0], t[1]);
        JSONObject moved = new JSONObject(lastLog("map moistureMap:updateSticker "));
        assertEquals("s1", moved.getJSONObject("data").getString("id"));
        assertEquals(160, moved.getDouble("x"), 2);

        // s1 pinched wider and turned a quarter.
        s = at((float) moved.getDouble("x"), (float) moved.getDouble("y"));
        send(view, MotionEvent.ACTION_DOWN, s[0], s[1]);
        // Shifting 1 into the pointer index bits marks pointer index 1 as the one going down, 200
        // px right of the first.
        send(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), s[0], s[1], s[0] + 200, s[1]);
        float[] last = null;
        for (int i = 1; i <= 6; i++) {
            // Over six steps the angle climbs from 0 to π/2 and the radius from 200 to 400, so at
            // i = 6 the second finger sits 400 px straight below the first: twice the distance and
            // a quarter turn, read below as scale above 1.5 and rotation of 90 within 5 degrees,
            // either sign.
            double a = Math.PI / 2 * i / 6, r = 200 + 200 * i / 6f;
            last = new float[] {s[0], s[1], s[0] + (float) (r * Math.cos(a)), s[1] + (float) (r * Math.sin(a))};
            send(view, MotionEvent.ACTION_MOVE, last);
        }
        // The lift still gives both pointers at their last positions, as the event carries every
        // pointer that was down.
        send(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), last);
        send(view, MotionEvent.ACTION_UP, s[0], s[1]);
        settle();
        JSONObject turned = new JSONObject(lastLog("map moistureMap:updateSticker "));
        assertTrue(turned.getDouble("scaleFactor") > 1.5);
        assertEquals(90, Math.abs(turned.getDouble("rotation")), 5);

        // s1 dropped on the trash bin.
        // A finger at the bottom centre of the display, where the bin is.
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        // The bin's rect is taken as screen coordinates: subtracting the view's on-screen origin
        // makes it local to the view, and 2 px above its bottom keeps the point inside it.
        RectF trash = root.getToolbar().stickerDeleteRect;
        float tx = trash.centerX() - origin[0], ty = trash.bottom - 2 - origin[1];
        s = at((float) turned.getDouble("x"), (float) turned.getDouble("y"));
        drag(s[0], s[1], tx, ty);
        assertEquals("s1", new JSONObject(lastLog("map moistureMap:deleteSticker ")).getJSONObject("data").getString("id"));
        // Zero counts the whole history, so the sticker placed from the picker is not held there
        // either.
        assertEquals(0, view.getDrawable().getHistory().getStickers().size());
    }

    @Test
    public void filterStickerTypesAndPlaceUnlinkedItems() throws Exception {
        // Place existing is enabled with two unlinked air movers, e1 and e2, in one room.
        open("map.setEnablePlaceExisting(true);\n"
            + "map.setUnlinkedPlacementConfig({roomName:'Kitchen', moisturePoints:[], equipment:["
            + "{label:'AM 1', stickerType:'AirMover', status:'none', uiKey:'k1', placementModel:{id:'e1'}},"
            + "{label:'AM 2', stickerType:'AirMover', status:'none', uiKey:'k2', placementModel:{id:'e2'}}]});\n");

        // Filter: hide the air movers, then show them again.
        root.getToolbar().findViewById(R.id.moisture_map_toolbar_primary_filter).performClick();
        settle();
        ViewGroup options = root.getToolbar().findViewById(R.id.moisture_map_filter_options);
        // The second option toggles the air movers; s1 is one and the only sticker, so the count
        // goes 1, 0, 1.
        assertEquals(2, options.getChildCount());
        tapCentre(options.getChildAt(1));
        assertEquals(0, view.getDrawable().getHistory().getStickers().size());
        tapCentre(options.getChildAt(1));
        assertEquals(1, view.getDrawable().getHistory().getStickers().size());
        root.getToolbar().findViewById(R.id.moisture_map_filter_done).performClick();
        settle();

        // Place existing: one item, then all at once.
        root.getToolbar().findViewById(R.id.moisture_map_toolbar_primary_place).performClick();
        settle();
        root.getToolbar().findViewById(R.id.sketch_toolbar_place_new_or_existing_place_existing_button).performClick();
        settle();
        RecyclerView list = root.getToolbar().findViewById(R.id.sketch_toolbar_place_existing_grid);
        // Position 0 is the header holding the place-all button, so position 1 is the first item.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        // The first argument, before " | ", is the array of items connected by this call: one
        // item, e1.
        JSONArray one = new JSONArray(lastLog("map moistureMap:connectStickers ").split(" \\| ")[0]);
        assertEquals(1, one.length());
        assertTrue(one.toString().contains("e1"));
        list.findViewHolderForAdapterPosition(0).itemView
            .findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_header_place_all).performClick();
        settle();
        assertEquals(2, new JSONArray(lastLog("map moistureMap:connectStickers ").split(" \\| ")[0]).length());
        assertNotNull(lastLog("map moistureMap:saveOverlay "));
    }

    @Test
    public void equipmentWithoutItsOwnHeaderSharesOneOtherEquipmentHeader() throws Exception {
        UnlinkedPlacementConfig config = UnlinkedPlacementConfig.Companion.getDecoder().decode(new JSONObject(
            "{roomName:'Kitchen', moisturePoints:[], equipment:["
            + "{label:'O 1', stickerType:'OtherEquipment', status:'none', uiKey:'k1', placementModel:{id:'e1'}},"
            + "{label:'P 1', stickerType:'Photo', status:'none', uiKey:'k2', placementModel:{id:'e2'}}]}"));
        // Three grid items: the header at 0 counts two placements, so both items sit under that
        // one header.
        List<GridItem> items = GridItem.Companion.compileUnlinkedPlacementConfig(config, true);
        assertEquals(3, items.size());
        assertEquals(2, ((GridItem.Header) items.get(0)).getNumberOfPlacement());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void aStickerKeepsItsPixelThroughSaveAndLoad() throws Exception {
        // At 420dpi the density is 2.625, not a whole number, so a pixel value such as 101 is
        // about 38.48 dp; encoding then decoding must still give back an equal sticker.
        SketchDeviceConfig config = new SketchDeviceConfig(RuntimeEnvironment.getApplication());
        SketchStickerData sticker = new SketchStickerData(StickerModelId.Null.INSTANCE, 101, 57, 0f, 1f,
            SketchStickerData.StickerIcon.AirMover, "", SketchStickerData.StickerStatus.none);
        assertEquals(sticker, SketchStickerData.Companion.decode(sticker.encode(config), config));
    }

    /**
     * Touches down and up at the view's centre in its own coordinates, then settles so the tap's
     * effect shows.
     */
    private void tapCentre(View v) {
        send(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        send(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        settle();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first of the type,
     * the root included, or null if none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
