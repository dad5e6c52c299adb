/*
 * Draws a circle centred on the shape's position, filled with its focus-dependent color. It
 * hit-tests touches against the radius and passes clicks to the given handler.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Canvas
import com.jalriro.model.sketch.SketchTouchSlop
import com.jalriro.page.vdom.primitive.canvas.CanvasShape

internal class CanvasCircleRenderer(
    private val shape: CanvasShape.Circle,
    private val onClickHandler: () -> Unit
) :
    CanvasCommonRenderer(shape.commonProps) {

    override fun render(
        canvas: Canvas,
        paintCache: CanvasPaintCache,
        currentFocusRef: String?
    ) {
        val color = shape.getColor(currentFocusRef)
        // This translation is never undone here, so it stays on the canvas after render returns.
        canvas.translate(shape.commonProps.x, shape.commonProps.y)
        canvas.drawCircle(0f, 0f, shape.diameter / 2f, paintCache.getColorFillPaint(color))
    }

    override fun containsPoint(x: Float, y: Float): Boolean {
        // The comparison is strict, so a point exactly on the radius is not a hit.
        return SketchTouchSlop.distance(x, y, shape.commonProps.x, shape.commonProps.y) <
                shape.diameter / 2
    }

    override fun onClick() {
        onClickHandler()
    }
}
