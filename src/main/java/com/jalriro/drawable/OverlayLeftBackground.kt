package com.jalriro.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class OverlayLeftBackground(
    private val density: Float,
    private val fill: Paint): Drawable() {

    private var path = Path()

    init {
        // Bounds are empty at construction, so this path stays degenerate until setBounds rebuilds
        // it.
        generatePath()
    }

    /**
     * The left point sits at mid-height and each diagonal spans half the height, so a height of 40
     * gives a point 20 wide.
     */
    private fun generatePath() {

        val height = bounds.height().toFloat()
        val width = bounds.width().toFloat()
        val halfHeight = height / 2

        path.moveTo(0f, halfHeight)
        path.lineTo(halfHeight, 0f)

        path.lineTo(width, 0f)

        path.lineTo(width, height)
        path.lineTo(halfHeight, height)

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

            canvas.drawLine(density, halfHeight, halfHeight, density, this)
            canvas.drawLine(halfHeight, density, width - density, density, this)

            canvas.drawLine(width - density, density, width - density, height - density, this)
            canvas.drawLine(width- density, height - density, halfHeight, height - density, this)

            canvas.drawLine(halfHeight, height - density, density, halfHeight, this)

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
