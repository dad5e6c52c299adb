package com.jalriro.page.vdom.primitive

import android.animation.Animator
import android.graphics.Color
import com.jalriro.jsenv.EventLoop

/**
 * Tracks the attached animators and resets the container drawables once all of them have ended.
 * @see android.animation.Animator
 */
internal class AnimatorListener(
    val backgroundDrawable: AnimatedContainerDrawable,
    val animatedDrawable: AnimatedContainerDrawable,
    val delegate: AnimatedContainerStateChangeDelegate?
) : Animator.AnimatorListener {

    private var animationCount = 0
    /**
     * Stays white unless setFinalColor is called before the last animation ends.
     */
    private var finalColor = Color.WHITE
    private val animators = mutableListOf<Animator>()

    fun setFinalColor(color: Int) {
        this.finalColor = color
    }

    /**
     * Add an animator to the listener.
     * @param animation The animator to add.
     */
    fun addAnimator(animation: Animator) {
        this.animators.add(animation)
        animation.addListener(this)
    }

    /**
     * Cancel and remove all attached animators.
     */
    fun resetAnimators() {
        this.animators.forEach {
            it.cancel()
        }
        this.animators.clear()
    }

    fun endAnimation() {
        // Cancelling a started animator also reports an end, so resetAnimators still brings the
        // count to zero.
        animationCount -= 1
        // Reset the animation state when all animations complete
        if (animationCount == 0) {
            backgroundDrawable.backgroundColor = finalColor
            animatedDrawable.visible = false
            animatedDrawable.borderRadius = 0f
            animatedDrawable.stroke = Pair(0f, Color.WHITE)
            delegate?.resetToStill(finalColor)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // The end handling is posted to the UI thread because it changes drawables and the
        // delegate.
        EventLoop.runOnUiThread { 
         endAnimation()
        }
    }

    override fun onAnimationStart(animation: Animator) {
        // The count grows only when an animator actually starts, so added animators that never
        // start do not delay the reset.
        animationCount += 1
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
