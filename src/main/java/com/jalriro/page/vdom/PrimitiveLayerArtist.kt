/*
 * Drives three layer artists for one view: border radii, background and foreground, each built
 * from a part of a PrimitiveLayersConfig. The view forwards drawing, bounds, focus and touch
 * calls, and each call is fanned out to the matching artists. setBounds hands the one shared
 * drawBounds rectangle to all three. updateConfig pushes new sub-configs into the existing artists
 * rather than replacing them, then applies padding and requests layout.
 */
package com.jalriro.page.vdom

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

class PrimitiveLayerArtist(private val view: View, private var config: PrimitiveLayersConfig) {
    companion object {
        fun blank(
            view: View
        ): PrimitiveLayerArtist = PrimitiveLayerArtist(
            view = view,
            config = PrimitiveLayersConfig.BLANK
        )
    }

    private val drawBounds = Rect()
    private var radiiArtist = PrimitiveStyleBorderRadiiArtist(this.config.radii)
    private var backgroundArtist = PrimitiveStyleArtist(this.config.backgroundConfig)
    private var foregroundArtist = PrimitiveStyleArtist(this.config.foregroundConfig)

    /**
     * Radii are drawn before the background, and the foreground is drawn separately through
     * drawForeground.
     */
    fun draw(canvas: Canvas) {
        radiiArtist.draw(canvas)
        backgroundArtist.draw(canvas)
    }

    fun drawForeground(canvas: Canvas) {
        foregroundArtist.draw(canvas)
    }

    fun handleTouchEvent(event: MotionEvent): Boolean {
        // Both artists always receive the event because the results are combined only afterward;
        // an inline || would skip the foreground call once the background consumed it.
        val wasBackgroundConsumed = backgroundArtist.handleTouchEvent(event)
        val wasForegroundConsumed = foregroundArtist.handleTouchEvent(event)
        val wasConsumed = wasBackgroundConsumed || wasForegroundConsumed
        if (wasConsumed) {
            view.invalidate()
        }
        return wasConsumed
    }

    fun setBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        drawBounds.set(left, top, right, bottom)
        radiiArtist.setBounds(drawBounds)
        backgroundArtist.setBounds(drawBounds)
        foregroundArtist.setBounds(drawBounds)
    }

    fun setFocus(isFocused: Boolean) {
        backgroundArtist.setFocus(isFocused)
        foregroundArtist.setFocus(isFocused)
        view.invalidate()
    }

    fun updateConfig(config: PrimitiveLayersConfig) {
        this.config = config
        radiiArtist.updateConfig(config.radii)
        backgroundArtist.updateConfig(this.config.backgroundConfig)
        foregroundArtist.updateConfig(this.config.foregroundConfig)
        // The padding values are truncated toward zero by toInt.
        view.setPadding(
            config.padding.left.toInt(),
            config.padding.top.toInt(),
            config.padding.right.toInt(),
            config.padding.bottom.toInt(),
        )
        view.requestLayout()
    }
}
