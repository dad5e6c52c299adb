/*
 * Captures a finger-drawn signature. The stroke in progress lives in touch_path and is drawn live
 * on top. On ACTION_UP it is committed into an offscreen ALPHA_8 bitmap, and draw_rect grows to
 * cover it. getBitmap crops that bitmap around draw_rect plus padding. The dirtied flag notifies a
 * listener on the first touch and again on clear(). The offscreen canvas exists only after the
 * first onSizeChanged, which also wipes any earlier drawing.
 */
package com.jalriro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.model.picture.bitmap.RefBitmap;

public class EnSignatureView extends View {
    public interface OnDirtiedListener {
        void onDirtied(boolean new_dirt_setting);
    }

    /**
     * Draws both the committed bitmap and the live path; because the bitmap is ALPHA_8, Canvas
     * tints it with this paint's color.
     */
    final Paint stroke_paint;
    /**
     * Copy of stroke_paint with FILL style, used only for the dot drawn on a tap.
     */
    final Paint fill_paint;
    final Path touch_path = new Path();
    final RectF touch_rect = new RectF();

    /**
     * Union of the geometric bounds of strokes committed since clear(); stroke thickness is not
     * included, so only the pad in getBitmap adds margin.
     */
    final RectF draw_rect = new RectF();

    /**
     * Coverage-only buffer the size of the view, recreated on every size change.
     */
    Bitmap offscreen_bitmap;
    Canvas offscreen_canvas;
    /**
     * Last accepted touch point; it only advances once a move passes TOUCH_MOVE_TOLERANCE.
     */
    float last_x = 0, last_y = 0;

    private OnDirtiedListener onDirtiedListener = null;
    private boolean dirtied = false;

    public RefBitmap getBitmap() {
        // given the dimensions of the draw bounds
        // determine a rect from our offscreen bitmap
        // that gives us the contents of just the drawing, and a little
        // padding around the side

        final float draw_pad = getResources().getDimension(R.dimen.skipLarge);
        // Example: bitmap 300 wide, draw_rect 10..110, pad 24 gives sx = max(0, -14) = 0 and w =
        // min(300, 148) = 148. The left clamp does not shrink w, so the crop extends further
        // right.
        final int sx = (int)Math.max(0, Math.floor(draw_rect.left -draw_pad));
        final int sy = (int)Math.max(0, Math.floor(draw_rect.top  -draw_pad));
        final int w  = (int)Math.min(offscreen_bitmap.getWidth()  - sx, Math.ceil(draw_rect.width()  + draw_pad * 2));
        final int h  = (int)Math.min(offscreen_bitmap.getHeight() - sy, Math.ceil(draw_rect.height() + draw_pad * 2));

        final Bitmap offscreen_crop = Bitmap.createBitmap(offscreen_bitmap, sx, sy, w, h);
        if (offscreen_crop == null) return null;

        // The crop keeps the ALPHA_8 config; this converts it to ARGB_8888 before it is wrapped in
        // a RefBitmap.
        final Bitmap copy = offscreen_crop.copy(Bitmap.Config.ARGB_8888, false);

        return copy == null ? null : new RefBitmap(copy);
    }

    public void setOnDirtiedListener(OnDirtiedListener onDirtiedListener) {
        this.onDirtiedListener = onDirtiedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // clear() here also resets dirtied and notifies the listener, so resizing discards the
        // signature.
        offscreen_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        offscreen_canvas = new Canvas(offscreen_bitmap);

        clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Committed strokes are drawn first, so the stroke in progress appears above them.
        canvas.drawBitmap(offscreen_bitmap, 0, 0, stroke_paint);
        canvas.drawPath(touch_path, stroke_paint);
    }

    private void triggerDirtiedListener() {
        if (onDirtiedListener != null) {
            onDirtiedListener.onDirtied(dirtied);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event of a gesture marks the view dirty, but the listener fires only on the
        // transition, not on every event.
        if (!dirtied) {
            dirtied = true;
            triggerDirtiedListener();
        }

        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touch_path.reset();

                touch_path.moveTo(x, y);

                last_x = x;
                last_y = y;

                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Drag is the larger single-axis delta. Small moves don't update last_x/last_y, so
                // they accumulate until one axis reaches 4.
                final float drag =
                        Math.max(
                                Math.abs(x - last_x),
                                Math.abs(y - last_y));

                if (drag >= TOUCH_MOVE_TOLERANCE) {
                    // The previous point is the control and the midpoint is the end, which smooths
                    // the curve. Example: last (0,0), new (10,0) gives control (0,0) and end
                    // (5,0).
                    touch_path.quadTo(last_x, last_y, (x + last_x)/2, (y + last_y)/2);
                    last_x = x;
                    last_y = y;

                    invalidate();
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // The path ends at a midpoint, so this extends it to the last accepted point, not
                // the UP position.
                touch_path.lineTo(last_x, last_y);
                touch_path.computeBounds(touch_rect, true);

                // A path under 4 px on both axes counts as a tap. It is replaced by a filled
                // circle of stroke-width diameter; for example, width 6 gives radius 3.
                if (Math.max(touch_rect.width(), touch_rect.height()) < TOUCH_MOVE_TOLERANCE) {
                    touch_path.reset();
                    touch_path.addCircle(last_x, last_y, stroke_paint.getStrokeWidth()/2, Path.Direction.CW);

                    offscreen_canvas.drawPath(touch_path, fill_paint);
                } else {
                    offscreen_canvas.drawPath(touch_path, stroke_paint);
                }

                // Bounds are recomputed because the tap branch may have replaced the path with the
                // circle.
                touch_path.computeBounds(touch_rect, true);

                // A zero-size draw_rect means nothing has been committed since clear(), so the first
                // stroke sets the rect instead of widening it.
                if (draw_rect.width() == 0 && draw_rect.height() == 0) {
                    draw_rect.set(touch_rect);
                } else {
                    draw_rect.left   = Math.min(touch_rect.left,   draw_rect.left);
                    draw_rect.top    = Math.min(touch_rect.top,    draw_rect.top);
                    draw_rect.right  = Math.max(touch_rect.right,  draw_rect.right);
                    draw_rect.bottom = Math.max(touch_rect.bottom, draw_rect.bottom);
                }

                // Resetting stops onDraw from drawing the committed stroke a second time over the
                // bitmap.
                touch_path.reset();
                invalidate();
                break;
            }
        }
        // Returning true for ACTION_DOWN is what keeps the following MOVE and UP events coming to
        // this view.
        return true; // consume
    }

    public void clear() {
        if (dirtied) {
            dirtied = false;
            triggerDirtiedListener();
        }
        // CLEAR mode zeroes every pixel rather than painting over it.
        offscreen_canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // An empty rect makes the next committed stroke set draw_rect instead of widening it.
        draw_rect.setEmpty();
        invalidate();
    }
    public EnSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        stroke_paint = new Paint(Paint.DITHER_FLAG);
        stroke_paint.setColor(ContextCompat.getColor(context, R.color.enBlack));
        stroke_paint.setAntiAlias(true);

        stroke_paint.setStyle(Paint.Style.STROKE);
        stroke_paint.setStrokeJoin(Paint.Join.ROUND);
        stroke_paint.setStrokeCap(Paint.Cap.ROUND);
        // This width also sets the tap dot's radius in onTouchEvent.
        stroke_paint.setStrokeWidth(getResources().getDimension(R.dimen.signatureStrokeWidth));

        // The copy carries over color, antialiasing, width, caps and joins; only the style
        // changes.
        fill_paint  = new Paint(stroke_paint);
        fill_paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Pixel threshold shared by move filtering and tap detection.
     */
    static final float TOUCH_MOVE_TOLERANCE = 4;
    /**
     * Replaces View's invalidation meaning of isDirty with whether the user has touched since the
     * last clear().
     */
    @Override
    public boolean isDirty() {
        return dirtied;
    }
}
