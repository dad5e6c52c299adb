/*
 * Contract shared by every shape renderer: draw with a paint cache and the current focus ref,
 * hit-test a point, report focus, and react to a click.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Canvas

internal interface CanvasShapeRenderer {
    fun render(
        canvas: Canvas,
        paintCache: CanvasPaintCache,
        currentFocusRef: String?
    )

    fun containsPoint(x: Float, y: Float): Boolean

    fun isFocused(currentFocusRef: String?): Boolean

    fun onClick()
}
