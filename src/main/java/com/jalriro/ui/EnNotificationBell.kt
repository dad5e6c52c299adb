/*
 * A fixed-size view group showing a bell icon with a badge over its top-right corner, which shakes
 * the bell and plays haptics when the badge state changes. setState simplifies the requested
 * state, picks a haptic effect and bell animation for the badged and other non-unbadged cases,
 * requests layout, then hands the full state to the badge, which keeps it. setVisibility
 * re-applies that kept state without animation whenever the view becomes visible. animateBell
 * chains four rotations through listeners so the bell swings out, back and forth, and settles.
 */
package com.jalriro.ui

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.util.ENBadgeState
import com.jalriro.util.EnHapticImpact
import com.jalriro.util.EnHapticIntensity
import com.jalriro.util.EnHapticManager
import com.jalriro.util.EnHapticSharpness
import com.jalriro.util.getHapticManager

open class EnNotificationBell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val bellIcon: ImageView
    private val badge: EnIconBadge

    private val hapticManager: EnHapticManager

    init {
        val image = ImageView(context)

        // Children get an initial size here because onLayout centres them by their current width
        // and height, and they are never measured.
        val dimension = context.resources.getDimension(R.dimen.notificationBellIcon).toInt()

        image.layout(0,0, dimension, dimension)
        image.setImageResource(R.drawable.ic_notification_bell)

        addView(image)

        bellIcon = image

        val pulse = EnIconBadge(context)

        pulse.setTintColor(ContextCompat.getColor(context, R.color.notificationBadgeBackground))
        pulse.setBackgroundColor(ContextCompat.getColor(context, R.color.enWhite))
        pulse.setTextColor(ContextCompat.getColor(context, R.color.notificationBadgeText))

        // The badge is 12dp wider than it is tall; e.g. density 2 and a 20px height give a 44×20
        // badge.
        val space = (context.resources.displayMetrics.density * 12).toInt()
        val size = context.resources.getDimension(R.dimen.numberPulseHeight).toInt()

        pulse.layout(0, 0, size + space, size)

        // Added right after the bell so it draws on top of it.
        addView(pulse, indexOfChild(bellIcon) + 1)

        badge = pulse

        hapticManager = getHapticManager(context)
    }

    /**
     * Ignores the parent's specs and forces a square of navFooterIconMaxHeight; children are not
     * measured, so they keep the sizes set in init.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = context.resources.getDimensionPixelSize(R.dimen.navFooterIconMaxHeight)

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children move only when this view's bounds change.
        if (!changed)
            return

        // e.g. a 48px square with a 24px icon puts the icon at (12,12)-(36,36).
        val center_x = (r - l - bellIcon.width) / 2
        val center_y = (b - t - bellIcon.height) / 2

        val icon_l = center_x
        val icon_t = center_y
        val icon_r = icon_l + bellIcon.width
        val icon_b = icon_t + bellIcon.height

        bellIcon.layout(icon_l, icon_t, icon_r, icon_b)

        // The badge starts half its height left of the icon's right edge, minus 1px, and its
        // vertical centre sits on the icon's top edge; with the icon above and a 20px-high badge,
        // left is 36-1-10=25 and top is 12-10=2.
        val pulse_l = icon_r - 1 - badge.height / 2
        val pulse_t = icon_t - badge.height / 2
        val pulse_r = pulse_l + badge.width
        val pulse_b = pulse_t + badge.height

        badge.layout(pulse_l, pulse_t, pulse_r, pulse_b)
    }

    private val state: ENBadgeState
        get() {
            return badge.state
        }

    fun setState(toState: ENBadgeState, animated: Boolean) {
        // Only the simplified state picks the effect; the badge still receives the unsimplified
        // toState.
        val next = toState.simplified()

        // No haptics or bell animation while the view is not visible.
        val animated = animated && visibility == View.VISIBLE

        // Going to UNBADGED plays nothing, BADGED gets one heavy tap, and any other simplified
        // state a light, medium, heavy pattern.
        if (animated && next != ENBadgeState.UNBADGED) {
            if (next == ENBadgeState.BADGED) {
                hapticManager.oneShot(EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.rigid))
                animateBell()
            } else {
                val duration = context.resources.getInteger(R.integer.notificationBellDuration).toLong()

                // The bell duration is split into three equal entries; e.g. 600ms gives 200ms
                // each.
                hapticManager.pattern(
                    longArrayOf(duration / 3, duration / 3, duration / 3),
                    arrayOf(EnHapticImpact(EnHapticIntensity.light, EnHapticSharpness.rigid),
                            EnHapticImpact(EnHapticIntensity.medium, EnHapticSharpness.rigid),
                            EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.rigid))
                )

                animateBell()
            }
        }

        requestLayout()

        // Apply end state, animated if needed.
        badge.setState(toState, animated)
    }

    /**
     * The badge shares this background colour so it matches the bell's.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)

        badge.setBackgroundColor(color)
    }

    fun setBellTint(color: Int) {
        // SRC_IN replaces the icon's colours with color while keeping its alpha shape.
        bellIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setBadgeColor(color: Int) {
        badge.setTintColor(color)
    }

    fun setBadgeTextColor(color: Int) {
        badge.setTextColor(color)
    }

    override fun setVisibility(visibility: Int) {
        // Passing through UNBADGED before restoring the previous state re-applies it; both calls
        // are unanimated, and they run while the view still has its old visibility.
        if (visibility == View.VISIBLE) {
            // Re-apply the current state without animation
            val state = state
            setState(ENBadgeState.UNBADGED, false)
            setState(state, false)
        }
        super.setVisibility(visibility)
    }

    private fun animateBell() {
        val resources = context.resources

        val duration = resources.getInteger(R.integer.notificationBellDuration).toLong()
        // Pivot resources are percentages of the icon's size, turned into fractions for
        // RELATIVE_TO_SELF; e.g. 50 becomes 0.5.
        val percentY = resources.getInteger(R.integer.notificationBellPivotY).toFloat() / 100f
        val percentX = resources.getInteger(R.integer.notificationBellPivotX).toFloat() / 100f

        val angle = resources.getInteger(R.integer.notificationBellAngle).toFloat()

        val firstSwingAnimation = RotateAnimation(angle, 0f, RotateAnimation.RELATIVE_TO_SELF, percentX, RotateAnimation.RELATIVE_TO_SELF, percentY)
        val swingAnimation = RotateAnimation(-angle, angle, RotateAnimation.RELATIVE_TO_SELF, percentX, RotateAnimation.RELATIVE_TO_SELF, percentY)
        val returnAnimation = RotateAnimation(angle, -angle, RotateAnimation.RELATIVE_TO_SELF, percentX, RotateAnimation.RELATIVE_TO_SELF, percentY)
        val swingOutAnimation = RotateAnimation(0f, angle, RotateAnimation.RELATIVE_TO_SELF, percentX, RotateAnimation.RELATIVE_TO_SELF, percentY)

        // Order is swingOut 0→angle (1/6), return angle→−angle (1/3), swing −angle→angle (1/3),
        // firstSwing angle→0 (1/6), adding up to about the full duration; each listener starts the
        // next step when its own step ends.
        firstSwingAnimation.duration = duration / 6
        firstSwingAnimation.interpolator = DecelerateInterpolator()
        // Keeps the final 0° pose after the chain ends.
        firstSwingAnimation.fillAfter = true

        swingAnimation.duration = duration / 3
        swingAnimation.interpolator = LinearInterpolator()
        swingAnimation.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                bellIcon.startAnimation(firstSwingAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        returnAnimation.duration = duration / 3
        returnAnimation.interpolator = LinearInterpolator()
        returnAnimation.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                bellIcon.startAnimation(swingAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        swingOutAnimation.duration = duration / 6
        swingOutAnimation.interpolator = AccelerateInterpolator()
        // Applies the starting 0° pose as soon as the chain begins.
        swingOutAnimation.fillBefore = true
        swingOutAnimation.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                bellIcon.startAnimation(returnAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        bellIcon.startAnimation(swingOutAnimation)
    }
}
