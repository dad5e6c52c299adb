/*
 * Paints a filled triangle along the top and right edges, with a rounded top-right tip, and a line
 * of text over its upper half. The path is rebuilt only when cornerRadius or the bounds change.
 * The color, font and text setters only request a redraw, and draw reuses the cached path.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint

class DogEarDrawable() : Drawable() {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val textPaint = TextPaint().apply {
        textSize = 0f
    }
    var cornerRadius: Int = 0
        set(value) {
            field = value
            invalidatePath()
        }

    /**
     * Sits after path and cornerRadius because Kotlin runs initializers in declaration order;
     * bounds are still empty at this point.
     */
    init {
        invalidatePath()
    }

    var text: String = ""
        set(value) {
            field = value
            invalidateSelf()
        }

    private val textHeight get() = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
    var fontSize: Float
        get() = textPaint.textSize
        set(value) {
            textPaint.textSize = value
            invalidateSelf()
        }
    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidateSelf()
        }
    var fontColor: Int
        get() = textPaint.color
        set(value) {
            textPaint.color = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        canvas.drawPath(path, paint)
        val textWidth = textPaint.measureText(text)
        // Centers the text within the right 65% of the width: width 100 and text width 30 give 35
        // + 17.5 = 52.5.
        val textX = width - 0.65f * width + (0.65f * width - textWidth) / 2
        val fontHeight = textHeight
        val textY =  0.5f * width - fontHeight

        canvas.save()
        // The baseline lands at 0.25 × width + height/2 − descent, which centers the text box on a
        // quarter of the width. Width 100, height 20 and descent 5 give baseline 30 and a box from
        // 15 to 35.
        canvas.translate(textX, textY / 2 + fontHeight - textPaint.fontMetrics.descent)
        canvas.drawText(text, 0f, 0f, textPaint)
        canvas.restore()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        invalidatePath()
    }
    /**
     * The outline runs from (0,0) along the top, turns a quarter arc of radius cornerRadius down
     * onto the right edge, goes to the bottom-right corner and closes back to the start.
     */
    fun invalidatePath() {
        val left = bounds.right - cornerRadius * 2
        val right = bounds.right
        val top = bounds.top
        val bottom = bounds.top + cornerRadius * 2
        path.rewind()
        path.moveTo(0f, 0f)
        path.lineTo((bounds.right - cornerRadius).toFloat(), 0f)
        path.arcTo(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()), 270f, 90f)
        path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
        path.close()

        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
