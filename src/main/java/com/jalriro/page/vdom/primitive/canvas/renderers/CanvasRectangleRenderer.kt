/*
 * Draws an axis-aligned rectangle whose top-left corner is the shape position, filled with its
 * focus-dependent color. Touches are hit-tested against the same rectangle in absolute
 * coordinates, and clicks go to the given handler.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Canvas
import android.graphics.RectF
import com.jalriro.page.vdom.primitive.canvas.CanvasShape

internal class CanvasRectangleRenderer(
    private val shape: CanvasShape.Rectangle,
    private val onClickHandler: () -> Unit
) : CanvasCommonRenderer(shape.commonProps) {

    /**
     * A new RectF is built on each call. A negative width or height gives an inverted rect that
     * contains no point.
     */
    private fun getBounds(): RectF {
        return RectF(
            shape.commonProps.x,
            shape.commonProps.y,
            shape.commonProps.x + shape.width,
            shape.commonProps.y + shape.height
        )
    }

    override fun render(
        canvas: Canvas,
        paintCache: CanvasPaintCache,
        currentFocusRef: String?
    ) {
        val color = shape.getColor(currentFocusRef)
        // The translation stays on the canvas after render returns.
        canvas.translate(shape.commonProps.x, shape.commonProps.y)
        canvas.drawRect(0f, 0f, shape.width, shape.height, paintCache.getColorFillPaint(color))
    }

    override fun containsPoint(x: Float, y: Float): Boolean {
        // RectF.contains counts the left and top edges but not the right and bottom ones.
        return getBounds().contains(x, y)
    }

    override fun onClick() {
        onClickHandler()
    }
}
