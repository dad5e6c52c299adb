/*
 * Animates the toolbar collapsing onto one chosen button. The chosen child is force-highlighted,
 * and every other child shrinks, fades and slides toward it over 300 ms. When the collapse of the
 * highest-indexed non-chosen child ends, the chosen button fades out and the caller's callback
 * runs.
 */
package com.jalriro.ui.sketch

import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.LinearLayout
import androidx.core.view.children
import com.jalriro.ui.EnToolbarButton

class EnMoistureMapToolbarContainer(val root: LinearLayout) {
    /**
     * Each index must equal the button's child position in root, because collapseTo compares it
     * with the child index and uses it to compute slide distances.
     */
    enum class Button(val index: Int) {
        Move(0),
        Draw(1),
        Place(2),
        Filter(3),
        Grid(4),
    }

    fun collapseTo(button: Button, onAnimationEnd: () -> Unit) {
        // Every child must be an EnToolbarButton or the cast throws. If root holds only the chosen
        // button, no collapse end action exists, so onAnimationEnd never runs.
        root.children.forEachIndexed { i, v ->
            (v as EnToolbarButton).apply {
                when (i) {
                    button.index -> setForceHighlight(true)

                    else -> {
                        buildCollapsingAnimation(this, i, button.index).withEndAction {
                            // The last collapsing child's collapse starts the final fade of the chosen button
                            if (i == root.childCount - 1 || (button.index == root.childCount - 1 && i == root.childCount - 2)) {
                                buildFinalAnimation(root.getChildAt(button.index), onAnimationEnd)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun buildCollapsingAnimation(view: View, fromIndex: Int, toIndex: Int): ViewPropertyAnimator = view.animate()
            .scaleY(0f)
            .scaleX(0f)
            .alpha(0f)
            .translationXBy((toIndex - fromIndex).toFloat() * view.width)
            .setDuration(300L)

        fun buildFinalAnimation(view: View, onAnimationEnd: () -> Unit): ViewPropertyAnimator = view.animate()
            .alpha(0f)
            .setStartDelay(100L)
            .setDuration(200L)
            .withEndAction(onAnimationEnd)
    }
}
