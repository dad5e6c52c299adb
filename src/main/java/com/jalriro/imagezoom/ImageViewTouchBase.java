/*
 * Places a drawable with two matrices and keeps them consistent across layout, zoom and pan.
 * onLayout records the view size, applies any drawable that was deferred until the view had a
 * size, rebuilds the base fit, and resets or keeps the user matrix. zoomTo and panBy change only
 * mSuppMatrix and then push base times supplementary into setImageMatrix. center and the pan
 * limits pull the image back inside the view after each change. Animated zooms and scrolls run
 * frame by frame through posts on a main-looper Handler.
 */
package com.jalriro.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalriro.imagezoom.graphics.FastBitmapDrawable;

/**
 * An ImageView whose image is placed by two matrices: the base matrix fits the drawable into the
 * view (getProperBaseMatrix), the supplementary matrix holds the user's zoom and pan. Scales
 * (getScale, min and max) are those of the supplementary matrix, so 1 means "as the display type
 * places it".
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The image is shown at its own size. */
        NONE,
        /** The image is fitted to the view, scaled up or down. */
        FIT_TO_SCREEN,
        /** The image is fitted to the view only when it is larger than the view. */
        FIT_IF_BIGGER
    }

    public static final float ZOOM_INVALID = -1f;

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * An initial user matrix from setImageDrawable, copied into mSuppMatrix at the next layout and
     * then cleared.
     */
    protected Matrix mNextMatrix;
    /**
     * Shared output of getImageViewMatrix. Each call overwrites it, so callers must not hold on to
     * the returned matrix.
     */
    protected final Matrix mDisplayMatrix = new Matrix();
    protected final float[] mMatrixValues = new float[9];
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Runnable mLayoutRunnable;
    protected boolean mUserScaled = false;
    /**
     * The size stays -1 until the first layout, so that layout always counts as a size change.
     */
    protected int mThisWidth = -1;
    protected int mThisHeight = -1;
    protected DisplayType mScaleType = DisplayType.NONE;
    protected final RectF mBitmapRect = new RectF();
    protected final RectF mCenterRect = new RectF();
    /**
     * Reused buffers: getBitmapRect, getCenter and panBy return or fill these, and the next call
     * overwrites them.
     */
    protected final RectF mScrollRect = new RectF();
    /** Re-centers the image after a pan or a scroll animation. */
    protected boolean centerAfterScroll = true;

    private float mMinZoom = ZOOM_INVALID;
    private float mMaxZoom = ZOOM_INVALID;
    private boolean mMinZoomDefined;
    private boolean mMaxZoomDefined;
    private boolean mScaleTypeChanged;
    private boolean mBitmapChanged;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        // Changing the display type discards the user's zoom: the next layout resets mSuppMatrix
        // to the new type's default scale.
        if (type != mScaleType) {
            mUserScaled = false;
            mScaleType = type;
            mScaleTypeChanged = true;
            requestLayout();
        }
    }

    public DisplayType getDisplayType() {
        return mScaleType;
    }

    protected void setMinScale(float value) {
        mMinZoom = value;
        // Passing ZOOM_INVALID makes the limit undefined again, so onLayout recomputes it.
        mMinZoomDefined = value != ZOOM_INVALID;
    }

    protected void setMaxScale(float value) {
        mMaxZoom = value;
        mMaxZoomDefined = value != ZOOM_INVALID;
    }

    public float getMinScale() {
        // The limit is computed lazily when it is still unset. onLayout recomputes limits that
        // were not set explicitly.
        if (mMinZoom == ZOOM_INVALID) mMinZoom = computeMinZoom();
        return mMinZoom;
    }

    public float getMaxScale() {
        if (mMaxZoom == ZOOM_INVALID) mMaxZoom = computeMaxZoom();
        return mMaxZoom;
    }

    protected float computeMinZoom() {
        // For an image smaller than the view, FIT_IF_BIGGER gives a default below 1, which becomes
        // the minimum so the image can shrink back to its own size.
        return Math.min(1f, getDefaultScale(mScaleType));
    }

    /** Four times the picture's own pixel size, and never below 1. */
    protected float computeMaxZoom() {
        final Drawable d = getDrawable();
        if (d == null || mThisWidth <= 0 || mThisHeight <= 0) return 1f;
        // These ratios are in user-scale terms. A 4000×3000 drawable in a 1000×1000 view gives
        // ratios of 4 and 3, so the maximum is 16.
        final float fw = (float) d.getIntrinsicWidth() / mThisWidth;
        final float fh = (float) d.getIntrinsicHeight() / mThisHeight;
        return Math.max(1f, Math.max(fw, fh) * 4f);
    }

    protected float getDefaultScale(DisplayType type) {
        final float base = getScale(mBaseMatrix);
        // A degenerate base matrix, for example before a size is known, falls back to 1.
        if (base <= 0) return 1f;
        switch (type) {
            case FIT_TO_SCREEN:
                return 1f;
            case FIT_IF_BIGGER:
                // This is the user scale to apply on top of the fit. With a base of 0.5 (a 2000 px
                // image in a 1000 px view), FIT_IF_BIGGER gives 1, so the image stays fitted. With
                // a base of 2 (a 500 px image), it gives 0.5, which shows the image at its own
                // size.
                return Math.min(1f, 1f / base);
            default:
                // NONE undoes the fit: with a base of 0.5, the user scale is 2 and the image is
                // shown at its own size.
                return 1f / base;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImageDrawable(drawable, null, ZOOM_INVALID, ZOOM_INVALID);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null, ZOOM_INVALID, ZOOM_INVALID);
    }

    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap), matrix, minZoom, maxZoom);
    }

    /**
     * Until the view has a size, the drawable is kept and set on the next layout. A zoom of -1
     * leaves that limit computed from the drawable and the view.
     */
    public void setImageDrawable(final Drawable drawable, final Matrix initialMatrix, final float minZoom, final float maxZoom) {
        // A zero width means the view has not been laid out yet. The call is replayed from
        // onLayout, and a later call replaces an earlier pending one.
        if (getWidth() <= 0) {
            mLayoutRunnable = () -> setImageDrawable(drawable, initialMatrix, minZoom, maxZoom);
            return;
        }
        _setImageDrawable(drawable, initialMatrix, minZoom, maxZoom);
    }

    protected void _setImageDrawable(final Drawable drawable, final Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawable(drawable);
        mBaseMatrix.reset();
        mMinZoomDefined = minZoom > 0;
        mMaxZoomDefined = maxZoom > 0;
        // A limit of 0 or less is left undefined. When both limits are given but reversed, they
        // are swapped into order: min 3 and max 2 become min 2 and max 3.
        mMinZoom = mMinZoomDefined ? Math.min(minZoom, mMaxZoomDefined ? maxZoom : minZoom) : ZOOM_INVALID;
        mMaxZoom = mMaxZoomDefined ? Math.max(maxZoom, mMinZoomDefined ? minZoom : maxZoom) : ZOOM_INVALID;
        mNextMatrix = initialMatrix == null ? null : new Matrix(initialMatrix);
        mUserScaled = false;
        mBitmapChanged = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final boolean sizeChanged = right - left != mThisWidth || bottom - top != mThisHeight;
        mThisWidth = right - left;
        mThisHeight = bottom - top;

        // The size is recorded first, so the deferred setImageDrawable now sees a width and
        // applies the drawable. Its mBitmapChanged flag is then handled by the rest of this pass.
        final Runnable r = mLayoutRunnable;
        if (r != null) {
            mLayoutRunnable = null;
            r.run();
        }

        final Drawable drawable = getDrawable();
        if (drawable == null) {
            mBitmapChanged = false;
            mScaleTypeChanged = false;
            return;
        }
        // When the size, drawable and type are all unchanged, nothing is recomputed and the
        // current zoom and pan stay as they are.
        if (!sizeChanged && !mBitmapChanged && !mScaleTypeChanged) return;

        getProperBaseMatrix(drawable, mBaseMatrix);
        if (!mMinZoomDefined) mMinZoom = computeMinZoom();
        if (!mMaxZoomDefined) mMaxZoom = computeMaxZoom();
        // A new drawable or display type, or no user zoom yet, resets the user matrix to the
        // initial matrix or the default scale. Otherwise only the size changed: the user's matrix
        // is kept and its scale is clamped to the new maximum.
        if (mBitmapChanged || mScaleTypeChanged || !mUserScaled) {
            if (mNextMatrix != null) {
                mSuppMatrix.set(mNextMatrix);
                mNextMatrix = null;
                setImageMatrix(getImageViewMatrix());
            } else {
                mSuppMatrix.reset();
                setImageMatrix(getImageViewMatrix());
                final float scale = getDefaultScale(mScaleType);
                if (scale != 1f) zoomTo(scale);
            }
        } else {
            setImageMatrix(getImageViewMatrix());
            if (getScale() > getMaxScale()) zoomTo(getMaxScale());
        }
        center(true, true);
        mBitmapChanged = false;
        mScaleTypeChanged = false;
    }

    /** Fits the drawable into the view, keeping its aspect ratio, centred. */
    protected void getProperBaseMatrix(Drawable drawable, Matrix matrix) {
        matrix.reset();
        final float vw = mThisWidth, vh = mThisHeight;
        final float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0 || vw <= 0 || vh <= 0) return;
        // The smaller ratio fits both sides. A 2000×1000 image in a 1000×1000 view scales by 0.5
        // to 1000×500 and is shifted down by 250.
        final float scale = Math.min(vw / w, vh / h);
        matrix.postScale(scale, scale);
        matrix.postTranslate((vw - w * scale) / 2f, (vh - h * scale) / 2f);
    }

    public Matrix getImageViewMatrix() {
        return getImageViewMatrix(mSuppMatrix);
    }

    public Matrix getImageViewMatrix(Matrix supportMatrix) {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(supportMatrix);
        return mDisplayMatrix;
    }

    /** The zoom of the picture on screen: base times user scale. */
    public float getViewScale() {
        return getScale(getImageViewMatrix());
    }

    protected float getValue(Matrix matrix, int whichValue) {
        // This writes into the shared mMatrixValues array, so it is meant for the UI thread only.
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    protected float getScale(Matrix matrix) {
        final float a = getValue(matrix, Matrix.MSCALE_X);
        final float c = getValue(matrix, Matrix.MSKEW_Y);
        // The length of the mapped x-axis vector gives the scale even with rotation or skew. A
        // plain scale of 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt(a * a + c * c);
    }

    public float getScale() {
        return getScale(mSuppMatrix);
    }

    public RectF getBitmapRect() {
        return getBitmapRect(mSuppMatrix);
    }

    protected RectF getBitmapRect(Matrix supportMatrix) {
        final Drawable drawable = getDrawable();
        if (drawable == null) return null;
        final Matrix m = getImageViewMatrix(supportMatrix);
        // The drawable's own bounds are mapped through base times the given user matrix, giving
        // its on-screen rectangle.
        mBitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        m.mapRect(mBitmapRect);
        return mBitmapRect;
    }

    /**
     * The left and top of the result hold the shift that centres the image on an axis where it is
     * smaller than the view, or that brings an edge back to the view's edge where it is larger.
     */
    protected RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        mCenterRect.set(0, 0, 0, 0);
        if (getDrawable() == null) return mCenterRect;
        final RectF rect = getBitmapRect(supportMatrix);
        float deltaX = 0, deltaY = 0;
        if (vertical) deltaY = centerDelta(rect.top, rect.bottom, mThisHeight);
        if (horizontal) deltaX = centerDelta(rect.left, rect.right, mThisWidth);
        mCenterRect.set(deltaX, deltaY, 0, 0);
        return mCenterRect;
    }

    private static float centerDelta(float lo, float hi, float size) {
        // Smaller than the view: the offset centres the image. A 600 px high image with its top at
        // 100 in a 1000 px view gets +100, moving the top to 200. Larger than the view: a gap at
        // either edge is closed, and no gap gives 0.
        if (hi - lo < size) return (size - (hi - lo)) / 2f - lo;
        if (lo > 0) return -lo;
        if (hi < size) return size - hi;
        return 0;
    }

    protected void center(boolean horizontal, boolean vertical) {
        if (getDrawable() == null) return;
        final RectF rect = getCenter(mSuppMatrix, horizontal, vertical);
        if (rect.left != 0 || rect.top != 0) postTranslate(rect.left, rect.top);
    }

    protected void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mSuppMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    protected void postScale(float scale, float centerX, float centerY) {
        mSuppMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // Only the maximum is enforced here. The scale is applied as a ratio to the current one,
        // so going from 2 to 3 post-scales by 1.5 about the focus point.
        scale = Math.min(scale, getMaxScale());
        final float oldScale = getScale();
        // A zero scale would mean dividing by zero, so a degenerate matrix leaves the zoom
        // unchanged.
        if (oldScale <= 0) return;
        postScale(scale / oldScale, centerX, centerY);
        center(true, true);
    }

    public void zoomTo(float scale, float centerX, float centerY, final float durationMs) {
        final float target = Math.min(scale, getMaxScale());
        final float oldScale = getScale();
        final float deltaScale = target - oldScale;
        final long startTime = System.currentTimeMillis();
        // The focus point is moved to where centering after the zoom would put it.
        final Matrix m = new Matrix(mSuppMatrix);
        m.postScale(target / oldScale, target / oldScale, centerX, centerY);
        final RectF rect = getCenter(m, true, true);
        final float destX = centerX + rect.left * target;
        final float destY = centerY + rect.top * target;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A duration of 0 or less finishes in one frame. Otherwise each frame interpolates
                // from the starting scale toward the target and reposts itself until the fraction
                // reaches 1.
                final float fraction = durationMs <= 0 ? 1f
                        : Math.min(1f, (System.currentTimeMillis() - startTime) / durationMs);
                zoomTo(oldScale + deltaScale * easeOut(fraction), destX, destY);
                if (fraction < 1f) {
                    mHandler.post(this);
                } else {
                    onZoomAnimationCompleted(getScale());
                    center(true, true);
                }
            }
        });
    }

    protected void onZoomAnimationCompleted(float scale) {
    }

    /** Cubic ease-out of a fraction in [0, 1]. */
    protected static float easeOut(float fraction) {
        final float t = fraction - 1f;
        // The curve starts fast and slows down: 0 gives 0, 0.5 gives 0.875, and 1 gives 1.
        return t * t * t + 1f;
    }

    protected void scrollBy(float x, float y) {
        panBy(x, y);
    }

    protected void scrollBy(float distanceX, float distanceY, final double durationMs) {
        final double dx = distanceX;
        final double dy = distanceY;
        final long startTime = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            // These hold the eased distance already applied, so each frame pans only by the
            // difference. For a 100 px scroll, 87.5 px have been applied at the halfway point.
            double oldX = 0;
            double oldY = 0;

            @Override
            public void run() {
                final float fraction = durationMs <= 0 ? 1f
                        : (float) Math.min(1.0, (System.currentTimeMillis() - startTime) / durationMs);
                final double x = dx * easeOut(fraction);
                final double y = dy * easeOut(fraction);
                panBy(x - oldX, y - oldY);
                oldX = x;
                oldY = y;
                if (fraction < 1f) {
                    mHandler.post(this);
                } else if (centerAfterScroll) {
                    final RectF centerRect = getCenter(mSuppMatrix, true, true);
                    // The leftover centring offset is applied at once through the two-argument
                    // scrollBy, not animated.
                    if (centerRect.left != 0 || centerRect.top != 0) scrollBy(centerRect.left, centerRect.top);
                }
            }
        });
    }

    protected void panBy(double dx, double dy) {
        final RectF rect = getBitmapRect();
        mScrollRect.set((float) dx, (float) dy, 0, 0);
        // The requested shift is clamped before it is applied, so a pan can stop short of the
        // distance asked for.
        updateRect(rect, mScrollRect);
        postTranslate(mScrollRect.left, mScrollRect.top);
        if (centerAfterScroll) center(true, true);
    }

    /**
     * Limits the pan held in the rect's left and top: none on an axis where the image fits the
     * view, otherwise no further than bringing an image edge to the view's edge.
     */
    protected void updateRect(RectF bitmapRect, RectF scrollRect) {
        if (bitmapRect == null) return;
        scrollRect.left = limitPan(scrollRect.left, bitmapRect.left, bitmapRect.right, mThisWidth);
        scrollRect.top = limitPan(scrollRect.top, bitmapRect.top, bitmapRect.bottom, mThisHeight);
    }

    private static float limitPan(float delta, float lo, float hi, float size) {
        if (hi - lo <= size) return 0;
        // Example: an image 2000 px wide in a 1000 px view, spanning -500 to 1500. A shift of +800
        // is cut to +500, which puts the left edge at 0, and -900 is cut to -500, which puts the
        // right edge at 1000.
        return Math.max(size - hi, Math.min(-lo, delta));
    }
}
