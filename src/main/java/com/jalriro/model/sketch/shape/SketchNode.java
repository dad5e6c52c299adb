/*
 * Draws a node marker in a sketch: a filled and stroked circle at a location, holding either an
 * icon or, for the moisture icon, the node's index text. The constructor reads position, icon and
 * a state string from a JSONObject, turns the state into fill, stroke and text colors, and builds
 * the paints and a square bounds box. Drawing keeps nodes readable at any zoom: moisture nodes
 * keep a fixed on-screen size, others never shrink below a minimum screen radius, and draw culls
 * using the same scale. setLocation moves the node in place and updates its bounds, and the
 * location is offered as a snap point.
 */
package com.jalriro.model.sketch.shape;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.EnDrawUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SketchNode implements SketchShape, SnapStack.Provider {
    /**
     * The original JSON is kept and read again on each draw for icon and index, and for namespace.
     */
    final JSONObject data;
    final String id;
    final float base_scale;
    final PointF location;
    final Drawable icon;
    final Paint fill_paint;
    final Paint stroke_paint;
    final TextPaint text_paint;
    final float radius;
    final float minRadius;
    final RectF bounds;

    public SketchNode(SketchDeviceConfig deviceConfig, JSONObject o, float baseScale) {
        this.data = o;
        this.id = JsEnv.nonNullString(o, "id");
        this.base_scale = baseScale;
        // Stored in dp and converted to px.
        this.location = new PointF(
            deviceConfig.px((float) o.optDouble("location_x")),
            deviceConfig.px((float) o.optDouble("location_y"))
        );
        // Icon.valueOf throws IllegalArgumentException for any icon name other than photo or
        // moisture; nothing here catches it.
        this.icon = ContextCompat.getDrawable(
            deviceConfig.getContext(),
            Icon.valueOf(JsEnv.nonNullString(o, "icon")).getDrawableID()
        );
        int iw = this.icon.getIntrinsicWidth();
        int ih = this.icon.getIntrinsicHeight();
        // The icon sits at the origin at its intrinsic size; drawInSketchCoords moves the canvas
        // by -radius first, so the icon starts at the circle's top-left corner.
        this.icon.setBounds(0, 0, iw, ih);

        State state;
        // aquaman reads three colors from a nested colors object; any unrecognized state falls
        // back to the default colors, which are the same as not_available's.
        switch (JsEnv.nonNullString(o, "state")){
            case "aquaman":
                JSONObject colors = o.optJSONObject("colors");
                state = State.aquaman(
                        EnDrawUtil.parseRgba(JsEnv.nonNullString(colors, "background")),
                        EnDrawUtil.parseRgba(JsEnv.nonNullString(colors, "stroke")),
                        EnDrawUtil.parseRgba(JsEnv.nonNullString(colors, "text"))
                );
                break;
            case "wet":
                state = State.wet(deviceConfig.getResources());
                break;
            case "dry":
                state = State.dry(deviceConfig.getResources());
                break;
            case "not_available":
                state = State.not_available(deviceConfig.getResources());
                break;
            default:
                state = State.default_state(deviceConfig.getResources());
                break;
        }

        this.fill_paint = new Paint();
        fill_paint.setColor(state.getFillColor());
        fill_paint.setAntiAlias(true);
        // Copies anti-aliasing from fill_paint, then overrides color and style for the outline.
        this.stroke_paint = new Paint(this.fill_paint);
        stroke_paint.setColor(state.getStrokeColor());
        stroke_paint.setStyle(Paint.Style.STROKE);
        stroke_paint.setStrokeJoin(Paint.Join.ROUND);
        stroke_paint.setStrokeCap(Paint.Cap.ROUND);
        stroke_paint.setStrokeWidth(deviceConfig.getResources().getDimension(R.dimen.sketchNodeStroke));
        this.text_paint = new TextPaint();
        text_paint.setColor(state.getTextColor());
        text_paint.setTextSize(deviceConfig.getResources().getDimension(R.dimen.textSmall));
        text_paint.setAntiAlias(true);
        this.radius = deviceConfig.getResources().getDimension(R.dimen.sketchNodeRadius);
        this.minRadius = deviceConfig.getResources().getDimension(R.dimen.sketchNodeMinRadius);
        // Square with half-side base_scale * radius around the location; setLocation recomputes it
        // because it depends on location.
        this.bounds = new RectF(
                this.location.x - (this.base_scale * this.radius),
                this.location.y - (this.base_scale * this.radius),
                this.location.x + (this.base_scale * this.radius),
                this.location.y + (this.base_scale * this.radius)
        );
    }

    /**
     * Unlike bounds, the half-side here is radius divided by the given scale, and base_scale is
     * ignored.
     */
    public RectF getScaledBounds(float defaultScale){
        return new RectF(
                this.location.x - this.radius / defaultScale,
                this.location.y - this.radius / defaultScale,
                this.location.x + this.radius / defaultScale,
                this.location.y + this.radius / defaultScale
        );
    }

    public JSONObject getData() { return this.data; }

    public String getNamespace() { return JsEnv.nonNullString(this.data, "namespace", "node"); }

    public String getId() { return this.id; }

    public PointF getLocation() {
        return this.location;
    }

    public float getBaseScale() {
        return this.base_scale;
    }

    public void setLocation(float x, float y) {
        // location is changed in place, so anyone holding this PointF from getLocation or a snap
        // point sees the new position.
        this.location.set(x, y);
        this.bounds.set(
                this.location.x - (this.base_scale * this.radius),
                this.location.y - (this.base_scale * this.radius),
                this.location.x + (this.base_scale * this.radius),
                this.location.y + (this.base_scale * this.radius)
        );
    }

    public void draw(Canvas canvas, QueryableMatrix canvasMatrix, RectF currentClip) {
        if (currentClip != null) {
            // Cull against the circle as drawInSketchCoords will actually draw it at this zoom.
            float drawScale = JsEnv.nonNullString(this.data, "icon").equals("moisture")
                    ? 1 / canvasMatrix.getScale()
                    : Math.max(base_scale, minRadius / this.radius / canvasMatrix.getScale());
            float r = drawScale * (this.radius + this.stroke_paint.getStrokeWidth() / 2);
            RectF drawn = new RectF(this.location.x - r, this.location.y - r, this.location.x + r, this.location.y + r);
            if (!(currentClip.contains(drawn) || RectF.intersects(currentClip, drawn))) {
                return;
            }
        }

        canvas.save();
        canvasMatrix.mutableTransformCanvas(canvas);

        this.drawInSketchCoords(canvas, canvasMatrix);
        canvas.restore();
    }
    
    public void drawInSketchCoords(Canvas canvas, QueryableMatrix canvasMatrix) {
        canvas.save();
        canvas.translate(this.location.x, this.location.y);
        if (JsEnv.nonNullString(this.data, "icon").equals("moisture")) {
            // Dividing by the canvas scale cancels the zoom, so moisture circles keep a constant
            // radius on screen.
            canvas.scale(1 / canvasMatrix.getScale(), 1 / canvasMatrix.getScale());
        } else {
            // Keeps the on-screen radius at least minRadius. With radius 20, minRadius 10,
            // base_scale 1 and a canvas scale of 0.25, the term 10 / 20 / 0.25 = 2 wins and the
            // circle shows 20 * 2 * 0.25 = 10 on screen; at canvas scale 1 that term is 0.5, so
            // base_scale wins.
            float scale = Math.max(base_scale, minRadius / this.radius / canvasMatrix.getScale());
            canvas.scale(scale, scale);
        }
        // Fill first, then stroke, so the outline lies on top.
        canvas.drawCircle(0, 0, this.radius, this.fill_paint);
        canvas.drawCircle(0, 0, this.radius, this.stroke_paint);
        if (JsEnv.nonNullString(this.data, "icon").equals("moisture")) {
            float width = radius * 2;
            // The index is laid out centered within the circle's diameter, rebuilt on every draw,
            // then shifted by half its size to center it on the node.
            StaticLayout text = new StaticLayout(
                    JsEnv.nonNullString(this.data, "index"),
                    this.text_paint,
                    Math.round(width),
                    Layout.Alignment.ALIGN_CENTER,
                    1,
                    0,
                    false
            );
            canvas.translate(-text.getWidth() / 2f, -text.getHeight() / 2f);
            text.draw(canvas);
        } else {
            canvas.translate(-this.radius, -this.radius);
            this.icon.draw(canvas);
        }
        canvas.restore();
    }

    public RectF getBounds(){ return this.bounds; }

    @Override
    public List<SnapStack.SnapPoint> snapPoints(PointHandle movingPoint, SketchTouchSlop touchSlop, PointF multitouch, float scaleFactor) {
        // Returns null, not an empty list, when the handle is outside slop, so callers must check
        // for null.
        if (movingPoint.snapPoint(touchSlop, this.location, scaleFactor, multitouch)) {
            List<SnapStack.SnapPoint> ret = new ArrayList<>();
            ret.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_POINT, this.location));
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Namespace defaults to node when absent, so only an explicit photos namespace counts.
     */
    public boolean isPhotoNode() {
        return this.getNamespace().equals("photos");
    }

    enum Icon {
        photo {
            @Override
            int getDrawableID() {
                return R.drawable.sketch_node_photo;
            }
        },
        moisture {
            @Override
            int getDrawableID() {
                return R.drawable.sketch_circle_button;
            }
        };

        /**
         * Get the Android Drawable resource for this Icon
         *
         * @return Drawable resource id
         */
        abstract int getDrawableID();
    }

    /**
     * Holds resolved color ints: the resource-based factories look them up through
     * Resources.getColor, while aquaman takes values that are already parsed.
     */
    final static class State {
        private int fill;
        private int stroke;
        private int text;

        static State default_state(Resources resources){
            return new State(resources, R.color.enBlack, R.color.enBlack, R.color.enWhite);
        }

        static State not_available(Resources resources){
            return new State(resources, R.color.enBlack, R.color.enBlack, R.color.enWhite);
        }

        static State dry(Resources resources){
            return new State(resources, R.color.enWhite, R.color.enGreen, R.color.enGreen);
        }

        static State wet(Resources resources){
            return new State(resources, R.color.enWhite, R.color.enRed, R.color.enRed);
        }

        static State aquaman(int fill, int stroke, int text){
            return new State(fill, stroke, text);
        }

        private State(Resources resources, int fill, int stroke, int text){
            this(resources.getColor(fill), resources.getColor(stroke), resources.getColor(text));
        }

        private State(int fill, int stroke, int text){
            this.fill = fill;
            this.stroke = stroke;
            this.text = text;
        }

        int getFillColor(){
            return this.fill;
        }

        int getStrokeColor(){
            return this.stroke;
        }

        int getTextColor(){
            return this.text;
        }
    }
}
