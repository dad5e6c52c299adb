/*
 * Lays out a text shape's string at its font size with an effectively unbounded width, so lines do
 * not wrap. It returns the layout with a size made of the widest line's width and the full layout
 * height.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint
import android.util.SizeF
import com.jalriro.page.vdom.primitive.canvas.CanvasShape
import kotlin.math.max

internal data class StaticLayoutAndSize(
    val staticLayout: StaticLayout,
    val size: SizeF
) {
    companion object {
        fun getLayout(text: CanvasShape.Text): StaticLayoutAndSize {
            val textString = text.text
            val textPaint = TextPaint(
                Paint.ANTI_ALIAS_FLAG or
                        Paint.DITHER_FLAG
            ).apply { textSize = text.fontSize }
            val endIndex = textString.length
            val staticLayout =
                StaticLayout.Builder.obtain(
                    textString,
                    0,
                    endIndex,
                    textPaint,
                    Int.MAX_VALUE
                )
                    .build()
            // The layout width would be Int.MAX_VALUE, so the width is the widest line instead.
            // The first line seeds the maximum, and a StaticLayout always has at least one line,
            // even for empty text.
            var width = staticLayout.getLineWidth(0)
            for (i in 0 until staticLayout.lineCount) {
                width = max(width, staticLayout.getLineWidth(i))
            }
            // The height covers every line of the layout, in pixels.
            val height = staticLayout.height
            return StaticLayoutAndSize(staticLayout, SizeF(width, height.toFloat()))
        }
    }
}
