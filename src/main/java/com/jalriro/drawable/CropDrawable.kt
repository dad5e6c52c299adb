package com.jalriro.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.jalriro.ui.brand.Brand
import kotlin.math.min

class CropDrawable(color: Int, private val margin: Float, strokeWidth: Float) : Drawable() {

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
        this.color = color
    }

    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
        this.color = Brand.getPrimary()
        this.strokeWidth = strokeWidth
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()

        // Side of the square: the shorter side minus the margin on both edges, so 200x100 with
        // margin 10 gives 80.
        val smallerDimension = min(width, height) - 2 * margin

        val top = (height - smallerDimension) / 2
        val left = (width - smallerDimension) / 2
        val bottom = height - top
        val right = width - left

        // Four bands cover everything outside the square: a full-width top band, then left, right
        // and bottom bands.
        canvas.drawRect(0f, 0f, width, top, fill)
        canvas.drawRect(0f, top, left, height, fill)
        canvas.drawRect(right, top, width, height, fill)
        canvas.drawRect(left, bottom, right, height, fill)

        // The outline is drawn last so it sits over the edges of the fill.
        canvas.drawRect(left, top, right, bottom, stroke)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }
}
