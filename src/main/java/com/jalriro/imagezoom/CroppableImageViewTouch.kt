package com.jalriro.imagezoom

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet

class CroppableImageViewTouch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet,
) : ImageViewTouch (context, attrs) {

    private var mCropRect = RectF()

    init {
        // Turns off recentering after a scroll, so a pan keeps the image where updateRectByPan
        // left it.
        centerAfterScroll = false
    }

    fun updateCropRect(rect: RectF) {
        // Keeps the caller's instance, so later changes to that rect also move the pan limits.
        mCropRect = rect
    }

    fun setZoomValue(minValue: Float, maxValue: Float){
        super.setMinScale(minValue)
        super.setMaxScale(maxValue)
    }

    override fun panBy(dx: Double, dy: Double) {
        // Only left and top are used, carrying dx and dy. updateRectByPan may zero either one
        // before the translate.
        mScrollRect.set(dx.toFloat(), dy.toFloat(), 0f, 0f)
        val imgRect: RectF? = bitmapRect
        updateRectByPan(imgRect, mScrollRect)
        postTranslate(mScrollRect.left, mScrollRect.top)
    }

    @Override
    override fun zoomTo(
        scale: Float
    ) {
        super.zoomTo(scale)
    }

    // Move the image back if the image rendering area (rect) is not covering the crop area
    fun updateRectByPan(bitmapRect: RectF?, scrollRect: RectF) {
        // no bitmap rect, return
        if (bitmapRect == null) return

        // look at each point next to the corner and if the image is not filling the cropping area, reset the scroll rect
        if (bitmapRect.top + scrollRect.top /* y */ > mCropRect.top) scrollRect.top = 0f
        if (bitmapRect.left + scrollRect.left /* x */ > mCropRect.left) scrollRect.left = 0f
        // Each axis is zeroed whole, not clamped, so a pan that would overshoot on an axis does
        // not move that axis at all.
        if (bitmapRect.bottom + scrollRect.top /* y */ < mCropRect.bottom) scrollRect.top = 0f
        if (bitmapRect.right + scrollRect.left /* x */ < mCropRect.right) scrollRect.left = 0f
    }
}
