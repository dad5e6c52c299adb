package com.jalriro.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import com.jalriro.page.vdom.ui.EnFontMetrics

/**
 * Draws a drawable in place of the spanned text. The drawable's bounds are taken from the top of
 * the line, which lies metrics.top above the baseline; the span is as wide as the bounds' right
 * edge.
 */
internal class TopImageSpan(
    private val metrics: EnFontMetrics,
    private val drawable: Drawable,
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        drawable.bounds.right

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        canvas.save()
        canvas.translate(x, y - metrics.top)
        drawable.draw(canvas)
        canvas.restore()
    }
}
