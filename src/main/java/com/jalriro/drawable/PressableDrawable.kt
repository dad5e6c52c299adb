package com.jalriro.drawable

import android.graphics.drawable.Drawable

abstract class PressableDrawable : Drawable() {

    private var mPressed = false

    protected open val isPressed get() = mPressed
    protected var isSelected = false
        private set

    override fun onStateChange(state: IntArray): Boolean {
        val superChanged = super.onStateChange(state)

        val curPressed = state.contains(android.R.attr.state_pressed)
        val curSelected = state.contains(android.R.attr.state_selected)

        // A redraw happens only on an actual change. The return value also reports a change in the
        // superclass state.
        val changed = mPressed != curPressed || isSelected != curSelected

        mPressed = curPressed
        isSelected = curSelected

        if (changed) {
            invalidateSelf()

        }

        return superChanged || changed

    }

    /**
     * Views pass press and selection state only to drawables that report being stateful.
     */
    override fun isStateful() = true

}
