/*
 * Draws a dimension line for a sketch: the segment between two points is shifted to one side by a
 * Placement, broken around a centered text label, and crossed by a short perpendicular tick at
 * each end. The constructor computes all geometry once in DrawInfo and builds the culling bounds
 * from it, and draw, hit and the bounds all read those stored points. The JSON constructor and
 * serialize round-trip the fields, converting coordinates between stored dp and in-memory px.
 * ButtonInfo separately maps a pointing direction and placement to a pair of direction labels and
 * a selected index.
 */
package com.jalriro.model.sketch.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.linalg.LineSegment;
import com.jalriro.linalg.Vector;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePaint;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SketchMeasurement implements SketchShape, SnapStack.Provider {

    private static final String TAG = "SketchMeasurement";

    final int color;
    final SerializableTextPaint.TextSize size;
    /**
     * The measured points in px sketch coordinates, kept as the objects passed in; snapPoints,
     * serialize and the getters hand out these same objects.
     */
    final PointF start;
    final PointF end;
    final String text;
    final Placement placement;
    final DrawInfo drawInfo;
    /**
     * Smallest box around the offset line, the padded label box and all four tick endpoints; draw
     * uses it to skip work outside the clip.
     */
    final RectF bounds;
    final Paint paint;

    public SketchMeasurement(
            SketchDeviceConfig deviceConfig,
            float baseScale,
            int color,
            SerializableTextPaint.TextSize textSize,
            PointF start,
            PointF end,
            String text,
            Placement placement) {
        this.color = color;
        this.size = textSize;
        this.start = start;
        this.end = end;
        this.text = text;
        this.placement = placement;
        SerializableTextPaint textPaint = SerializableTextPaint.create(
                deviceConfig.getContext(),
                color,
                0,
                textSize
        );

        this.drawInfo = new DrawInfo(
                deviceConfig,
                baseScale,
                placement,
                start,
                end,
                text,
                textPaint
        );

        this.bounds = new RectF(
                drawInfo.offsetStart.x,
                drawInfo.offsetStart.y,
                drawInfo.offsetEnd.x,
                drawInfo.offsetEnd.y
        );
        // The offset line may run right-to-left or bottom-to-top. Sorting puts left before right
        // and top above bottom, because RectF.union(RectF) treats a reversed rectangle as empty
        // and would overwrite it instead of growing it.
        bounds.sort();

        bounds.union(drawInfo.textBounds);

        // Near tick ends lie between the measured points and the offset line, and far ends lie
        // past it, so all four are added.
        bounds.union(drawInfo.nubNearStart.x, drawInfo.nubNearStart.y);
        bounds.union(drawInfo.nubFarStart.x, drawInfo.nubFarStart.y);
        bounds.union(drawInfo.nubNearEnd.x, drawInfo.nubNearEnd.y);
        bounds.union(drawInfo.nubFarEnd.x, drawInfo.nubFarEnd.y);

        // Stroke width is not multiplied by baseScale, because DrawInfo.draw strokes paths that
        // are already mapped to screen space.
        this.paint = createPaint(deviceConfig.getContext(), color);
    }

    public SketchMeasurement(
            SketchDeviceConfig deviceConfig,
            JSONObject data,
            float baseScale
    ) {
        // Coordinates are stored in dp and converted to px here, with fallbacks of 0 for color,
        // normal for text size and left for placement.
        this(
                deviceConfig,
                baseScale,
                SerializablePaint.extractColor(data, "color", 0),
                SerializableTextPaint.TextSize.extract(data, "text_size", SerializableTextPaint.TextSize.normal),
                new PointF(
                        deviceConfig.px((float) data.optDouble("start_x")),
                        deviceConfig.px((float) data.optDouble("start_y"))
                ),
                new PointF(
                        deviceConfig.px((float) data.optDouble("end_x")),
                        deviceConfig.px((float) data.optDouble("end_y"))
                ),
                JsEnv.nonNullString(data, "text"),
                Placement.extract(data, "placement", Placement.left)
        );
    }

    public void draw(Canvas canvas, QueryableMatrix canvasMatrix, RectF currentClip) {

        // A null clip always draws; otherwise drawing is skipped when the precomputed bounds miss
        // the clip.
        if (currentClip != null && !EnDrawUtil.overlap(currentClip, this.bounds)) {
            return;
        }

        this.drawInfo.draw(canvas, canvasMatrix, this.paint);
    }

    public JSONObject serialize(SketchDeviceConfig sketchScaleInfo) {
        JSONObject result = new JSONObject();

        // Coordinates go back to dp so the JSON constructor's px conversion restores them;
        // placement is written as its constant name, which Placement.extract reads back with
        // valueOf.
        try {
            result.put("color", SerializablePaint.colorToString(this.color));
            result.put("start_x", sketchScaleInfo.dp(this.start.x));
            result.put("start_y", sketchScaleInfo.dp(this.start.y));
            result.put("end_x", sketchScaleInfo.dp(this.end.x));
            result.put("end_y", sketchScaleInfo.dp(this.end.y));
            result.put("text", this.text);
            result.put("text_size", this.size.ordinal());
            result.put("placement", this.placement.toString());
        } catch (JSONException j) {
            // The error is only reported, and any keys written before the failure are still
            // returned.
            JalriroError.nonfatal(TAG, "error serializing measurement", j);
        }

        return result;
    }

    public PointF getStart() {
        return this.start;
    }

    public PointF getEnd() {
        return this.end;
    }

    public int getColor() {
        return this.color;
    }

    public SerializableTextPaint.TextSize getSize() {
        return this.size;
    }

    public String getText() {
        return this.text;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public Placement getPlacement() {
        return this.placement;
    }

    public boolean hit(RectF hit) {
        // Checks the padded label box, then the offset line, then each tick as a segment; the
        // measured points themselves carry no stroke and are not tested.
        if (EnDrawUtil.overlap(this.drawInfo.textBounds, hit)) {
            return true;
        }

        if (LineSegment.intersectRect(this.drawInfo.offsetStart, this.drawInfo.offsetEnd, hit)) {
            return true;
        }

        if (LineSegment.intersectRect(this.drawInfo.nubNearStart, this.drawInfo.nubFarStart, hit)) {
            return true;
        }

        if (LineSegment.intersectRect(this.drawInfo.nubNearEnd, this.drawInfo.nubFarEnd, hit)) {
            return true;
        }

        return false;
    }

    /**
     * Left/right positioning for measurements line
     */
    public enum Placement {
        /**
         * left uses the orthogonal as is and right reverses it, so the two placements put the line
         * on opposite sides of the segment.
         */
        left {
            @Override
            Vector offsetVector(Vector undirected) {
                return undirected.orthogonal();
            }

            @Override
            public Placement flip() {
                return right;
            }
        },
        right {
            @Override
            Vector offsetVector(Vector undirected) {
                return undirected.orthogonal().flip();
            }

            @Override
            public Placement flip() {
                return left;
            }
        };

        public static final Placement[] VALUES = values();

        /**
         * Given an undirected measurement line segment vector, calculates the vector to place the measurement line
         * at this placement
         *
         * @param undirected Undirect measurement vector to offset
         * @return Offset vector
         */
        abstract Vector offsetVector(Vector undirected);

        /**
         * Flips this placement to the next one in values
         *
         * @return Next flipped placement
         */
        public abstract Placement flip();

        /**
         * Extracts a placement value from a JSONObject
         *
         * @param data     JSON To extract from
         * @param key      Key of placement
         * @param fallback Value to use if parsing fails, or no value exists
         * @return Extracted value
         */
        static Placement extract(JSONObject data, String key, Placement fallback) {
            try {
                // valueOf throws IllegalArgumentException for any string other than exactly left
                // or right; this is logged and the fallback is returned.
                return Placement.valueOf(JsEnv.nonNullString(data, key));
            } catch (IllegalArgumentException i) {
                JalriroError.nonfatal(TAG, "could not extract placement: " + data.toString(), i);
            }
            return fallback;
        }
    }

    /**
     * Geometry of one measurement in sketch coordinates, computed once, plus two scratch paths
     * that draw refills with screen-space copies on every call.
     */
    public static class DrawInfo {
        public final Path drawPath = new Path();
        public final Path drawClipPath = new Path();
        public final Path path;
        public final Path clipPath;
        public final SketchText.CenterStaticLayout textLayout;
        public final RectF textBounds;
        public final float textPadding;
        public final Vector orthoMiddle;
        public final Vector orthoNubNear;
        public final Vector orthoNubFar;
        public final PointF offsetStart;
        public final PointF offsetEnd;
        public final PointF offsetMiddle;
        public final PointF nubNearStart;
        public final PointF nubFarStart;
        public final PointF nubNearEnd;
        public final PointF nubFarEnd;

        public DrawInfo(
                SketchDeviceConfig deviceConfig,
                float baseScale,
                Placement placement,
                PointF start,
                PointF end,
                String text,
                SerializableTextPaint textPaint
        ) {
            // Padding and tick length both scale with baseScale, like the label's text paint.
            float textPadding = deviceConfig.getResources().getDimension(R.dimen.skipSmall) * baseScale;
            float nubLength = deviceConfig.getResources().getDimension(R.dimen.skipMedium) * baseScale;
            // Unit vector perpendicular to start-to-end, pointing to the placement's side.
            Vector offsetVector = placement.offsetVector(new Vector(start, end)).normalize();

            // Create the text and its bounds, we need these to calculate the offsetVector multiplier, s.t. the
            // offset puts the entire text above or below the line
            this.textLayout = new SketchText.CenterStaticLayout(
                    text,
                    textPaint.getTextPaint(baseScale),
                    Math.round(baseScale * deviceConfig.getResources().getDimension(R.dimen.sketchTextWidth))
            );
            // Label box centered on the origin and grown by textPadding on every side through the
            // negative inset; it is moved onto the line later.
            this.textBounds = new RectF(
                    -textLayout.getWidth() / 2f,
                    -textLayout.getHeight() / 2f,
                    textLayout.getWidth() / 2f,
                    textLayout.getHeight() / 2f
            );
            textBounds.inset(-textPadding, -textPadding);
            this.textPadding = textPadding;

            Vector[] corners = new Vector[]{
                    new Vector(this.textBounds.left, this.textBounds.top),
                    new Vector(this.textBounds.right, this.textBounds.top),
                    new Vector(this.textBounds.left, this.textBounds.bottom),
                    new Vector(this.textBounds.right, this.textBounds.bottom)
            };
            // Ends as the largest projection of any corner onto the offset direction, which is the
            // padded box's half-extent along it. For a box 100 wide and 40 tall with a horizontal
            // segment and offset (0, -1), corners project to 20 or -20, so the value is 20.
            float offsetMultiplier = 0f;
            for (Vector corner : corners) {
                offsetMultiplier = Math.max(offsetMultiplier, corner.dot(offsetVector));
            }

            // The offsetVector is the (un-scaled) offset of the measurement line
            this.orthoMiddle = offsetVector.scale(offsetMultiplier + textPadding);
            this.orthoNubNear = offsetVector.scale(nubLength);
            // Each tick starts nubLength from its measured point and ends nubLength past the
            // offset line, so it crosses that line and overhangs it.
            this.orthoNubFar = offsetVector.scale(offsetMultiplier + textPadding + nubLength);
            this.offsetStart = orthoMiddle.add(start);
            this.offsetEnd = orthoMiddle.add(end);
            this.offsetMiddle = LineSegment.midpoint(new PointF(), offsetStart, offsetEnd);
            this.textBounds.offset(offsetMiddle.x, offsetMiddle.y);

            this.nubNearStart = orthoNubNear.add(start);
            this.nubFarStart = orthoNubFar.add(start);
            this.nubNearEnd = orthoNubNear.add(end);
            this.nubFarEnd = orthoNubFar.add(end);

            // A separate moveTo for each of the three subpaths keeps the line and the two ticks
            // unjoined.
            this.path = new Path();
            path.moveTo(this.offsetStart.x, this.offsetStart.y);
            path.lineTo(this.offsetEnd.x, this.offsetEnd.y);
            path.moveTo(this.nubNearStart.x, this.nubNearStart.y);
            path.lineTo(this.nubFarStart.x, this.nubFarStart.y);
            path.moveTo(this.nubNearEnd.x, this.nubNearEnd.y);
            path.lineTo(this.nubFarEnd.x, this.nubFarEnd.y);

            this.clipPath = new Path();
            clipPath.addRect(this.textBounds, Path.Direction.CCW);
        }

        /**
         * Draws this draw info to the given canvas
         *
         * @param canvas       Canvas to draw on
         * @param canvasMatrix Matrix of this canvas
         * @param paint        Paint to use for stroke, precreated
         */
        public void draw(Canvas canvas, QueryableMatrix canvasMatrix, Paint paint) {
            // The paths are mapped to screen space and stroked on an untransformed canvas, so the
            // stroke width stays in screen pixels at any zoom.
            canvasMatrix.transformPath(this.clipPath, this.drawClipPath);
            canvasMatrix.transformPath(this.path, this.drawPath);

            canvas.save();
            // DIFFERENCE removes the label box from the drawable area so the line stops at the
            // text; restore drops this clip before the text is drawn.
            canvas.clipPath(this.drawClipPath, Region.Op.DIFFERENCE);
            canvas.drawPath(this.drawPath, paint);
            canvas.restore();

            canvas.save();
            // The text is drawn in sketch coordinates, so it scales with the canvas; the translate
            // moves the origin to the layout's top-left inside the padding.
            canvasMatrix.mutableTransformCanvas(canvas);
            canvas.translate(this.textBounds.left + this.textPadding, this.textBounds.top + this.textPadding);
            this.textLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * labels holds the two names to show, direction is a 0 or 1 index into them, and inverted is
     * set for the south and west cases.
     */
    public static class ButtonInfo {
        public final String[] labels;
        public final int direction;
        public final boolean inverted;

        public ButtonInfo(String[] labels, int direction, boolean inverted) {
            this.labels = labels;
            this.direction = direction;
            this.inverted = inverted;
        }

        /**
         * Create the button states for measurement buttons
         *
         * @param context   Resource loader
         * @param placement Placement parameter
         * @param x1        Pointing vector x
         * @param y1        Pointing vector y
         * @param x2        Pointing vector x
         * @param y2        Pointing vector y
         * @return Button info for the current pointing direction
         */
        public static ButtonInfo getButtonInfo(Context context, Placement placement, float x1, float y1, float x2, float y2) {
            String[] labels = new String[2];
            labels[0] = context.getString(R.string.direction_top);
            labels[1] = context.getString(R.string.direction_bottom);
            String[] invertLabels = new String[]{
                    context.getString(R.string.direction_left),
                    context.getString(R.string.direction_right)
            };

            // north is (0, -1), which points up on screen, where y grows downward.
            Vector current = new Vector(new PointF(x1, y1), new PointF(x2, y2));
            Vector north = new Vector(new PointF(0, 0), new PointF(0, -1));

            // acos of the normalized dot product gives the unsigned angle in [0, π]; a negative
            // current.i mirrors it to 2π minus that, giving [0, 2π). A zero-length vector gives
            // NaN, which fails every range test below and falls into the North branch.
            double angleFromNorth = Math.acos(current.dot(north) / (current.magnitude() * north.magnitude()));
            if (current.i < 0) {
                angleFromNorth = (2 * Math.PI) - angleFromNorth;
            }

            // dir starts at 1 for right and 0 for left and is toggled for south and west. For
            // example, from (0, 0) to (0, 1) with right placement the angle is π, so South: dir
            // becomes 0, labels become left/right and invert is true.
            int dir = placement.equals(Placement.right) ? 1 : 0;
            boolean invert = false;

            // Sectors are 90 degrees wide and centered on each compass direction, so North covers
            // both [7π/4, 2π) and [0, π/4). East and West keep the top/bottom labels, while North
            // and South use left/right.
            if (angleFromNorth >= Math.PI / 4 && angleFromNorth < 3 * Math.PI / 4) {
                // East
            } else if (angleFromNorth >= 3 * Math.PI / 4 && angleFromNorth < 5 * Math.PI / 4) {
                // South
                dir ^= 1;
                labels = invertLabels;
                invert = true;
            } else if (angleFromNorth >= 5 * Math.PI / 4 && angleFromNorth < 7 * Math.PI / 4) {
                // West
                dir ^= 1;
                invert = true;
            } else {
                // North
                labels = invertLabels;
            }

            return new ButtonInfo(labels,
                    dir,
                    invert
            );
        }
    }

    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle point, SketchTouchSlop slop, PointF multitouch, float scale) {
        List<SnapStack.SnapPoint> ret = new ArrayList<>();

        // Each measured point is offered when the moving handle is within slop of it; the result
        // is an empty list, not null, when neither qualifies.
        if (point.snapPoint(slop, start, scale, multitouch)) {
            ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, start));
        }

        if (point.snapPoint(slop, end, scale, multitouch)) {
            ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, end));
        }

        return ret;
    }

    public static Paint createPaint(Context context, int color) {
        Paint result = new Paint();
        result.setAntiAlias(true);
        result.setColor(color);
        result.setStyle(Paint.Style.STROKE);
        result.setStrokeJoin(Paint.Join.ROUND);
        result.setStrokeCap(Paint.Cap.ROUND);
        result.setStrokeWidth(context.getResources().getDimension(R.dimen.sketchMeasurementStroke));
        return result;
    }
}
