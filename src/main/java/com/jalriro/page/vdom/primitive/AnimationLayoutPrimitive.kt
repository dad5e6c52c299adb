/*
 * Hosts an optional full-size background and one animated child view in a FrameLayout, and shows,
 * hides or animates that child according to a status string in the vdom "value" field. Each render
 * passes the next vdom to a composite reconciliation, which swaps the slot views, updates
 * alignment and height, and sends status changes to the animation routines. The transient statuses
 * finish by reporting "showing" or "hidden" back through the same value reconciliation. Layout
 * params for the animated view are rebuilt from the stored align and height mode whenever either
 * one changes or a new view arrives.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.LayoutMode
import com.jalriro.page.vdom.ui.VerticalAlign
import com.jalriro.util.ENSound
import com.jalriro.util.EnHapticImpact
import com.jalriro.util.EnHapticIntensity
import com.jalriro.util.EnHapticSharpness
import com.jalriro.util.getHapticManager
import org.json.JSONObject

class AnimationLayoutPrimitive(
    val orchestrator: Orchestrator
): Primitive() {
    private val root = FrameLayout(orchestrator.context)
    private var background: View? = null
    private var animatedView: View? = null
    private val hapticManager = orchestrator.context.getHapticManager()
    private var animatedViewVerticalAlign: VerticalAlign = VerticalAlign.bottom
    private var heightMode = FrameLayout.LayoutParams.WRAP_CONTENT
    /**
     * The status starts as hidden. Each status is handled on the UI thread because every branch
     * changes view properties.
     */
    private val value = OnValueChangeReconciliation(
        "value",
        "onValueChange",
        Status.codec,
        Status.hidden
    ) { status: Status ->
        EventLoop.runOnUiThread {
            when (status) {
                Status.showing -> showAnimatedView()
                Status.hidden -> hideAnimatedView()
                // The alert path pairs an overshooting entry with a mirrored exit, and it is the
                // only animateIn path that plays the sound and haptic.
                Status.alertAnimateIn -> animateIn(OvershootInterpolator(), true, ALERT_ANIMATE_IN_DURATION)
                Status.alertAnimateOut -> animateOut(ReverseOvershootInterpolator(), ALERT_ANIMATE_OUT_DURATION)
                Status.toastAnimateInAndOut -> showToast(TOAST_ANIMATION_DURATION, VISIBLE_DURATION)
                Status.animateIn -> animateIn(null, false, ANIMATE_IN_DURATION)
                Status.animateOut -> animateOut(null, ANIMATE_OUT_DURATION)
                // This reuses the toast path with zero-length slides, so the view jumps in, stays
                // for VISIBLE_DURATION and then jumps out.
                Status.showAndHide -> showToast(0, VISIBLE_DURATION)
            }
        }
    }
    private val reconciliation: Reconciliation = CompositeReconciliation(
        SlotReconciliation("background", { view ->
            background?.let(root::removeView)
            background = view

            view?.let { bg ->
                root.addView(bg, 0, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
        }),
        SlotReconciliation("animatedView", { view ->
            animatedView?.let(root::removeViewInLayout)
            animatedView = view

            if (view != null) {
                // A new animated view stays invisible until a status shows it.
                view.visibility = View.INVISIBLE
                root.addView(view, getAnimatedViewLayoutParameters(animatedViewVerticalAlign, heightMode))
            }
        }),
            ImperativeReconciliation(
                AtKeyReconciler(
                    "verticalAlign",
                    ValueReconciler(VerticalAlign.decoder, VerticalAlign.bottom)
                ),
                { align: VerticalAlign -> setAnimatedViewVerticalAlign(align) }
            ),
            ImperativeReconciliation(
                AtKeyReconciler(
                    "animatedViewHeight",
                    ValueReconciler(LayoutMode.decoder, LayoutMode.wrap)
                ),
                { layoutMode: LayoutMode ->  setHeightMode(
                    if(layoutMode == LayoutMode.wrap)
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    else FrameLayout.LayoutParams.MATCH_PARENT
                )}
            ),
            value
        )
    override val rootView: View = root

    /**
     * Stores the alignment and rebuilds the params, so the alignment also applies to a later
     * animated view.
     */
    private fun setAnimatedViewVerticalAlign(animatedViewVerticalAlign: VerticalAlign) {
        this.animatedViewVerticalAlign = animatedViewVerticalAlign
        animatedView?.layoutParams = getAnimatedViewLayoutParameters(animatedViewVerticalAlign, heightMode)
    }

    /**
     * The mode is one of the FrameLayout height constants chosen by the reconciliation above.
     */
    private fun setHeightMode(mode: Int) {
        this.heightMode = mode
        animatedView?.layoutParams = getAnimatedViewLayoutParameters(animatedViewVerticalAlign, mode)
    }

    /**
     * hideAnimatedView parks the view below by its own height at alpha 0, so the animation slides
     * it up into place while it fades in. If the view has not been laid out, its height is 0 and
     * only the fade is visible.
     */
    private fun animateIn(interpolator: Interpolator?, playSoundAndHaptic: Boolean, duration: Long) {
        animatedView?.let { view ->
            hideAnimatedView()
            view.visibility = View.VISIBLE

            view
                .animate()
                .setStartDelay(0)
                .setDuration(duration)
                .translationY(0f)
                .alpha(1f)
                .setInterpolator(interpolator)
                .withEndAction {
                    if (playSoundAndHaptic) {
                        ENSound.TOAST_APPEAR.play(orchestrator.context)
                        hapticManager.oneShot(EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.soft))
                    }

                    // Settles the final state and reports showing, which replaces the transient
                    // status.
                    showAnimatedView()
                    value.updateFromNative(Status.showing)
                }
        }
    }

    /**
     * Starting from the fully shown state cancels any running animation, so the slide always
     * begins at translation 0.
     */
    private fun animateOut(interpolator: Interpolator?, duration: Long) {
        animatedView?.let { view ->
            showAnimatedView()

            view
                .animate()
                .setStartDelay(0)
                .setDuration(duration)
                .translationY(view.height.toFloat())
                .setInterpolator(interpolator)
                .alpha(0f)
                .withEndAction {
                    value.updateFromNative(Status.hidden)
                    hideAnimatedView()
                }
        }
    }

    /**
     * Alpha is set directly, so only the translation animates. The sound and haptic play once the
     * view arrives. For a toast the view is hidden and reported after 300 + 5000 + 300 = 5600 ms.
     */
    private fun showToast(animationDuration: Long, visibleDuration: Long) {
        animatedView?.let { view ->
            hideAnimatedView()
            view.visibility = View.VISIBLE
            view.alpha = 1f

            view
                .animate()
                .setStartDelay(0)
                .setDuration(animationDuration)
                .translationY(0f)
                .setInterpolator(null)
                .withEndAction {
                    ENSound.TOAST_APPEAR.play(orchestrator.context)
                    hapticManager.oneShot(EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.soft))

                    // A second animator chain waits visibleDuration and then slides the view back
                    // down.
                    view
                        .animate()
                        .setStartDelay(visibleDuration)
                        .setDuration(animationDuration)
                        .translationY(view.height.toFloat())
                        .setInterpolator(null)
                        .withEndAction {
                            value.updateFromNative(Status.hidden)
                            hideAnimatedView()
                        }
                }
        }
    }

    /**
     * Cancelling the property animator stops a pending chain, so its end action does not run and
     * does not report a status.
     */
    private fun showAnimatedView() {
        animatedView?.let { view ->
            view.clearAnimation()
            view.animate().cancel()
            view.translationY = 0f
            view.alpha = 1f
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Puts the view in the same parked pose that animateIn expects as its starting point.
     */
    private fun hideAnimatedView() {
        animatedView?.let { view ->
            view.clearAnimation()
            view.translationY = view.height.toFloat()
            view.alpha = 0f
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * The prev vdom is not used, and the whole next vdom goes to the composite.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        // Recycles the reconciliation when the primitive is destroyed.
        reconciliation.recycle()
    }

    /**
     * The constant names are the strings used on the wire. decode goes through Enum.valueOf, so an
     * unknown name throws IllegalArgumentException.
     */
    private enum class Status {
        showing,
        hidden,
        alertAnimateIn,
        alertAnimateOut,
        toastAnimateInAndOut,
        animateIn,
        animateOut,
        showAndHide,
        ;

        companion object {
            val codec: JsonCodec<Status> = object : JsonCodec<Status> {
                override fun decode(json: Any?): Status {
                    return valueOf(stringJsonCodec.decode(json))
                }

                override fun encode(content: Status): Any {
                    return content.name
                }
            }
        }
    }

    class ReverseOvershootInterpolator : Interpolator {
        private val overshootInterpolator = OvershootInterpolator()

        /**
         * Computes 1 - g(1 - t) from the overshoot curve g, which mirrors it in time. t = 0 gives
         * 0 and t = 1 gives 1. Because g rises above 1 before it settles, the result dips below 0
         * early on, so the view pulls back slightly before it slides out.
         */
        override fun getInterpolation(t: Float): Float {
            return 1 + -overshootInterpolator.getInterpolation(-t + 1)
        }
    }

    companion object {
        /**
         * Width is always MATCH_PARENT. Only the height and the gravity vary.
         */
        fun getAnimatedViewLayoutParameters(align: VerticalAlign, heightMode: Int): FrameLayout.LayoutParams {
            val params = FrameLayout.LayoutParams(MATCH_PARENT, heightMode)
            params.gravity = align.gravity
            return params
        }

        const val TOAST_ANIMATION_DURATION = 300L
        const val VISIBLE_DURATION = 5000L
        const val ALERT_ANIMATE_IN_DURATION = 200L
        const val ANIMATE_IN_DURATION = ALERT_ANIMATE_IN_DURATION
        const val ALERT_ANIMATE_OUT_DURATION = 400L
        /**
         * This works out to 400 / 2 = 200 ms, half the alert exit.
         */
        const val ANIMATE_OUT_DURATION = ALERT_ANIMATE_OUT_DURATION / 2L
    }
}
