/*
 * Draws the layers of a PrimitiveStyleConfig for the current interaction state, which is tracked
 * from touch events and focus changes. Pressed takes priority over focused, and a state with no
 * layers falls back to the normal layers.
 */
package com.jalriro.page.vdom

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent

class PrimitiveStyleArtist(
        private var config: PrimitiveStyleConfig,
) {
    private var isFocused = false
    private var isPressed = false

    fun draw(canvas: Canvas) {
        // Save and restore undo any clip or transform that a layer leaves on the canvas.
        canvas.save()
        when {
            // Example: if pressed and focused are both true and the pressed list is empty, the
            // normal layers are drawn, not the focused ones.
            isPressed -> drawLayerSet(canvas, config.pressed, config.normal)
            isFocused -> drawLayerSet(canvas, config.focused, config.normal)
            else -> config.normal.forEach { it.draw(canvas) }
        }
        canvas.restore()
    }

    private fun drawLayerSet(
            canvas: Canvas,
            primaryLayers: List<PrimitiveStyleLayer>,
            fallbackLayers: List<PrimitiveStyleLayer>,
    ) {
        if (primaryLayers.isEmpty()) {
            fallbackLayers.forEach { it.draw(canvas) }
        } else {
            primaryLayers.forEach { it.draw(canvas) }
        }
    }

    fun handleTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
            }
            // Other actions, such as moves, leave the pressed flag unchanged.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
            }
        }

        // Swallow the event only if there are pressed layers to draw.
        return config.pressed.isNotEmpty()
    }

    /**
     * Bounds go to the layers of every state, so a state switch needs no new layout. updateConfig
     * does not reapply bounds, so call this again after it.
     */
    fun setBounds(bounds: Rect) {
        config.pressed.forEach { it.setBounds(bounds) }
        config.focused.forEach { it.setBounds(bounds) }
        config.normal.forEach { it.setBounds(bounds) }
    }

    fun setFocus(hasFocus: Boolean) {
        this.isFocused = hasFocus
    }

    fun updateConfig(config: PrimitiveStyleConfig) {
        this.config = config
    }
}
