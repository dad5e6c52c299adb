/*
 * Wraps one bitmap as a drawable whose only state besides the bitmap is one shared paint. The
 * alpha and color-filter setters change that paint, so they affect every later draw. The intrinsic
 * size is the bitmap's pixel size, which is also the size draw covers.
 */
package com.jalriro.imagezoom.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap at its own size at the drawable's top-left, with a filtering paint.
 */
public class FastBitmapDrawable extends Drawable {
    protected Bitmap mBitmap;
    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap draws nothing, because a canvas cannot draw a recycled bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            final Rect bounds = getBounds();
            canvas.drawBitmap(mBitmap, bounds.left, bounds.top, mPaint);
        }
    }

    @Override
    public int getOpacity() {
        // Reported translucent whatever the bitmap's pixels hold, so it is never treated as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        // Without a bitmap, -1 reports that there is no intrinsic size.
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
