package com.jalriro.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.jalriro.imagezoom.utils.UnboundedDrawable;

/**
 * Pans and zooms an unbounded drawable (no intrinsic size): the view keeps a draw matrix from the
 * drawable's coordinates to the screen, which the drawable applies itself, and pinch and drag
 * change it within the zoom limits.
 */
public class UnboundedImageViewTouch extends ImageView {
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private float minZoom = 1f;
    private float maxZoom = 1f;
    private float centerOnBoundsPadding = 0f;
    private boolean centrePending = false;
    private RectF pendingBounds = null;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public UnboundedImageViewTouch(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scale = getScale();
                final float target = Math.max(minZoom, Math.min(maxZoom, scale * detector.getScaleFactor()));
                final float factor = target / scale;
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                drawMatrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /** Screen pixels kept free around the bounds when centring on them. */
    public void setCenterOnBoundsPadding(float padding) {
        centerOnBoundsPadding = padding;
    }

    /**
     * Sets the drawable and centres on the given rect in its coordinates (or on the drawable's
     * centering bounds when null).
     */
    public void setImageDrawable(Drawable drawable, RectF initialRectRelative) {
        super.setImageDrawable(drawable);
        centreOnBounds(initialRectRelative);
    }

    /**
     * Fits the bounds (the drawable's centering bounds when null), inside the padding, in the
     * middle of the view at a zoom within the limits. Before the view has a size this waits for
     * the next layout.
     */
    public void centreOnBounds(RectF bounds) {
        final float vw = getWidth(), vh = getHeight();
        if (vw <= 0 || vh <= 0) {
            centrePending = true;
            pendingBounds = bounds;
            return;
        }
        centrePending = false;
        pendingBounds = null;
        RectF b = bounds;
        if (b == null) {
            final Drawable d = getDrawable();
            b = d instanceof UnboundedDrawable ? ((UnboundedDrawable) d).getCenteringBounds() : new RectF();
        }
        final float aw = Math.max(1f, vw - 2 * centerOnBoundsPadding);
        final float ah = Math.max(1f, vh - 2 * centerOnBoundsPadding);
        float scale;
        if (b.width() > 0 && b.height() > 0) scale = Math.min(aw / b.width(), ah / b.height());
        else if (b.width() > 0) scale = aw / b.width();
        else if (b.height() > 0) scale = ah / b.height();
        else scale = 1f;
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(vw / 2f - b.centerX() * scale, vh / 2f - b.centerY() * scale);
        invalidate();
    }

    /** A copy of the matrix from the drawable's coordinates to the screen. */
    public Matrix getDrawMatrix() {
        return new Matrix(drawMatrix);
    }

    public void setDrawMatrix(Matrix matrix) {
        centrePending = false;
        pendingBounds = null;
        drawMatrix.set(matrix);
        invalidate();
    }

    public float getScale() {
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (centrePending && right > left && bottom > top) centreOnBounds(pendingBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }
}
