/*
 * A view that sizes itself to a diameter-pixel square and shows an AlertCircularDrawable
 * background as an endlessly repeating pulse. An ObjectAnimator drives the openRatio property,
 * whose setter forwards to the drawable and invalidates. The animator starts in the constructor,
 * and window attach and detach resume and pause it.
 */
package com.jalriro.page.vdom.primitive

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

@SuppressLint("ViewConstructor")
internal class AlertCircularAnimationView(context: Context) : View(context) {
    private val drawable = AlertCircularDrawable()
    private val pulse: ObjectAnimator

    init {
        background = drawable

        // ObjectAnimator reaches setOpenRatio by its name, so renaming openRatio breaks the pulse.
        // Each run, including every restart from onAnimationEnd, waits 600 ms and then grows over
        // 600 ms.
        pulse = ObjectAnimator.ofFloat(this, "openRatio", 0f, 1f).apply {
            duration = 600
            interpolator = AccelerateDecelerateInterpolator()
            startDelay = 600

            addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Reset and restart so the pulse loops forever
                override fun onAnimationEnd(animation: Animator) {
                    openRatio = 0f
                    start()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

            })

            start()
        }
    }

    // The pulse pauses while the view is off the window, so it neither redraws nor keeps the
    // view alive after teardown, and goes on where it was when the view comes back.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pulse.resume()
    }

    override fun onDetachedFromWindow() {
        pulse.pause()
        super.onDetachedFromWindow()
    }

    /**
     * Setting diameter requests layout so onMeasure picks up the new size.
     */
    var diameter: Int = 0
        set (value) {
            field = value
            requestLayout()
        }

    var color: Int
        get() = drawable.color
        set(value) { drawable.color = value }

    var openRatio: Float
        get() = drawable.openRatio
        set(value) {
            drawable.openRatio = value

            invalidate()
        }

    /**
     * Parent constraints are ignored: both sides are exactly diameter, so 48 gives a 48x48 view
     * and 0 an empty one.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY)
        )
    }
}
