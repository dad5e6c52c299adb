/*
 * Base for the shape renderers: it answers focus queries from the shape's common props and leaves
 * drawing and hit-testing to subclasses.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import com.jalriro.page.vdom.primitive.canvas.CanvasShapeProps

internal abstract class CanvasCommonRenderer(
    private val commonProps: CanvasShapeProps
) : CanvasShapeRenderer {

    override fun isFocused(currentFocusRef: String?): Boolean {
        return commonProps.isFocused(currentFocusRef)
    }
}
