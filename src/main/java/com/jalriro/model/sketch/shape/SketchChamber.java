/*
 * Models a drying chamber as a closed, filled polygon of wall vertices. Its id comes from the
 * native model, then the shape JSON, then a random UUID. Two paints of the chamber's colour are
 * made: a translucent fill and a round-jointed outline. setWalls is the single place that rebuilds
 * the cached path and bounds, so every outline change has to go through it. Hits combine an edge
 * test with an even-odd inside test, and serialization writes id, colour and walls in dp while the
 * native model is only held.
 */
package com.jalriro.model.sketch.shape;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalriro.R;
import com.jalriro.linalg.LineSegment;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePaint;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * A drying chamber of the moisture map: a filled closed polygon. Chambers are kept by JS (the
 * shape with its native model) and handed to the sketch; edits go back to JS as events.
 */
public class SketchChamber implements SketchShape, SnapStack.Provider {

    private static final String TAG = "SketchChamber";

    /**
     * Out of 255, so the fill is about 39% opaque whatever alpha the colour itself has.
     */
    static final int FILL_ALPHA = 100;

    /**
     * One polygon vertex, in pixels. Consecutive walls, with the last wrapping to the first, form
     * the edges.
     */
    public static class Wall {
        public final PointF point;

        public Wall(PointF point) {
            this.point = point;
        }
    }

    /**
     * The native model's "id", else the shape's, else a new one.
     */
    public final String id;
    /**
     * Assign only through setWalls; a direct assignment leaves path and bounds describing the old
     * outline.
     */
    public PVector<Wall> walls;
    public final int color;
    /**
     * May be null; the id lookup checks for that.
     */
    public final JSONObject nativeModel;

    final Path path = new Path();
    final Path drawPath = new Path();
    final RectF bounds = new RectF();
    final Paint fill;
    final Paint stroke;

    public SketchChamber(SketchDeviceConfig deviceConfig, PVector<Wall> walls, int color, JSONObject nativeModel) {
        this(deviceConfig, null, walls, color, nativeModel);
    }

    public SketchChamber(SketchDeviceConfig deviceConfig, List<Wall> walls, JSONObject nativeModel) {
        // Takes no shape id, so the id comes from the native model or a new UUID, with the default
        // moisture colour.
        this(deviceConfig, null, TreePVector.from(walls),
                deviceConfig.getResources().getColor(R.color.enSectionClaimMoisture), nativeModel);
    }

    /**
     * Reads {"id", "color", "walls": [{"x", "y"}]} with coordinates in dp. A null shape gives an
     * empty chamber.
     */
    public SketchChamber(SketchDeviceConfig deviceConfig, JSONObject shape, JSONObject nativeModel) {
        // isNull is true for a missing key as well as for a JSON null, so either case falls back
        // to the next id source. The empty JSONObject lets the colour lookup return its default
        // when shape is null.
        this(deviceConfig,
                shape == null || shape.isNull("id") ? null : shape.optString("id"),
                createWalls(deviceConfig, shape == null ? null : shape.optJSONArray("walls")),
                SerializablePaint.extractColor(shape == null ? new JSONObject() : shape, "color",
                        deviceConfig.getResources().getColor(R.color.enSectionClaimMoisture)),
                nativeModel);
    }

    private SketchChamber(SketchDeviceConfig deviceConfig, String shapeId, PVector<Wall> walls, int color, JSONObject nativeModel) {
        // Native {"id":"a"} with shape id "b" gives "a". A native model with no id and shape id
        // "b" gives "b". With neither, each construction draws a different UUID.
        String id = nativeModel != null && !nativeModel.isNull("id") ? nativeModel.optString("id") : shapeId;
        this.id = id != null ? id : UUID.randomUUID().toString();
        this.color = color;
        this.nativeModel = nativeModel;

        Resources resources = deviceConfig.getResources();
        fill = new Paint();
        fill.setAntiAlias(true);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(color);
        // Set after setColor, which would otherwise bring in the colour's own alpha.
        fill.setAlpha(FILL_ALPHA);
        stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        stroke.setColor(color);
        stroke.setStrokeWidth(resources.getDimension(R.dimen.sketchPathStroke));

        setWalls(walls);
    }

    private static PVector<Wall> createWalls(SketchDeviceConfig deviceConfig, JSONArray encoded) {
        ArrayList<Wall> walls = new ArrayList<>();
        // A null array gives no walls. Entries that are not objects are skipped, and a missing x
        // or y reads as 0 dp.
        if (encoded != null) {
            for (int i = 0; i < encoded.length(); i++) {
                JSONObject o = encoded.optJSONObject(i);
                if (o != null) {
                    walls.add(new Wall(new PointF(
                            deviceConfig.px((float) o.optDouble("x", 0)),
                            deviceConfig.px((float) o.optDouble("y", 0)))));
                }
            }
        }
        return TreePVector.from(walls);
    }

    /**
     * Replaces the outline and recomputes the path and bounds.
     */
    public void setWalls(PVector<Wall> walls) {
        this.walls = walls;
        path.rewind();
        // The first vertex seeds the rect instead of being unioned with the empty rect.
        // RectF.union(x, y) on (0,0,0,0) would otherwise stretch the bounds to take in the origin.
        bounds.setEmpty();
        for (int i = 0; i < walls.size(); i++) {
            PointF p = walls.get(i).point;
            if (i == 0) {
                path.moveTo(p.x, p.y);
                EnDrawUtil.setRect(bounds, p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
                bounds.union(p.x, p.y);
            }
        }
        // Joins the last vertex back to the first. With no walls the path and bounds stay empty.
        path.close();
    }

    @Override
    public boolean isValid() {
        // At least three vertices are needed to enclose an area.
        return walls.size() > 2;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed) {
        if (exposed == null || exposed.contains(bounds) || RectF.intersects(exposed, bounds)) {
            matrix.transformPath(path, drawPath);
            canvas.drawPath(drawPath, fill);
            // The outline is drawn after the fill so it stays fully visible on top of it.
            canvas.drawPath(drawPath, stroke);
        }
    }

    /**
     * True if the rect touches an edge or its centre lies inside the polygon (even-odd rule).
     */
    @Override
    public boolean hit(RectF rect) {
        // Casts a ray from the rect centre towards +x and toggles inside at each edge it crosses.
        // For the square (0,0),(10,0),(10,10),(0,10) with centre (5,5), only edge (10,0)-(10,10)
        // crosses, at x=10 > 5, so the centre is inside. With no walls the loop never runs and the
        // result is false.
        int n = walls.size();
        float x = rect.centerX();
        float y = rect.centerY();
        boolean inside = false;
        for (int i = 0; i < n; i++) {
            PointF a = walls.get(i).point;
            PointF b = walls.get((i + 1) % n).point;
            // Touching any edge counts at once, even when the centre is outside the polygon.
            if (LineSegment.intersectRect(a, b, rect)) {
                return true;
            }
            // The first test requires a.y and b.y to lie on opposite sides of y, so b.y − a.y is
            // never zero in the division.
            if ((a.y > y) != (b.y > y) && x < a.x + (y - a.y) * (b.x - a.x) / (b.y - a.y)) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public JSONObject serialize(SketchDeviceConfig deviceConfig) {
        JSONObject o = new JSONObject();
        try {
            // The nativeModel is not written here; only the shape's own fields are.
            o.put("id", id);
            o.put("color", SerializablePaint.colorToString(color));
            JSONArray array = new JSONArray();
            for (Wall w : walls) {
                JSONObject point = new JSONObject();
                point.put("x", deviceConfig.dp(w.point.x));
                point.put("y", deviceConfig.dp(w.point.y));
                array.put(point);
            }
            o.put("walls", array);
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "error serializing chamber", e);
        }
        return o;
    }

    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle handle, SketchTouchSlop slop, PointF p, float distance) {
        List<SnapStack.SnapPoint> ret = new ArrayList<>();
        // Every vertex is a candidate; the stored PointF objects themselves are returned.
        for (Wall w : walls) {
            if (handle.snapPoint(slop, w.point, distance, p)) {
                ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, w.point));
            }
        }
        return ret;
    }
}
