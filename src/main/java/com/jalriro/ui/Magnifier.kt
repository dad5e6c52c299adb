package com.jalriro.ui

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import com.jalriro.R
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Wrapper that supports moving and scaling.
 *
 * It acts like dynamic [android.widget.ImageView] with feature of
 * minimum and maximum scale capabilities.
 *
 * The size of the contained view should be equal to the size of this wrapper.
 */
class Magnifier @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * To keep track whenever scrolling happened in events cycle.
     */
    private var isScrolling: Boolean = false

    /**
     * Child translation when the current gesture started.
     */
    private var scrollStart = PointF()

    /**
     * Running fling animations, if any.
     */
    private var flingX: FlingAnimation? = null
    private var flingY: FlingAnimation? = null

    /**
     * To handle scale and zoom (pinch).
     */
    private val scaleDetector = ScaleGestureDetector(context, ScaleEventHandler())

    /**
     * To handle scroll and fling (drag).
     */
    private val scrollDetector = GestureDetector(context, ScrollEventHandler())

    /**
     * Current scaling.
     */
    private var scale: Float by Delegates.observable(MIN_SCALE) { _, _, newValue ->
        getChild()?.run {
            flingX?.cancel()
            flingY?.cancel()
            // Scale applies around the child's pivot, which defaults to its centre.
            scaleX = newValue
            scaleY = newValue
            // The allowed translation shrinks as scale drops, so the current offset is clamped
            // again. At scale 1 the bound is zero, which recentres the child.
            adjustCurrentTranslation()
        }
    }


    init {
        context.obtainStyledAttributes(attrs, R.styleable.Magnifier, 0, 0).also {
            // Index 0 is the first attribute of the Magnifier styleable. It defaults to enabled,
            // and a false value goes through the setEnabled override.
            isEnabled = it.getBoolean(0, true)
        }.recycle()
    }

    /**
     * Returns the single child that is held inside.
     */
    internal fun getChild() = if (0 < childCount) getChildAt(0) else null

    /**
     * Returns the maximum supported translation for contained view.
     */
    private fun getMaximumSupportedTranslation(): PointF {
        val child = getChild()
        return if (null != child)
            // Equals size * (scale - 1) / 2. For example, width 100 at scale 2 gives 50, so the
            // child can move 50px either way before an edge of the content would leave the
            // wrapper.
            PointF(
                (child.width - child.width / scale) / 2f * scale,
                (child.height - child.height / scale) / 2f * scale
            )
        else PointF(0f, 0f)
    }

    // override [ViewGroup]
    // -->

    /**
     * Lets the gesture detectors consume the event before it is passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isEnabled) {
            // The scale detector sees every event first, so it can track pointers even while
            // scrolling.
            scaleDetector.onTouchEvent(ev)
            if (scaleDetector.isInProgress) {
                // scaling was handled
                return true
            }
            // onScroll always returns false, so drag moves still reach children. On ACTION_UP the
            // result is onFling's, which consumes the up only after a real scroll, so a drag does
            // not end as a child click.
            if (scrollDetector.onTouchEvent(ev)) {
                // scrolling was handled
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * To ensure there is only one child.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // The check runs after the view is added, so a second child is already attached when
        // IllegalStateException is thrown.
        checkChildrenConstraint()
    }

    /**
     * When disabled we must reset to default state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            // Setting scale runs its observer, which resets the child's scale and recentres it.
            scale = MIN_SCALE
        }
    }

    // <--

    /**
     * To ensure there is only one child.
     */
    private fun checkChildrenConstraint() {
        check(childCount <= 1) { "Magnifier can hold only one child. Current value is $childCount" }
    }

    /**
     * A central method that should be used to move the child.
     *
     * Never move the child on your own, always use this method.
     */
    private fun updateTranslation(view: View, desiredTranslation: PointF) {
        // Every translation goes through this clamp, so the child never exposes empty space beyond
        // its edges.
        adjustToBounds(desiredTranslation).run {
            view.translationX = x
            view.translationY = y
        }
    }

    /**
     * Moves the child to current desired location.
     *
     * Use it when current scale changed.
     */
    internal fun adjustCurrentTranslation() {
        getChild()?.run {
            updateTranslation(this, PointF(translationX, translationY))
        }
    }

    /**
     * Clamps the passed point to the maximum translation supported by the child.
     */
    private fun adjustToBounds(translation: PointF): PointF {
        getMaximumSupportedTranslation().also { max ->
            val x = translation.x.coerceIn(-max.x, max.x)
            val y = translation.y.coerceIn(-max.y, max.y)
            return PointF(x, y)
        }
    }

    // inner classes
    // -->

    /**
     * Handles scaling via pinch.
     */
    private inner class ScaleEventHandler : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            return getChild()
                ?.run {
                    // For example, scale 8 with factor 1.5 is capped at 10, and it never drops
                    // below 1.
                    scale = (scale * detector.scaleFactor)
                        .coerceIn(MIN_SCALE, MAX_SCALE)
                    // Returning true tells the detector the factor was used, so the next factor is
                    // relative to this span.
                    return true
                }
                ?: false
        }
    }

    /**
     * Handles scrolling.
     */
    private inner class ScrollEventHandler : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            isScrolling = false
            getChild()?.also { scrollStart = PointF(it.translationX, it.translationY) }
            return false
        }

        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            getChild()?.also { child ->

                updateTranslation(
                    child, PointF(
                        child.translationX - distanceX,
                        child.translationY - distanceY
                    )
                )

                // This reflects the total movement since the gesture started, measured after
                // clamping.
                isScrolling = abs(scrollStart.x - child.translationX) > SCROLL_THRESHOLD ||
                        abs(scrollStart.y - child.translationY) > SCROLL_THRESHOLD

            }
            // the event is not consumed here
            return false
        }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            val wasScrolling = isScrolling
            // Cleared so the next gesture starts without a stale scroll state.
            isScrolling = false
            return getChild()?.also { child ->

                getMaximumSupportedTranslation().also { max ->
                    //  simplified check
                    //  check if we still have content we can move!
                    if (-max.x <= child.translationX && child.translationX <= max.x) {
                        // The min and max values stop the fling at the same bounds that
                        // adjustToBounds enforces.
                        FlingAnimation(child, DynamicAnimation.TRANSLATION_X).also {
                            flingX = it
                            it.setStartVelocity(velocityX)
                            it.setMinValue(-max.x)
                            it.setMaxValue(max.x)
                        }.start()
                    }

                    //  simplified check
                    //  check if we still have content we can move!
                    if (-max.y <= child.translationY && child.translationY <= max.y) {
                        FlingAnimation(child, DynamicAnimation.TRANSLATION_Y).also {
                            flingY = it
                            it.setStartVelocity(velocityY)
                            it.setMinValue(-max.y)
                            it.setMaxValue(max.y)
                        }.start()
                    }

                }

            } != null && wasScrolling
        }

    }

    // <--

    companion object {

        /**
         * Minimum moved distance for a gesture to count as scrolling.
         */
        private const val SCROLL_THRESHOLD = 15f

        /**
         * Minimum allowed scaling.
         */
        private const val MIN_SCALE = 1f

        /**
         * Maximum allowed scaling.
         */
        private const val MAX_SCALE = 10f

    }
}
