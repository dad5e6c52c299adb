package com.jalriro.model.sketch.state.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.jalriro.R;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;

/**
 * Draws the handles, previews and icons of the editing handlers in screen space, and answers
 * whether a touch reaches a handle or snaps onto a point. Radii and distances are given in dp on
 * screen, so they do not change with the zoom.
 */
public class PointHandle {
    static final float DEFAULT_RADIUS = 15;

    final float density;
    final Paint stroke;
    final Paint fill;
    final Paint path;
    final PointF screenPoint = new PointF();
    final Path drawPath = new Path();

    /**
     * An icon drawn centred on a point, at its intrinsic size.
     */
    public static class Icon {
        final Drawable drawable;

        public Icon(Drawable drawable) {
            this.drawable = drawable;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public PointHandle(Context context, int color) {
        this(context, color, 0, context.getResources().getDimension(R.dimen.sketchHighlightStroke));
    }

    public PointHandle(SerializablePathPaint paint) {
        this(paint.getContext(), paint.getForeground(), paint.getBackground(),
                paint.getContext().getResources().getDimension(R.dimen.sketchHighlightStroke));
    }

    public PointHandle(Context context, int color, int fill, float strokeWidth) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.stroke = new Paint();
        this.stroke.setAntiAlias(true);
        this.stroke.setStyle(Paint.Style.STROKE);
        this.stroke.setStrokeWidth(strokeWidth);
        this.fill = new Paint();
        this.fill.setAntiAlias(true);
        this.fill.setStyle(Paint.Style.FILL);
        this.path = new Paint(this.stroke);
        this.path.setStrokeJoin(Paint.Join.ROUND);
        this.path.setStrokeCap(Paint.Cap.ROUND);
        setColor(color, fill);
    }

    /**
     * A fill of 0 (no fill) draws the handle centres white.
     */
    public void setColor(int color, int fill) {
        stroke.setColor(color);
        path.setColor(color);
        this.fill.setColor(fill == 0 ? Color.WHITE : fill);
    }

    public void setColor(SerializablePathPaint paint) {
        setColor(paint.getForeground(), paint.getBackground());
    }

    public void drawPoint(Canvas canvas, QueryableMatrix matrix, PointF p) {
        drawPoint(canvas, matrix, p, DEFAULT_RADIUS);
    }

    /**
     * Handles are drawn at half their touch radius.
     */
    public void drawPoint(Canvas canvas, QueryableMatrix matrix, PointF p, float radius) {
        matrix.mapPoint(screenPoint, p);
        float r = radius * density / 2;
        canvas.drawCircle(screenPoint.x, screenPoint.y, r, fill);
        canvas.drawCircle(screenPoint.x, screenPoint.y, r, stroke);
    }

    /**
     * Strokes the sketch-space path on screen with the given alpha (0..255).
     */
    public void drawPath(Canvas canvas, QueryableMatrix matrix, Path p, int alpha) {
        matrix.transformPath(p, drawPath);
        path.setAlpha(alpha);
        canvas.drawPath(drawPath, path);
    }

    public void drawIcon(Canvas canvas, QueryableMatrix matrix, PointF p, Icon icon) {
        matrix.mapPoint(screenPoint, p);
        canvas.save();
        canvas.translate(screenPoint.x - icon.drawable.getIntrinsicWidth() / 2f,
                screenPoint.y - icon.drawable.getIntrinsicHeight() / 2f);
        icon.drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * True if touch (sketch coordinates) lies within the handle radius plus the touch slop of
     * target.
     */
    public boolean didTouch(SketchTouchSlop slop, PointF target, PointF touch, float radius) {
        float threshold = radius * density / slop.getDrawableScale() + slop.getSketchTouchSlop();
        return SketchTouchSlop.withinThreshold(target.x, target.y, touch.x, touch.y, threshold);
    }

    /**
     * If p lies within distance (dp on screen) of candidate, p is moved onto candidate and true is
     * returned; otherwise p is left alone.
     */
    public boolean snapPoint(SketchTouchSlop slop, PointF candidate, float distance, PointF p) {
        float threshold = distance * density / slop.getDrawableScale();
        if (SketchTouchSlop.withinThreshold(candidate.x, candidate.y, p.x, p.y, threshold)) {
            p.set(candidate.x, candidate.y);
            return true;
        }
        return false;
    }
}
