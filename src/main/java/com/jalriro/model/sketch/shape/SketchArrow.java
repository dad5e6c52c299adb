/*
 * Models a straight arrow whose start and end are kept in pixels. The constructor works out the
 * two head tips once, from the base scale, and builds one cached path holding the shaft and an
 * open two-stroke head. It also builds a bounds rect that covers all four points. Each draw maps
 * the cached path through the view matrix into a scratch path. Hits are tested against the three
 * segments, serialization stores only the colour and the two ends in dp, and only the two ends are
 * offered as snap points. The static head, build and draw helpers give a preview the same geometry
 * without a shape object.
 */
package com.jalriro.model.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalriro.R;
import com.jalriro.linalg.LineSegment;
import com.jalriro.linalg.Vector;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePaint;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A straight arrow from start to end with an open head at end. The head size follows the base
 * scale, like text and measurements.
 */
public class SketchArrow implements SketchShape, SnapStack.Provider {

    private static final String TAG = "SketchArrow";

    /**
     * Length of each head stroke before the base scale, and its angle to the shaft.
     */
    static final float HEAD_LENGTH = 16; // dp
    /**
     * π/6 radians is 30°, so each head stroke leans 30° off the shaft and the two strokes are 60°
     * apart.
     */
    static final float HEAD_ANGLE = (float) (Math.PI / 6);

    final int color;
    final PointF start;
    final PointF end;
    final PointF headLeft;
    final PointF headRight;
    /**
     * Built once in sketch coordinates by the constructor and never changed afterwards.
     */
    final Path path = new Path();
    /**
     * Scratch output that every draw call overwrites with the transformed path.
     */
    final Path drawPath = new Path();
    final RectF bounds = new RectF();
    final Paint paint;

    public SketchArrow(SketchDeviceConfig deviceConfig, float baseScale, int color, PointF start, PointF end) {
        this.color = color;
        this.start = start;
        this.end = end;
        // The head size is fixed here from baseScale. An arrow shown at another base scale has to
        // be built again.
        PointF[] head = head(deviceConfig, baseScale, start, end);
        this.headLeft = head[0];
        this.headRight = head[1];
        build(start, end, headLeft, headRight, path);

        // If end lies left of or above start, set() gives an inverted rect. For example, start
        // (100,50) and end (20,10) give left 100 and right 20; sort() then turns this into 20..100
        // by 10..50, so the unions below grow it correctly.
        bounds.set(start.x, start.y, end.x, end.y);
        bounds.sort();
        bounds.union(headLeft.x, headLeft.y);
        bounds.union(headRight.x, headRight.y);

        this.paint = createPaint(deviceConfig.getContext(), color);
    }

    /**
     * Coordinates are stored in dp. Missing keys read as 0 and a missing colour as black.
     */
    public SketchArrow(SketchDeviceConfig deviceConfig, JSONObject data, float baseScale) {
        // Converts the stored dp values to pixels before delegating, so the main constructor
        // always works in pixels.
        this(deviceConfig, baseScale,
                SerializablePaint.extractColor(data, "color", 0xFF000000),
                new PointF(deviceConfig.px((float) data.optDouble("start_x", 0)),
                        deviceConfig.px((float) data.optDouble("start_y", 0))),
                new PointF(deviceConfig.px((float) data.optDouble("end_x", 0)),
                        deviceConfig.px((float) data.optDouble("end_y", 0))));
    }

    /**
     * The two far ends of the head strokes, turned back from the shaft by HEAD_ANGLE each way. A
     * zero-length arrow gets its head on its end point.
     */
    static PointF[] head(SketchDeviceConfig deviceConfig, float baseScale, PointF a, PointF b) {
        // The shaft direction is taken at the end point b, where the head sits.
        Vector back = new Vector(b, a);
        // A zero-length shaft has no direction, so both tips are put on b and the head shrinks to
        // a point.
        if (back.magnitude() == 0) {
            return new PointF[]{new PointF(b.x, b.y), new PointF(b.x, b.y)};
        }
        // Each stroke is px(HEAD_LENGTH) × baseScale long. If px maps 16 dp to 32 px, a base scale
        // of 1.5 gives 48 px strokes.
        back = back.normalize().scale(deviceConfig.px(HEAD_LENGTH) * baseScale);
        // Turns the stroke vector by +30° and −30° and moves each result onto b, which gives the
        // left and right tips.
        return new PointF[]{back.rotate(HEAD_ANGLE).add(b), back.rotate(-HEAD_ANGLE).add(b)};
    }

    static void build(PointF a, PointF b, PointF left, PointF right, Path out) {
        // rewind clears the old contours so the same out path can be refilled on every preview
        // frame.
        out.rewind();
        out.moveTo(a.x, a.y);
        out.lineTo(b.x, b.y);
        // The head starts a second contour: an open polyline from left to b to right. It has no
        // close, so the head stays a V.
        out.moveTo(left.x, left.y);
        out.lineTo(b.x, b.y);
        out.lineTo(right.x, right.y);
    }

    /**
     * Writes the shaft and head of an arrow from a to b into out, in sketch coordinates.
     */
    public static void draw(SketchDeviceConfig deviceConfig, float baseScale, PointF a, PointF b, Path out) {
        PointF[] head = head(deviceConfig, baseScale, a, b);
        build(a, b, head[0], head[1], out);
    }

    /**
     * A measurement's paint with the width of the paths.
     */
    public static Paint createPaint(Context context, int color) {
        Paint result = SketchMeasurement.createPaint(context, color);
        result.setStrokeWidth(context.getResources().getDimension(R.dimen.sketchPathStroke));
        return result;
    }

    public int getColor() {
        return color;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed) {
        // A null exposed rect means draw everything. Otherwise the arrow is skipped when its
        // bounds miss the exposed area.
        if (exposed == null || exposed.contains(bounds) || RectF.intersects(exposed, bounds)) {
            matrix.transformPath(path, drawPath);
            canvas.drawPath(drawPath, paint);
        }
    }

    @Override
    public boolean hit(RectF rect) {
        // Hits use the segments, not the bounds, so a touch in the empty area between shaft and
        // head strokes misses.
        return LineSegment.intersectRect(start, end, rect)
                || LineSegment.intersectRect(headLeft, end, rect)
                || LineSegment.intersectRect(headRight, end, rect);
    }

    @Override
    public JSONObject serialize(SketchDeviceConfig deviceConfig) {
        JSONObject result = new JSONObject();
        try {
            // The head points are not written; loading rebuilds them from the base scale.
            result.put("color", SerializablePaint.colorToString(color));
            result.put("start_x", deviceConfig.dp(start.x));
            result.put("start_y", deviceConfig.dp(start.y));
            result.put("end_x", deviceConfig.dp(end.x));
            result.put("end_y", deviceConfig.dp(end.y));
        } catch (JSONException e) {
            // On failure the error is logged and whatever keys were already put are returned.
            JalriroError.nonfatal(TAG, "error serializing arrow", e);
        }
        return result;
    }

    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle handle, SketchTouchSlop slop, PointF p, float distance) {
        List<SnapStack.SnapPoint> ret = new ArrayList<>();
        // The stored start and end objects themselves go into the snap points, not copies. Head
        // tips are never offered.
        if (handle.snapPoint(slop, start, distance, p)) {
            ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, start));
        }
        if (handle.snapPoint(slop, end, distance, p)) {
            ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, end));
        }
        return ret;
    }
}
