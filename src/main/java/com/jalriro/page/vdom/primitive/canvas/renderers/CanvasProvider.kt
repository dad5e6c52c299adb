/*
 * Picks a renderer for each shape variant and creates the paint cache that renderers draw with.
 * The cache holds one fill Paint and one stroke Paint and changes them on every request. So a
 * returned Paint reflects only the latest request, and any earlier holder of that Paint sees the
 * new color and width.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Paint
import com.jalriro.page.vdom.primitive.canvas.CanvasShape

internal object CanvasProvider {

    fun getRenderer(shape: CanvasShape, onClickHandler: () -> Unit): CanvasShapeRenderer {
        return when {
            shape is CanvasShape.Circle -> {
                CanvasCircleRenderer(shape, onClickHandler)
            }

            shape is CanvasShape.Rectangle -> {
                CanvasRectangleRenderer(shape, onClickHandler)
            }

            shape is CanvasShape.Text -> {
                // Text gets no click handler; its renderer's hit test always returns false.
                CanvasTextRenderer(shape)
            }

            shape is CanvasShape.Path -> {
                CanvasPathRenderer(shape, onClickHandler)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun getPaintCache(): CanvasPaintCache {
        return object : CanvasPaintCache {
            /**
             * Both paints are created once per cache, anti-aliased and dithered, and differ only
             * in style.
             */
            private val fillPaint = Paint(
                Paint.ANTI_ALIAS_FLAG or
                        Paint.DITHER_FLAG
            ).apply {
                style = Paint.Style.FILL
            }
            private val strokePaint = Paint(
                Paint.ANTI_ALIAS_FLAG or
                        Paint.DITHER_FLAG
            ).apply {
                style = Paint.Style.STROKE
            }

            override fun getColorFillPaint(color: Int): Paint {
                // This overwrites the shared paint's color in place instead of building a new
                // Paint.
                fillPaint.color = color
                return fillPaint
            }

            override fun getColorStrokePaint(color: Int, strokeWidth: Float): Paint {
                strokePaint.color = color
                strokePaint.strokeWidth = strokeWidth
                return strokePaint
            }
        }
    }
}
