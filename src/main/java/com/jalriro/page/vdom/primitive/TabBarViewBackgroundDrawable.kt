/*
 * Paints the tab bar background by filling its bounds with backgroundColor and drawing a
 * horizontal track line along the bottom in unselectedTrackColor. The line's thickness comes from
 * selectedIndicatorHeightDP, and every setter calls invalidateSelf so the host view redraws. Alpha
 * and color filter requests are ignored.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

internal class TabBarViewBackgroundDrawable : Drawable() {
    private val unselectedPaint = Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.STROKE
        this.color = Color.BLACK
    }

    private val backgroundPaint = Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.FILL
        this.color = Color.BLACK
    }

    var backgroundColor: Int
        get() = backgroundPaint.color
        set(value) {
            backgroundPaint.color = value
            invalidateSelf()
        }

    var unselectedTrackColor: Int
        get() = unselectedPaint.color
        set(value) {
            unselectedPaint.color = value
            invalidateSelf()
        }


    var selectedIndicatorHeightDP: Int = 0
        set(value) {
            field = value
            // The track stroke matches the indicator height, so the line fills the same strip the
            // indicator slides along.
            unselectedPaint.strokeWidth = value.toFloat()
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, backgroundPaint)
        // A stroke is centered on its line, so raising it by half its width keeps it inside the
        // bounds; for a width of 15, integer division gives 7 and the line covers from bottom
        // minus 14.5 to bottom plus 0.5.
        val indicatorOffset = selectedIndicatorHeightDP / 2
        val y = (bounds.bottom - indicatorOffset).toFloat()
        // The line starts at x 0, not bounds.left.
        canvas.drawLine(0f, y, bounds.right.toFloat(), y, unselectedPaint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(cf: ColorFilter?) {
    }

    @Deprecated("Deprecated")
    override fun getOpacity(): Int {
        // Reported as translucent regardless of the chosen colors.
        return PixelFormat.TRANSLUCENT
    }

}
