package com.jalriro.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class OverlayRightBackground(
    private val density: Float,
    private val fill: Paint): Drawable() {

    private var path = Path()

    init {
        // Bounds are empty at construction, so this path stays degenerate until setBounds rebuilds
        // it.
        generatePath()
    }

    private fun generatePath() {

        val height = bounds.height().toFloat()
        val width = bounds.width().toFloat()
        val halfHeight = height / 2

        // The point starts half the height from the right edge, so 100x40 gives right = 80 and a
        // tip at (100, 20).
        val right = width - halfHeight

        path.moveTo(0f, 0f)
        path.lineTo(right, 0f)

        path.lineTo(width, halfHeight)

        path.lineTo(right, height)
        path.lineTo(0f, height)

        path.close()

    }

    override fun draw(canvas: Canvas) {

        canvas.drawPath(path, fill)

        // The white outline is inset by density, which is also its stroke width, so the stroke
        // stays inside the bounds.
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = Color.WHITE
            strokeWidth = density

            val height = bounds.height().toFloat()
            val width = bounds.width().toFloat()
            val halfHeight = height / 2

            val right = width - halfHeight

            canvas.drawLine(density, density, right - density, density, this)
            canvas.drawLine(right - density, density, width - density, halfHeight, this)

            canvas.drawLine(width - density, halfHeight, right - density, height - density, this)
            canvas.drawLine(right - density, height - density, density, height - density, this)

            canvas.drawLine(density, height - density, density, density, this)

        }

    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)

        // Rewind clears the old outline; without it the new shape would be appended to the
        // previous one.
        path.rewind()
        generatePath()

    }

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }
}
