package com.jalriro.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader

class FloorFadeDrawable(
    borderWidth: Float,
    normal: Int,
    pressed: Int
) : PressableDrawable() {

    private val borderPaintNormal: Paint
    private val borderPaintPressed: Paint

    private val backgroundPaintPressed: Paint

    private val gradientPaint: Paint

    init {
        borderPaintNormal = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {

            style = Paint.Style.STROKE
            color = normal

            strokeWidth = borderWidth

        }

        borderPaintPressed = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {

            style = Paint.Style.STROKE
            color = pressed

            strokeWidth = borderWidth

        }

        backgroundPaintPressed = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {

            style = Paint.Style.FILL

            // Keeps the pressed colour's RGB and forces alpha to 0x7F, about half opacity, so
            // 0xFF336699 becomes 0x7F336699.
            color = RGB_MASK.and(pressed).or(ALPHA)

        }

        gradientPaint = Paint()

    }

    override fun onBoundsChange(bounds: Rect) {

        // The gradient is rebuilt on every bounds change so it spans the current height. It is
        // clear at the top, 20% black (51/255) at 75% of the height, and 60% black (153/255) at
        // the bottom.
        gradientPaint.shader = LinearGradient(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.left.toFloat(),
            bounds.bottom.toFloat(),
            intArrayOf(Color.argb(0, 0, 0, 1), Color.argb(51, 0, 0, 0), Color.argb(153, 0, 0, 0)),
            floatArrayOf(0f, 0.75f, 1f),
            Shader.TileMode.CLAMP)

    }

    override fun draw(canvas: Canvas) {
        // When pressed, the fade is replaced by a half-transparent fill in the pressed colour.
        if (isPressed) {

            canvas.drawRect(bounds, backgroundPaintPressed)
            canvas.drawRect(bounds, borderPaintPressed)

        } else {

            canvas.drawRect(bounds, gradientPaint)
            canvas.drawRect(bounds, borderPaintNormal)

        }

    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    companion object {
        private const val ALPHA = 0x7F000000
        private const val RGB_MASK = 0xFFFFFF

    }

}
