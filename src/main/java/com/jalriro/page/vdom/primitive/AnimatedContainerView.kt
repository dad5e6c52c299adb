/*
 * Draws a fixed-size rounded rectangle and plays colour changes across it. A background drawable
 * fills the view, and a second drawable in the view overlay stays hidden until an animation shows
 * it. animateView picks one of five animate methods based on the animation's type. Each method
 * first calls resetAnimators on the shared listener, then paints the starting colours. It then
 * builds ObjectAnimators on the drawables' rect, borderRadius and backgroundColor properties,
 * registers each animator with the listener and starts it. Until size is set, the view measures to
 * 0 by 0.
 */
package com.jalriro.page.vdom.primitive

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.RectEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The color property only takes effect when a delegate is present, and the one-argument
 * constructor leaves delegate null.
 */
internal class AnimatedContainerView : View {

    internal constructor(context: Context) : super(context) {
        // No primary constructor exists, so the property initialisers run before this body, and
        // both drawables already exist here even though they are declared further down.
        background = backgroundDrawable
        animatedDrawable.visible = false
        // Because it lives in the overlay, the animated drawable is drawn over the background.
        overlay.add(animatedDrawable)
    }

    internal constructor(context: Context, delegate: AnimatedContainerStateChangeDelegate): this(context) {
        this.delegate = delegate
    }

    /**
     * Read by color's setter on every assignment, and handed once to the lazily built listener.
     */
    var delegate: AnimatedContainerStateChangeDelegate? = null

    var size: Size = Size(0, 0)
        set (newValue) {
            field = newValue
            // The background rect is also the full-size target of the linear and growth
            // animations, for example Size(200, 80) gives Rect(0, 0, 200, 80).
            backgroundDrawable.rect = Rect(0, 0, field.width, field.height)
            // Measuring depends on size, so a new layout pass is needed before the change shows.
            requestLayout()
        }

    var borderRadius: Float = 0.0f
        set(value) {
            field = value
            backgroundDrawable.borderRadius = value
        }

    // Only applied while the container is not animating
    var color: Int = Color.WHITE
        set(value) {
            // With no delegate the safe call yields null, the is-check fails and the value is
            // dropped; it is also dropped for any status other than still.
            if (delegate?.currentStatus() is AnimatedContainer.Status.still) {
                field = value
                backgroundDrawable.backgroundColor = value
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's constraints are ignored, and both dimensions are forced to size with
        // EXACTLY.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY)
        )
    }

    private val backgroundDrawable = AnimatedContainerDrawable()
    private val animatedDrawable = AnimatedContainerDrawable()

    /**
     * Built on first access with the delegate held at that moment, so a delegate assigned later
     * does not reach it.
     */
    private val animatorListener by lazy { AnimatorListener(backgroundDrawable, animatedDrawable, delegate) }


    // PRAGMA MARK: Animations

    fun animateLinear(animation: Animation, animationType: LinearAnimationType, borderRadius: Float) {

        // The cast result is where the slide starts; the slide always ends at the full background
        // rect.
        fun initialRect(): Rect = LinearAnimationType.getInitialRect(animationType, size) as Rect

        // Every animate method calls this before changing any drawable state.
        animatorListener.resetAnimators()
        // The old colour stays underneath while the new colour, carried by the animated drawable,
        // slides in over it.
        backgroundDrawable.backgroundColor = animation.initialColor

        animatedDrawable.apply {
            backgroundColor = animation.finalColor
            rect = initialRect()
            this.borderRadius = borderRadius
            stroke = Pair(animation.border.width, animation.border.color)
            visible = true
        }

        // The name "rect" is resolved to the drawable's setter, so it must keep matching that
        // property; the start value is the rect assigned just above.
        ObjectAnimator.ofObject(animatedDrawable, "rect", RectEvaluator(),
            animatedDrawable.rect, backgroundDrawable.rect).apply {
            // The listener receives the final colour and then the animator, both before start is
            // called.
            animatorListener.setFinalColor(animation.finalColor)
            duration = animation.duration
            startDelay = animation.delay
        }.also {
            animatorListener.addAnimator(it)
            it.start()
        }
    }

    fun animateRadial(animation: Animation, animationType: RadialAnimationType) {
        animatorListener.resetAnimators()
        // Gives the small starting rect together with its corner radius, while finalBorderRadius
        // is the radius used at the circle-enclosing size.
        val initialPointInfo = RadialAnimationType.getInitialRectInfo(size) as Pair<Rect, Float>
        val animationRect = initialPointInfo.first
        val initialBorderRadius = initialPointInfo.second
        val finalBorderRadius = RadialAnimationType.getRectRadius(size) as Float

        when (animationType) {
            // The new colour grows from the starting rect to the rect enclosing the circle around
            // the view, and its radius moves from the initial value to the final one.
            RadialAnimationType.outward -> {
                backgroundDrawable.backgroundColor = animation.initialColor

                animatedDrawable.apply {
                    backgroundColor = animation.finalColor
                    rect = animationRect
                    this.borderRadius = initialBorderRadius
                    stroke = Pair(animation.border.width, animation.border.color)
                    visible = true
                }

                ObjectAnimator.ofObject(
                    animatedDrawable, "rect", RectEvaluator(),
                    animatedDrawable.rect,
                    RadialAnimationType.getCircleEnclosingRect(size) as Rect
                ).apply {
                    duration = animation.duration
                    startDelay = animation.delay
                }.also { rectAnimator ->
                    ObjectAnimator.ofFloat(
                        animatedDrawable, "borderRadius",
                        animatedDrawable.borderRadius,
                        finalBorderRadius
                    ).apply {
                        duration = animation.duration
                        startDelay = animation.delay
                    }.also { borderAnimator ->
                        AnimatorSet().apply {
                            animatorListener.setFinalColor(animation.finalColor)
                            // Rect and radius animators share duration and delay, and only the set
                            // is registered with the listener.
                            playTogether(rectAnimator, borderAnimator)
                            animatorListener.addAnimator(this)
                        }.also { animatorSet ->
                            animatorSet.start()
                        }
                    }
                }
            }
            // This mirrors outward: the new colour is already in the background, and the old
            // colour shrinks from the enclosing rect back to the starting rect, uncovering it.
            RadialAnimationType.inward -> {
                backgroundDrawable.backgroundColor = animation.finalColor

                animatedDrawable.apply {
                    backgroundColor = animation.initialColor
                    rect = RadialAnimationType.getCircleEnclosingRect(size) as Rect
                    // Starts at the radius that outward ends with.
                    this.borderRadius = finalBorderRadius
                    stroke = Pair(animation.border.width, animation.border.color)
                    visible = true
                }

                ObjectAnimator.ofObject(
                    animatedDrawable, "rect", RectEvaluator(),
                    animatedDrawable.rect,
                    animationRect
                ).apply {
                    duration = animation.duration
                    startDelay = animation.delay
                }.also { rectAnimator ->
                    ObjectAnimator.ofFloat(
                        animatedDrawable, "borderRadius",
                        animatedDrawable.borderRadius,
                        initialBorderRadius
                    ).apply {
                        duration = animation.duration
                        startDelay = animation.delay
                    }.also { borderAnimator ->
                        AnimatorSet().apply {
                            animatorListener.setFinalColor(animation.finalColor)
                            playTogether(rectAnimator, borderAnimator)
                            animatorListener.addAnimator(this)
                        }.also { animatorSet ->
                            animatorSet.start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the background drawable is animated here, and the animated drawable is left as it was.
     */
    fun animateColor(animation: Animation) {
        animatorListener.resetAnimators()
        backgroundDrawable.backgroundColor = animation.initialColor

        // ofArgb blends each ARGB channel separately, so the frames in between are mixes of the
        // two colours rather than stepped integers.
        ObjectAnimator.ofArgb(
            backgroundDrawable,
            "backgroundColor",
            animation.initialColor,
            animation.finalColor
        ).apply {
            animatorListener.setFinalColor(animation.finalColor)
            duration = animation.duration
            startDelay = animation.delay
        }.also { backgroundToIntermediateColor ->
            animatorListener.addAnimator(backgroundToIntermediateColor)
            backgroundToIntermediateColor.start()
        }

    }

    /**
     * Runs in two phases on the animated drawable: first from a point at location to
     * intermediateRect while the radius goes to borderRadius, then from intermediateRect to the
     * full rect, with animation.duration split between them by getDurations.
     */
    fun animateGrowth(animation: Animation, location: Point, borderRadius: Float) {
        animatorListener.resetAnimators()
        val initialPointInfo = GrowthAnimationType.getInitialPointInfo(location) as Pair<Rect, Float>
        val pointRect = initialPointInfo.first
        val pointRadius = initialPointInfo.second
        val intermediateRect = GrowthAnimationType.getIntermediateRect(size, location) as Rect
        val durations = GrowthAnimationType.getDurations(size, animation.duration) as Pair<Long, Long>
        backgroundDrawable.backgroundColor = animation.initialColor

        animatedDrawable.apply {
            backgroundColor = animation.finalColor
            rect = pointRect
            this.borderRadius = pointRadius
            stroke = Pair(animation.border.width, animation.border.color)
            visible = true
        }

        ObjectAnimator.ofObject(animatedDrawable, "rect", RectEvaluator(),
            animatedDrawable.rect, intermediateRect).apply {
            duration = durations.first
            startDelay = animation.delay
        }.also { pointToIntermediateRect ->
            ObjectAnimator.ofFloat(animatedDrawable, "borderRadius",
                animatedDrawable.borderRadius, borderRadius).apply {
                duration = durations.first
                startDelay = animation.delay
            }.also { radiusAnimator ->
                AnimatorSet().apply {
                    playTogether(pointToIntermediateRect, radiusAnimator)
                    // Setting the interpolator on the set applies it to both child animators.
                    interpolator = LinearInterpolator()
                    animatorListener.addAnimator(this)
                }.also { intermediateRectAnimator ->
                    intermediateRectAnimator.start()

                    // The second phase is started now but delayed by the first phase's length, so
                    // it begins as the first ends; with delay 100 and durations (300, 700), phase
                    // one runs 100–400 ms and phase two 400–1100 ms.
                    ObjectAnimator.ofObject(animatedDrawable, "rect", RectEvaluator(),
                        intermediateRect, backgroundDrawable.rect).apply {
                        duration = durations.second
                        startDelay = animation.delay + durations.first
                    }.also { finalRectAnimator ->
                        animatorListener.setFinalColor(animation.finalColor)
                        finalRectAnimator.interpolator = LinearInterpolator()
                        animatorListener.addAnimator(finalRectAnimator)
                        finalRectAnimator.start()
                    }
                }
            }
        }
    }

    /**
     * Plays the same two-phase growth as animateGrowth, but in intermediateColor with
     * growthDuration split between the phases, and then changes the animated drawable to the final
     * colour.
     */
    fun animateGrowthToColor(animation: Animation,
                             location: Point,
                             intermediateColor: Int,
                             borderRadius: Float,
                             growthDuration: Long,
                             colorDuration: Long) {
        animatorListener.resetAnimators()
        val initialPointInfo = GrowthAnimationType.getInitialPointInfo(location) as Pair<Rect, Float>
        val pointRect = initialPointInfo.first
        val pointRadius = initialPointInfo.second
        val intermediateRect = GrowthAnimationType.getIntermediateRect(size, location) as Rect
        val durations = GrowthAnimationType.getDurations(size, growthDuration) as Pair<Long, Long>
        backgroundDrawable.backgroundColor = animation.initialColor

        animatedDrawable.apply {
            backgroundColor = intermediateColor
            rect = pointRect
            this.borderRadius = pointRadius
            stroke = Pair(animation.border.width, animation.border.color)
            visible = true
        }

        ObjectAnimator.ofObject(animatedDrawable, "rect", RectEvaluator(),
            animatedDrawable.rect, intermediateRect).apply {
            duration = durations.first
            startDelay = animation.delay
        }.also { pointToIntermediateRect ->
            ObjectAnimator.ofFloat(animatedDrawable, "borderRadius",
                animatedDrawable.borderRadius, borderRadius).apply {
                duration = durations.first
                startDelay = animation.delay
            }.also { radiusAnimator ->
                AnimatorSet().apply {
                    playTogether(pointToIntermediateRect, radiusAnimator)
                    interpolator = LinearInterpolator()
                    animatorListener.addAnimator(this)
                }.also { intermediateRectAnimator ->
                    intermediateRectAnimator.start()

                    ObjectAnimator.ofObject(animatedDrawable, "rect", RectEvaluator(),
                        intermediateRect, backgroundDrawable.rect).apply {
                        duration = durations.second
                        startDelay = animation.delay + durations.first
                        interpolator = LinearInterpolator()
                        animatorListener.addAnimator(this)
                    }.also { finalRectAnimator ->
                        finalRectAnimator.start()
                    }
                }
            }
        }

        // Timed to begin growthDuration after the delay: with delay 100, growthDuration 600 and
        // colorDuration 400, it runs from 700 to 1100 ms.
        ObjectAnimator.ofArgb(
            animatedDrawable,
            "backgroundColor",
            intermediateColor,
            animation.finalColor
        ).apply {
            animatorListener.setFinalColor(animation.finalColor)
            duration = colorDuration
            startDelay = growthDuration + animation.delay
        }.also { pointToIntermediateRect ->
            animatorListener.addAnimator(pointToIntermediateRect)
            pointToIntermediateRect.start()
        }

    }

    /**
     * Each branch reads the matching subtype's fields through a smart cast on animation.type,
     * which works because type is a val.
     */
    fun animateView(animation: Animation) {
        when(animation.type) {
            is AnimationType.color -> animateColor(animation = animation)
            is AnimationType.linear -> animateLinear(animation = animation,
                animationType = animation.type.type,
                borderRadius = animation.type.borderRadius)
            is AnimationType.radial -> animateRadial(animation = animation,
                animationType = animation.type.type)
            is AnimationType.growth -> animateGrowth(animation = animation,
                location = animation.type.location, borderRadius = animation.type.borderRadius)
            is AnimationType.growthToColor -> animateGrowthToColor(animation = animation,
                location = animation.type.location, intermediateColor = animation.type.intermediateColor,
                borderRadius = animation.type.borderRadius, growthDuration = animation.type.growthDuration,
                colorDuration = animation.type.colorDuration)
        }
    }

}
