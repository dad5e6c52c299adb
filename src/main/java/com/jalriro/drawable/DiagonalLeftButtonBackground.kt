package com.jalriro.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class DiagonalLeftButtonBackground(
    color: Int,
    private val diagonalWidth: Int): Drawable() {

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
        this.color = color
    }

    override fun draw(canvas: Canvas) {

        val height = bounds.height().toFloat()
        val width = bounds.width().toFloat()

        // The left edge runs from the bottom-left corner up to diagonalWidth on the top edge. This
        // leaves an unfilled triangle of that width.
        val path = Path().apply {

            moveTo(0f, height)
            lineTo(diagonalWidth.toFloat(), 0f)

            lineTo(width, 0f)
            lineTo(width, height)

            close()

        }

        canvas.drawPath(path, fill)

    }

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

}
