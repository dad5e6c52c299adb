/*
 * Keeps a rounded-corner clip path for a rectangle and rebuilds it whenever the bounds or radii
 * change, so draw only applies the cached path.
 */
package com.jalriro.page.vdom

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

class PrimitiveStyleBorderRadiiArtist(
        private var config: PrimitiveStyleBorderRadiiConfig,
) {
    private val borderRadiusPath = Path()
    private val drawBounds = RectF()

    fun draw(canvas: Canvas) {
        // The clip stays on the canvas until the caller restores it, so anything drawn afterward
        // is clipped to the rounded shape.
        canvas.clipPath(borderRadiusPath)
    }

    fun setBounds(bounds: Rect) {
        drawBounds.set(bounds)
        invalidateClipPath()
    }

    fun updateConfig(config: PrimitiveStyleBorderRadiiConfig) {
        this.config = config
        invalidateClipPath()
    }

    private fun invalidateClipPath() {
        PrimitiveStyleLayer.Border.setBorderPathWithEdgesAndRadii(
                borderPath = borderRadiusPath,
                bounds = drawBounds,
                edges = PrimitiveStyleLayer.BorderEdgesConfig.all,
                radii = config,
        )
    }
}
