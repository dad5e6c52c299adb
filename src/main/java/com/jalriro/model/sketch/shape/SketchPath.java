/*
 * Represents a line, poly-line or freehand stroke by pairing a serializable path with its paint.
 * Bounds, validity and snap vertices all come from the path. Drawing is handed to the paint
 * together with the platform path, its bounds and a life stage, so the paint alone decides how a
 * stroke looks. Serialization nests the paint and the path under their own keys.
 */
package com.jalriro.model.sketch.shape;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePath;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A line, poly-line or freehand stroke: a serializable path with its stroke and fill paint.
 */
public class SketchPath implements SketchShape, SnapStack.Provider {

    private static final String TAG = "SketchPath";

    final SerializablePathPaint paint;
    final SerializablePath path;

    public SketchPath(SerializablePathPaint paint, SerializablePath path) {
        this.paint = paint;
        this.path = path;
    }

    /**
     * Reads {"paint": {...}, "path": {"actions": [...]}}; a missing path reads as no actions.
     */
    public SketchPath(SketchDeviceConfig deviceConfig, JSONObject object) {
        // object itself must not be null. A missing "path" gives a path with no actions, which
        // isValid then rejects.
        this(SerializablePathPaint.create(deviceConfig.getContext(), object.optJSONObject("paint")),
                object.optJSONObject("path") == null
                        ? new SerializablePath(new ArrayList<>())
                        : new SerializablePath(deviceConfig, object.optJSONObject("path")));
    }

    public SerializablePath getPath() {
        return path;
    }

    public SerializablePathPaint getPaint() {
        return paint;
    }

    public boolean hasFill() {
        return paint.hasFill();
    }

    @Override
    public RectF getBounds() {
        return path.getBounds();
    }

    @Override
    public boolean isValid() {
        // A path without actions is not kept as a shape.
        return !path.isEmpty();
    }

    @Override
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed) {
        // The plain draw uses the normal life stage. Other stages are drawn through the
        // four-argument overload.
        draw(canvas, matrix, exposed, SerializablePathPaint.PathLife.normal);
    }

    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed, SerializablePathPaint.PathLife life) {
        paint.draw(canvas, matrix, exposed, path.getPath(), path.getBounds(), life);
    }

    @Override
    public JSONObject serialize(SketchDeviceConfig deviceConfig) {
        JSONObject o = new JSONObject();
        try {
            // The paint is serialized without the device config, and only the path converts its
            // coordinates to dp.
            o.put("paint", paint.serialize());
            o.put("path", path.serialize(deviceConfig));
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "error serializing path", e);
        }
        return o;
    }

    /**
     * Only paths of moves and lines have snap points (their vertices).
     */
    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle handle, SketchTouchSlop slop, PointF p, float distance) {
        List<SnapStack.SnapPoint> ret = new ArrayList<>();
        // Iterating the path yields its vertices. Each match is copied into a new PointF, so a
        // snap point never shares the path's own point objects.
        for (PointF point : path) {
            if (handle.snapPoint(slop, point, distance, p)) {
                ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, new PointF(point.x, point.y)));
            }
        }
        return ret;
    }
}
