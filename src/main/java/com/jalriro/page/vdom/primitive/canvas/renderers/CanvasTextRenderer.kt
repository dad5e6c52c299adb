/*
 * Draws a text shape from a layout measured once at construction, shifted by an anchor fraction of
 * its measured size; text never takes clicks.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Canvas
import com.jalriro.page.vdom.primitive.canvas.CanvasShape

internal class CanvasTextRenderer(
    private val shape: CanvasShape.Text
) : CanvasCommonRenderer(shape.commonProps) {

    private val layoutAndSize = StaticLayoutAndSize.getLayout(shape)

    override fun render(canvas: Canvas, paintCache: CanvasPaintCache, currentFocusRef: String?) {
        // This sets the color on the layout's own paint, so it persists until the next render.
        layoutAndSize.staticLayout.paint.color = shape.getColor(currentFocusRef)
        // The anchor factors scale the measured size. With factor 0.5 and width 200, dx is 100, so
        // the text is centred horizontally on x.
        val dx = shape.anchorPoint.additionalTranslationX * layoutAndSize.size.width
        val dy = shape.anchorPoint.additionalTranslationY * layoutAndSize.size.height
        canvas.translate(shape.commonProps.x - dx, shape.commonProps.y - dy)
        layoutAndSize.staticLayout.draw(canvas)
    }

    override fun containsPoint(x: Float, y: Float): Boolean {
        // Text shapes are never hit targets
        return false
    }

    override fun onClick() {
    }
}
