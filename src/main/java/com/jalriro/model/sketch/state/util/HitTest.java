/*
 * Tests whether a point in sketch coordinates hits a given shape, treating the point as a square
 * that reaches the sketch touch slop out on each side. Every method shares the static scratch
 * objects below, so each call overwrites what the previous call left in them. Most shapes do their
 * own hit test against that square. Paths are tested here against their fill and then by walking
 * their outline.
 */
package com.jalriro.model.sketch.state.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.shape.ImmutableSticker;
import com.jalriro.model.sketch.shape.SketchArea;
import com.jalriro.model.sketch.shape.SketchArrow;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.shape.SketchRoom;
import com.jalriro.model.sketch.shape.SketchText;
import com.jalriro.util.EnDrawUtil;

public class HitTest {

    /**
     * Reused by every method as the touch square or the path bounds, so its contents are only
     * valid until the next call.
     */
    static final RectF bounds = new RectF();
    static final Region clip = new Region();
    static final Region region = new Region();
    static final PathMeasure measure = new PathMeasure();
    static final float[] path_point = new float[2];

    public static boolean text(SketchText model, SketchTouchSlop touchSlop, float x, float y) {
        return model.getBounds().contains(x, y);
    }

    public static boolean path(SketchPath path, SketchTouchSlop touchSlop, float x, float y) {
        // Touch slop in sketch units; it widens every test in this class.
        float touchSlopModel = touchSlop.getSketchTouchSlop();
        Path p = path.getPath().getPath();

        // Quick reject: a point outside the path bounds grown by the slop on all sides cannot be
        // near the path or inside its fill.
        bounds.set(path.getPath().getBounds());
        bounds.inset(-touchSlopModel, -touchSlopModel);
        if (!bounds.contains(x, y)) {
            return false;
        }
        // Region.setPath returns true when the path clipped to the touch square is non-empty, so a
        // touch inside or next to the fill counts as a hit.
        if (path.hasFill()) {
            clip.set(Math.round(x - touchSlopModel),
                     Math.round(y - touchSlopModel),
                     Math.round(x + touchSlopModel),
                     Math.round(y + touchSlopModel));
            if (region.setPath(p, clip)) {
                return true;
            }
        }
        {
            // Walks the outline without forcing it closed; getLength covers only the first
            // contour.
            measure.setPath(p, false);
            float len = measure.getLength();

            // Smallest step along the path: ten times the ratio of sketch slop to screen slop,
            // e.g. slop 4 in sketch units and 8 on screen gives 5.
            float delta = 10f * touchSlopModel / touchSlop.getScreenTouchSlop();

            float pos = 0;
            while (pos < len) {
                measure.getPosTan(pos, path_point, null);
                if (SketchTouchSlop.withinThreshold(x, y, path_point[0], path_point[1], touchSlopModel)) {
                    return true;
                }
                // A point at arc length s further on is at most s away from the current one, so
                // the walk can jump ahead by distance minus slop, e.g. distance 50 and slop 4
                // jumps 46, but never by less than delta.
                pos += Math.max(SketchTouchSlop.distance(x, y, path_point[0], path_point[1]) - touchSlopModel, delta);
            }
        }
        return false;
    }

    public static boolean room(SketchRoom room, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        return room.hit(bounds);
    }

    public static boolean area(SketchArea area, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        return area.hit(bounds);
    }

    public static boolean chamber(SketchChamber chamber, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        return chamber.hit(bounds);
    }

    public static boolean measurement(SketchMeasurement m, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        return m.hit(bounds);
    }

    public static boolean arrow(SketchArrow arrow, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        return arrow.hit(bounds);
    }

    public static boolean node(SketchNode node, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        // Nodes in the "moisture" namespace are tested against bounds scaled by the drawable
        // scale; all others use their plain bounds.
        RectF node_bounds = node.getNamespace().equals("moisture")
                ? node.getScaledBounds(touchSlop.getDrawableScale())
                : node.getBounds();
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        return EnDrawUtil.overlap(bounds, node_bounds);
    }

    public static boolean sticker(ImmutableSticker sticker, SketchTouchSlop touchSlop, float x, float y) {
        bounds.set(x, y, x, y);
        bounds.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());
        // Sticker bounds are scaled by the drawable scale before the overlap test.
        return EnDrawUtil.overlap(bounds, sticker.getScaleBounds(touchSlop.getDrawableScale()));
    }
}
