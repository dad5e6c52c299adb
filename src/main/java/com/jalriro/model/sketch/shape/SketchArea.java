package com.jalriro.model.sketch.shape;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.linalg.LineSegment;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * An area outline: a closed polygon of walls and openings, like a room without wall thickness or
 * ceiling. Only walls are drawn; openings leave their edge empty.
 */
public class SketchArea implements SketchShape, SnapStack.Provider {

    private static final String TAG = "SketchArea";

    public enum WallType {
        wall,
        opening
    }

    /**
     * Each wall runs from its own point to the next wall's point; the last wraps to the first.
     */
    public static class Wall {
        public final WallType type;
        public final PointF point;

        public Wall(WallType type, PointF point) {
            this.type = type;
            this.point = point;
        }

        public JSONObject serialize(SketchDeviceConfig deviceConfig) {
            JSONObject object = new JSONObject();
            try {
                object.put("wall_type", type.toString());
                object.put("x", deviceConfig.dp(point.x));
                object.put("y", deviceConfig.dp(point.y));
            } catch (JSONException e) {
                JalriroError.nonfatal(TAG, "error serializing wall", e);
            }
            return object;
        }

        public static Wall fromJSON(SketchDeviceConfig deviceConfig, JSONObject object) {
            WallType type;
            try {
                type = WallType.valueOf(JsEnv.nonNullString(object, "wall_type"));
            } catch (IllegalArgumentException e) {
                JalriroApp.getSingleton().getTelemetry()
                        .logError("NullStringJSON", "Error deserializing json object: no WallType value", e);
                type = WallType.opening;
            }
            return new Wall(type, new PointF(
                    deviceConfig.px((float) object.optDouble("x", 0)),
                    deviceConfig.px((float) object.optDouble("y", 0))));
        }
    }

    public final PVector<Wall> walls;
    final Path path = new Path();
    final Path drawPath = new Path();
    final RectF bounds = new RectF();
    final Paint paint;

    public SketchArea(SketchDeviceConfig deviceConfig, List<Wall> walls) {
        this.walls = TreePVector.from(walls);
        for (int i = 0; i < walls.size(); i++) {
            Wall w1 = walls.get(i);
            Wall w2 = walls.get((i + 1) % walls.size());
            if (w1.type == WallType.wall) {
                path.moveTo(w1.point.x, w1.point.y);
                path.lineTo(w2.point.x, w2.point.y);
            }
            if (i == 0) {
                EnDrawUtil.setRect(bounds, w1.point.x, w1.point.y);
            } else {
                bounds.union(w1.point.x, w1.point.y);
            }
        }

        Resources resources = deviceConfig.getContext().getResources();
        paint = new Paint();
        paint.setColor(resources.getColor(R.color.enBlack));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(resources.getDimension(R.dimen.sketchPathStroke));
    }

    /**
     * A missing "walls" array gives an empty area, which isValid rejects.
     */
    public SketchArea(SketchDeviceConfig deviceConfig, JSONObject object) {
        this(deviceConfig, createWalls(deviceConfig, object == null ? null : object.optJSONArray("walls")));
    }

    private static ArrayList<Wall> createWalls(SketchDeviceConfig deviceConfig, JSONArray encoded) {
        ArrayList<Wall> walls = new ArrayList<>();
        if (encoded != null) {
            for (int i = 0; i < encoded.length(); i++) {
                JSONObject o = encoded.optJSONObject(i);
                if (o != null) {
                    walls.add(Wall.fromJSON(deviceConfig, o));
                }
            }
        }
        return walls;
    }

    @Override
    public boolean isValid() {
        return walls.size() > 1;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed) {
        if (exposed == null || exposed.contains(bounds) || RectF.intersects(exposed, bounds)) {
            matrix.transformPath(path, drawPath);
            canvas.drawPath(drawPath, paint);
        }
    }

    /**
     * Tests every edge, openings included, so an area can be picked by its gaps too.
     */
    @Override
    public boolean hit(RectF rect) {
        for (int i = 0; i < walls.size(); i++) {
            if (LineSegment.intersectRect(walls.get(i).point, walls.get((i + 1) % walls.size()).point, rect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public JSONObject serialize(SketchDeviceConfig deviceConfig) {
        JSONObject o = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Wall w : walls) {
                array.put(w.serialize(deviceConfig));
            }
            o.put("walls", array);
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "error serializing area", e);
        }
        return o;
    }

    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle handle, SketchTouchSlop slop, PointF p, float distance) {
        List<SnapStack.SnapPoint> points = new ArrayList<>();
        for (Wall w : walls) {
            if (handle.snapPoint(slop, w.point, distance, p)) {
                points.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, w.point));
            }
        }
        return points;
    }
}
