package com.jalriro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.page.TapsPage;

import java.util.Collections;

/**
 * This implementation of {@link ImageViewTouch} keeps a square overlay area on the image view indicating
 * what area of the image will be cropped into the bitmap
 *
 * Note that the overlay area is not drawn; it is merely inferred from the view size and margin.
 *
 */
public class EnCroppableImageViewTouch extends ImageViewTouch {
    /**
     * Gap between the overlay square and the view's shorter side.
     */
    private final int margin = getResources().getDimensionPixelSize(R.dimen.skipLarge);
    private RectF overlay_rect = null;
    private PointF tap = null;


    public EnCroppableImageViewTouch(Context context) {
        super(context);
    }

    public EnCroppableImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets {@link #tap} and creates a {@link TapsPage.TapOverlayDrawable} marking the tap point.
     * Falls back to ImageViewTouch's default implementation of 'setImageBitmap()' if the tap point is null.
     * @param bitmap the image to show
     * @param tap the tapped point in bitmap coordinates, or null
     */
    public void setImageBitmap(RefBitmap bitmap, @Nullable Point tap) {
        final Bitmap bm = bitmap.getBitmap();
        if (tap == null) {
            this.tap = null;
            super.setImageBitmap(bm);
            return;
        }
        // d is the distance from the tap to the nearest bitmap edge, and r = 2d is the largest
        // square centred on the tap. For 1000x800 with a tap at (300, 200), d = 200, r = 400, and
        // the ratio passed is 0.4.
        final float bw = bm.getWidth(), bh = bm.getHeight();
        this.tap = new PointF(tap.x, tap.y);
        final float dx = Math.min(this.tap.x, bw - this.tap.x),
                dy = Math.min(this.tap.y, bh - this.tap.y),
                d = Math.min(dx, dy),
                r = 2 * d;
        super.setImageDrawable(new TapsPage.TapOverlayDrawable(getResources(), bm, Collections.singletonList(this.tap)), null, r / Math.max(bw, bh), 4);
    }

    /**
     * @return a {@link RectF} that represents the bitmap within the boundaries of the overlay area.
     */
    public @Nullable RectF getCroppedRect() {
        final RectF bitmapRect = getBitmapRect();
        if (overlay_rect == null || bitmapRect == null)
            return null;
        // Despite the names, width and height hold the right and bottom edges. All four are
        // measured from the bitmap's top-left and clamped to the bitmap.
        final float top = bitmapRect.top > overlay_rect.top ? 0 : overlay_rect.top - bitmapRect.top,
                height = bitmapRect.bottom < overlay_rect.bottom ? bitmapRect.bottom - bitmapRect.top : overlay_rect.bottom - bitmapRect.top,
                left = bitmapRect.left > overlay_rect.left ? 0 : overlay_rect.left - bitmapRect.left,
                width = bitmapRect.right < overlay_rect.right ? bitmapRect.right - bitmapRect.left : overlay_rect.right - bitmapRect.left;

        // Dividing by the view matrix scale turns view-pixel offsets into bitmap pixels. At scale
        // 2, a 60px offset becomes 30.
        final float s = getScale(getImageViewMatrix());
        return new RectF(left / s, top / s, width / s, height / s);
    }

    /**
     * Cache and re-use {@link #overlay_rect}
     * @param from_new If true, don't use the cached {@link #overlay_rect}
     * @return a {@link #margin} pixel inset {@link RectF} that represents the boundaries of the {@link #overlay_rect}
     */
    private RectF getOverlayRect(boolean from_new) {
        if (overlay_rect != null && !from_new) {
            return overlay_rect;
        }
        // A centred square, the shorter side minus two margins. For 1080x1920 with margin 48 the
        // diameter is 984, giving (48, 468, 1032, 1452).
        final float width = mThisWidth, height = mThisHeight,
                diameter = Math.min(width,height) - 2f * margin,
                top = (height - diameter) / 2f, left = (width - diameter) / 2f;
        overlay_rect = new RectF(left, top, width - left, height - top);
        return overlay_rect;
    }

    @Override
    protected void getProperBaseMatrix(Drawable drawable, Matrix matrix) {
        if (tap == null) {
            super.getProperBaseMatrix(drawable, matrix);
        } else {
            matrix.reset();
            // Recomputed here because the view size may have changed since the cached rect was
            // built.
            final RectF w = getOverlayRect(true);
            final float bw = drawable.getIntrinsicWidth(), bh = drawable.getIntrinsicHeight(),
                    dx = Math.min(tap.x, bw - tap.x),
                    dy = Math.min(tap.y, bh - tap.y),
                    d = Math.min(dx, dy),
                    src_left = tap.x - d,
                    src_right = tap.x + d,
                    src_top = tap.y - d,
                    src_bottom = tap.y + d;
            final RectF v = new RectF(src_left, src_top, src_right, src_bottom);
            // Maps the tap-centred square onto the overlay, so the tap lands at the overlay's
            // centre.
            matrix.setRectToRect(v, w, Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void updateRect(@Nullable RectF bitmapRect, RectF rect) {
        // An axis's offset is zeroed only when the bitmap lies entirely outside the overlay on
        // that axis; otherwise rect is left as is.
        final RectF overlayRect = getOverlayRect(false);
        if (bitmapRect == null || overlayRect == null || bitmapRect.top > overlayRect.bottom || bitmapRect.bottom < overlayRect.top) {
            rect.top = 0;
        }
        if (bitmapRect == null || overlayRect == null || bitmapRect.left > overlayRect.right || bitmapRect.right < overlayRect.left) {
            rect.left = 0;
        }
    }

    /**
     * The left and top of the result hold the shift that brings a bitmap lying wholly beyond the
     * overlay back to touch its nearest edge. For a bitmap top at 900 and an overlay bottom at
     * 800, deltaY is -100. Overlapping axes get 0.
     */
    @Override
    protected RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        if (getDrawable() == null) {
            return new RectF(0, 0, 0, 0);
        }
        final RectF overlayRect = getOverlayRect(false);
        mCenterRect.set(0, 0, 0, 0);
        final RectF bitmapRect = getBitmapRect(supportMatrix);
        final float deltaX, deltaY;
        if (vertical) {
            if (bitmapRect.top > overlayRect.bottom) {
                deltaY = overlayRect.bottom - bitmapRect.top;
            } else if (bitmapRect.bottom < overlayRect.top) {
                deltaY = overlayRect.top - bitmapRect.bottom;
            } else {
                deltaY = 0;
            }
        } else {
            deltaY = 0;
        }
        if (horizontal) {
            if (bitmapRect.left > overlayRect.right) {
                deltaX = overlayRect.right - bitmapRect.left;
            } else if (bitmapRect.right < overlayRect.left) {
                deltaX = overlayRect.left - bitmapRect.right;
            } else {
                deltaX = 0;
            }
        } else {
            deltaX = 0;
        }
        mCenterRect.set(deltaX, deltaY, 0, 0);
        return mCenterRect;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mScrollEnabled) {
            return false;
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        // Multi-finger drags and drags during a pinch are left to the scale handling.
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        if (mScaleDetector.isInProgress()) {
            return false;
        }
        mUserScaled = true;
        scrollBy(-distanceX, -distanceY);
        invalidate();
        return true;
    }
}
