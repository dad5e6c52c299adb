/*
 * Draws a filled circle centred in its bounds whose radius grows and whose alpha fades as
 * openRatio goes from 0 to 1. Setting color or openRatio recomputes the paint color, keeping the
 * RGB of color.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

internal class AlertCircularDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
    }

    var openRatio: Float = 0f
        set (value) {
            field = value

            invalidatePaint()
        }

    var color: Int = Color.WHITE
        set (value) {
            field = value
            paint.color = value
            invalidatePaint()
        }

    override fun draw(canvas: Canvas) {
        // Radius is half the width in integer division, so a 101 px wide bound gives 50, and
        // openRatio 0.5 draws radius 25; the height is not used.
        val radius = bounds.width() / 2

        canvas.drawCircle(bounds.centerX().toFloat(), bounds.centerY().toFloat(), radius * openRatio, paint)
    }

    /**
     * Alpha falls linearly from 255 at openRatio 0 to 0 at 1; for example 0.5 gives 127.5,
     * truncated to 127.
     */
    fun invalidatePaint() {
        paint.color = Color.argb(
                ((1f - openRatio) * 255).toInt(),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        )
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }
}
