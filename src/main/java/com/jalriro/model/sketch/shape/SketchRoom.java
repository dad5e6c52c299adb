/*
 * Models a room sketch as a closed ring of points, where each point starts an edge that is either
 * a solid wall or an opening, and renders it as a thick outline. offsetPoints builds a parallel
 * outer ring one wall thickness away, and the constructor turns both rings into one cached Path
 * and bounding rect, plus an optional ceiling copy of the inner ring placed above everything else.
 * draw, hit and snapPoints only read these precomputed rings, so nothing is rebuilt after
 * construction. serialize and the JSON constructor convert points between px and dp, so a room
 * round-trips as its walls plus the ceiling flag and height multiple.
 */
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
import com.jalriro.linalg.Vector;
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

public class SketchRoom implements SketchShape, SnapStack.Provider {

    private static final String TAG = "SketchRoom";

    /**
     * Type of the edge that runs from a point to the next one: only wall edges get inner and outer
     * lines drawn, while an opening edge is left blank between the connectors at its ends.
     */
    public enum WallType {
        wall,
        opening
    }

    /**
     * One ring vertex in px, plus the type of the edge that starts at it.
     */
    public static class Wall {
        public final WallType type;
        public final PointF point;

        public Wall(WallType type, PointF point) {
            this.type = type;
            this.point = point;
        }

        /**
         * Writes the point in dp so the stored room does not depend on screen density; a
         * JSONException is logged and the partly filled object is still returned.
         */
        public JSONObject serialize(SketchDeviceConfig device_config) {
            JSONObject object = new JSONObject();
            try {
                object.put("wall_type", this.type.toString());
                object.put("x", device_config.dp(this.point.x));
                object.put("y", device_config.dp(this.point.y));
            } catch (JSONException e) {
                JalriroApp.getSingleton().getTelemetry()
                        .logError("NullStringJSON", "Error serializing wall", e);
            }
            return object;
        }

        /**
         * Inverse of serialize: dp coordinates are converted back to px, and a missing x or y
         * becomes 0.
         */
        public static Wall fromJSON(SketchDeviceConfig device_config, JSONObject object) {
            WallType temptype;
            try {
                temptype = WallType.valueOf(JsEnv.nonNullString(object, "wall_type"));
            } catch (IllegalArgumentException e) {
                // fall back to an opening when the wall type is missing or unknown
                JalriroApp.getSingleton().getTelemetry()
                        .logError("NullStringJSON", "Error deserializing json object: no WallType value", e);
                temptype = WallType.opening;
            }
            return new Wall(
                    temptype,
                    new PointF(
                            device_config.px((float)object.optDouble("x", 0)),
                            device_config.px((float)object.optDouble("y", 0))));
        }
    }

    /**
     * Precomputes everything that drawing, hit testing and snapping need. The wall list is copied
     * into a persistent vector, but the PointF instances inside it are the caller's own objects.
     */
    public SketchRoom(SketchDeviceConfig deviceConfig, float scaleFactor, boolean showCeiling, float wallHeightMultiple, final List<Wall> walls) {
        this.showCeiling = showCeiling;
        this.wallHeightMultiple = wallHeightMultiple;

        // Thickness in px, for example a px(50) of 100 with scaleFactor 1.5 and wallHeightMultiple
        // 2 gives 300.
        wallHeight = deviceConfig.px(BASE_WALL_HEIGHT) * scaleFactor * wallHeightMultiple;

        this.walls = TreePVector.from(walls);
        // The anonymous PointList adapts the wall list to offsetPoints; entry i of outerPoints is
        // the outer corner that matches walls[i].
        outerPoints = TreePVector.from(
                offsetPoints(new PointList() {
                    @Override
                    public int size() {
                        return walls.size();
                    }

                    @Override
                    public PointF get(int i) {
                        return walls.get(i).point;
                    }
                }, wallHeight, OFFSET_MODE_OUTER)
        );

        path = new Path();
        bounds = new RectF();
        RectF wallBounds = new RectF();

        for (int i = 0; i < walls.size(); i++) {
            // Wraps to 0 on the last point so the final edge closes the ring.
            int i2 = (i + 1) % walls.size();

            Wall w1 = walls.get(i);
            Wall w2 = walls.get(i2);
            PointF op1 = outerPoints.get(i);
            PointF op2 = outerPoints.get(i2);

            // Only wall edges draw their inner and outer sides, which leaves a gap for openings.
            if (w1.type == WallType.wall) {
                path.moveTo(w1.point.x, w1.point.y);
                path.lineTo(w2.point.x, w2.point.y);
                path.moveTo(op1.x, op1.y);
                path.lineTo(op2.x, op2.y);
            }

            // The outer-to-inner connector is drawn at every vertex, so the ends of an opening are
            // still capped.
            path.moveTo(op1.x, op1.y);
            path.lineTo(w1.point.x, w1.point.y);

            // A fresh RectF is all zeros and union would pull the origin in, so both rects are
            // seeded from the first point before they grow.
            if (i == 0) {
                EnDrawUtil.setRect(wallBounds, w1.point.x, w1.point.y);
                EnDrawUtil.setRect(bounds, w1.point.x, w1.point.y);
            } else {
                wallBounds.union(w1.point.x, w1.point.y);
                bounds.union(w1.point.x, w1.point.y);
            }
            // bounds also covers the outer ring, whereas wallBounds tracks only the inner points,
            // which the ceiling offset below needs.
            bounds.union(op1.x, op1.y);
        }

        if (showCeiling && walls.size() > 0) {
            // Places the ceiling's lowest point CEILING_MARGIN above the top of the room's bounds:
            // wallBounds.bottom 300, bounds.top 80 and a 50 px margin give 270, moving y 300 to
            // 30, which is 50 above 80.
            ceilingTranslation = wallBounds.bottom - bounds.top + deviceConfig.px(CEILING_MARGIN) * scaleFactor;
            for (int i = 0; i < walls.size(); i++) {
                Wall w = walls.get(i);
                float x = w.point.x;
                float y = w.point.y - ceilingTranslation;
                bounds.union(x, y);
                if (i == 0) {
                    // The ceiling is a single-line polygon through the inner points only, with no
                    // thickness.
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            Wall firstWall = walls.get(0);
            // Closes the ceiling ring back to its first point.
            path.lineTo(firstWall.point.x, firstWall.point.y - ceilingTranslation);
        } else {
            // Assigned because the field is final; hit and snapPoints use it only when showCeiling
            // is set.
            ceilingTranslation = 0;
        }

        Resources resources = deviceConfig.getContext().getResources();
        paint = new Paint();
        paint.setColor(resources.getColor(R.color.enBlack));
        paint.setAntiAlias(true);
        // Round joins and caps make the many separate moveTo and lineTo strokes meet smoothly at
        // the corners.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(resources.getDimension(R.dimen.sketchPathStroke));
    }

    /**
     * A missing "show_ceiling" reads as false, a missing or NaN "wall_height_multiple" as 1, and a
     * missing "walls" array gives an empty room, which isValid rejects.
     */
    public SketchRoom(SketchDeviceConfig deviceConfig, JSONObject object, float scaleFactor) {
        this(deviceConfig, scaleFactor,
                object.optBoolean("show_ceiling"),
                Double.isNaN(object.optDouble("wall_height_multiple")) ? 1 : (float) object.optDouble("wall_height_multiple"),
                createWalls(deviceConfig, object.optJSONArray("walls")));
    }

    /**
     * Decodes the entries in array order, which keeps the ring order of the stored walls; a null
     * array gives an empty list.
     */
    static ArrayList<Wall> createWalls(SketchDeviceConfig deviceConfig, JSONArray encoded_walls) {
        if (encoded_walls == null) {
            return new ArrayList<>();
        }
        ArrayList<Wall> walls = new ArrayList<>(encoded_walls.length());
        for (int i = 0; i < encoded_walls.length(); i++) {
            walls.add(Wall.fromJSON(deviceConfig, encoded_walls.optJSONObject(i)));
        }
        return walls;
    }

    @Override
    public boolean isValid() {
        // Fewer than two points cannot form an edge, so such rooms are rejected.
        return walls.size() > 1;
    }

    final Path path;
    final RectF bounds;
    final Paint paint;

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Scratch path reused by every draw call to hold the transformed geometry.
     */
    final Path drawPath = new Path();

    @Override
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed) {
        // A null exposed rect means draw unconditionally; otherwise the room is skipped when its
        // bounds miss the exposed area. The path stays in sketch coordinates and is mapped through
        // matrix on each call.
        if (exposed == null || exposed.contains(bounds) || RectF.intersects(exposed, bounds)) {
            matrix.transformPath(path, drawPath);
            canvas.drawPath(drawPath, paint);
        }
    }

    /**
     * Returns true as soon as any inner edge, outer edge, outer-to-inner connector or shown
     * ceiling edge touches rect; edges are tested whatever their wall type.
     */
    @Override
    public boolean hit(RectF rect) {
        for (int i = 0; i < walls.size(); i++) {
            int i2 = (i + 1) % walls.size();

            PointF inner_p1 = walls.get(i).point;
            PointF inner_p2 = walls.get(i2).point;
            PointF outer_p1 = outerPoints.get(i);
            PointF outer_p2 = outerPoints.get(i2);

            if (LineSegment.intersectRect(inner_p1, inner_p2, rect)) {
                return true;
            }
            if (LineSegment.intersectRect(outer_p1, outer_p2, rect)) {
                return true;
            }
            if (LineSegment.intersectRect(outer_p1, inner_p1, rect)) {
                return true;
            }

            if (showCeiling) {
                // Ceiling edges are rebuilt on the fly from the inner points using the shared
                // scratch points.
                currentCeiling.set(inner_p1.x, inner_p1.y - ceilingTranslation);
                nextCeiling.set(inner_p2.x, inner_p2.y - ceilingTranslation);

                if (LineSegment.intersectRect(currentCeiling, nextCeiling, rect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scratch points written by hit and snapPoints to avoid allocating on each call.
     */
    final PointF currentCeiling = new PointF();
    final PointF nextCeiling = new PointF();

    @Override
    public JSONObject serialize(SketchDeviceConfig device_config) {
        JSONObject o = new JSONObject();
        try {
            o.put("show_ceiling", showCeiling);
            o.put("wall_height_multiple", wallHeightMultiple);

            JSONArray walls = new JSONArray();
            for (Wall w : this.walls) {
                walls.put(w.serialize(device_config));
            }

            o.put("walls", walls);
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "error serializing room", e);
        }
        return o;
    }

    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle slop, SketchTouchSlop t, PointF p, float snap_distance) {
        List<SnapStack.SnapPoint> points = new ArrayList<>();

        for (Wall w : walls) {
            if (slop.snapPoint(t, w.point, snap_distance, p)) {
                points.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, w.point));
            }

            if (showCeiling) {
                currentCeiling.set(w.point.x, w.point.y - ceilingTranslation);
                if (slop.snapPoint(t, currentCeiling, snap_distance, p)) {
                    points.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, currentCeiling));
                }
            }
        }

        for (PointF _p : outerPoints) {
            if (slop.snapPoint(t, _p, snap_distance, p)) {
                points.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, _p));
            }
        }
        return points;
    }

    /**
     * Selects which of the two offset rings offsetPoints returns.
     */
    public static final int OFFSET_MODE_OUTER = 0;
    public static final int OFFSET_MODE_INNER = 1;


    final float wallHeight;
    public final PVector<Wall> walls;
    public final PVector<PointF> outerPoints;

    /**
     * Base thickness in dp, before scaleFactor and wallHeightMultiple are applied.
     */
    public static final float BASE_WALL_HEIGHT = 50; // dp

    public final float wallHeightMultiple;

    /**
     * Gap in dp, before scaleFactor, between the room's bounds and the ceiling copy above it.
     */
    public static final float CEILING_MARGIN = 50; // dp

    public final float ceilingTranslation;
    public final boolean showCeiling;

    /**
     * Minimal indexed view of a ring of points, so offsetPoints can read any source without
     * copying it.
     */
    public interface PointList {
        int size();

        PointF get(int i);
    }

    /**
     * Builds a ring parallel to the input at distance wallHeight, with one point per input point.
     * Each edge is pushed both ways along its normal, the copy with the larger boundingArea is
     * taken as outer and the smaller as inner, and neighbouring pushed edges are intersected to
     * find the corners. For a 100-unit square with height 10, one copy spans about 120 units and
     * the other 80.
     */
    public static ArrayList<PointF> offsetPoints(PointList walls, float wallHeight, int offsetMode) {

        ArrayList<LineSegment> osegs_1 = new ArrayList<>(walls.size());
        ArrayList<LineSegment> osegs_2 = new ArrayList<>(walls.size());

        for (int i = 0; i < walls.size(); i++) {
            PointF wm = walls.get(i);
            PointF wn = walls.get((i + 1) % walls.size());
            LineSegment segment = new LineSegment(wm, wn);

            Vector d = new Vector(0, 0);

            // The direction comes from the first later point that differs from wm, so a
            // zero-length edge borrows the direction toward the next distinct point; if every
            // point coincides, d stays zero and the edge is not moved.
            for (int o = 0; o < walls.size(); o++) {
                PointF wo = walls.get((i + o + 1) % walls.size());
                Vector ortho = new Vector(wm, wo);
                if (ortho.magnitude() != 0) {
                    ortho = ortho.normalize();
                    ortho = ortho.orthogonal();
                    ortho = ortho.scale(wallHeight);
                    d = ortho;
                    break;
                }
            }

            osegs_1.add(segment.add(d));
            osegs_2.add(segment.add(d.flip()));
        }

        float area_1 = LineSegment.boundingArea(osegs_1);
        float area_2 = LineSegment.boundingArea(osegs_2);

        ArrayList<LineSegment> osegs;

        if (offsetMode == OFFSET_MODE_OUTER) {
            osegs = area_1 > area_2 ? osegs_1 : osegs_2;
        } else { // inner
            osegs = area_1 < area_2 ? osegs_1 : osegs_2;
        }

        ArrayList<PointF> outerPoints = new ArrayList<>(osegs.size());

        // Corner i joins the pushed edge that ends at point i with the one that starts there, so
        // index i lines up with input point i; the modulo wraps i = 0 to the last edge.
        for (int i = 0; i < osegs.size(); i++) {
            LineSegment s_1 = osegs.get((i - 1 + osegs.size()) % osegs.size());
            LineSegment s_2 = osegs.get(i);

            PointF intersection = s_1.line().intersect(s_2.line());
            // When the two lines yield no intersection, the start of the current pushed edge
            // serves as the corner.
            if (intersection == null) {
                intersection = s_2.start();
            }
            outerPoints.add(intersection);
        }

        return outerPoints;
    }

}
