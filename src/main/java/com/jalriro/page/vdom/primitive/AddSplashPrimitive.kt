/*
 * Hosts an "add" screen whose splash panel opens and closes as a growing or shrinking circle,
 * keeping its open/closed state in step with the JS side. Each render passes the incoming tree to
 * one CompositeReconciliation, which fills four FrameLayout slots, colors the two toggle buttons,
 * picks the plus icon and decodes the `value` object. A decoded value, or a tap on either button,
 * builds an AddSplashAnimation that drives AnimationView's circular clip and the rotation of both
 * buttons frame by frame. Animated runs report their start and end back through
 * `updateFromNative`. Separately, a safe-area listener grows the footer and the floating button by
 * the bottom inset.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView

import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.page.vdom.ui.InteractiveImageView
import com.jalriro.page.vdom.ui.MonochromeIcon
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.SafeAreaInset
import com.jalriro.util.SafeAreaInsetListener

import org.json.JSONObject

import kotlin.math.sqrt

/*
  This animation class assumes the initial status of the splash is closed
 */
class AddSplashPrimitive(orchestrator: Orchestrator): Primitive() {

    private val root: View
    private var resources: Resources
    private val footerView: View
    private val footerHeight: Int
    private var safeAreaInsetListener: SafeAreaInsetListener
    private val animationView : AnimationView
    private val foregroundButton: InteractiveImageView
    private val backgroundButton: InteractiveImageView
    /**
     * Last animation started on root; it is kept only so it can be cancelled when root leaves the
     * window.
     */
    private var currentAnimation: AddSplashAnimation? = null

    /**
     * Holds the splash state shared with JS, defaulting to closed and not animating; the callback
     * turns each decoded value into an open or close run, animated only when its `animate` flag is
     * true.
     */
    private val value = OnValueChangeReconciliation("value", "onValueChange", AddSplashAnimationValue.codec,
        AddSplashAnimationValue(false, false)) {
        if (it.isOpen) {
            openSplash(it.animateDuration)
        }
        else{
            closeSplash(it.animateDuration)
        }
    }
    override val rootView: View
    private val reconciliation: CompositeReconciliation

    init {
        root = LayoutInflater.from(orchestrator.context)
            .inflate(R.layout.add_splash, null, false)

        root.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            // Cancelling jumps the running animation to its final frame (see
            // AddSplashAnimation.cancel), so the splash is never left half open on a detached
            // view.
            override fun onViewDetachedFromWindow(v: View) {
                currentAnimation?.cancel()
            }
        })

        resources = orchestrator.context.resources

        // Each button gets its own drawable; mutate() stops color changes on one from leaking into
        // the other or into other users of the same resource.
        val icon = EnDrawUtil.getDrawable(resources, MonochromeIcon.add_plus.resourceId).mutate()
        val foreGroundIcon = EnDrawUtil.getDrawable(resources, MonochromeIcon.add_plus.resourceId).mutate()

        animationView = root.findViewById(R.id.add_splash_foreground)
        // The animated view supplies both the container for the "foreground" slot and the floating
        // close button, so slot content is clipped by the same circle.
        val splashViewFrameLayout = animationView.backgroundView
        foregroundButton = animationView.floatingButton
        foregroundButton.setImageDrawable(foreGroundIcon)
        foregroundButton.setOnClickListener {
            toggle()
        }
        backgroundButton = root.findViewById(R.id.add_splash_toggle_button)
        backgroundButton.setImageDrawable(icon)
        backgroundButton.setOnClickListener {
            toggle()
        }
        // Create reconciliations based on nodes of incoming dom tree
        val backgroundSlot = frameLayoutSlotReconciliation("background", root.findViewById(R.id.add_splash_background))
        val foregroundSlot = frameLayoutSlotReconciliation("foreground", splashViewFrameLayout )
        val footerLeftSlot = frameLayoutSlotReconciliation("footerLeftButtons", root.findViewById(R.id.add_splash_footer_left_buttons))
        val footerRightSlot = frameLayoutSlotReconciliation("footerRightButtons", root.findViewById(R.id.add_splash_footer_right_buttons))

        // Both color keys fall back to opaque black when the tree does not supply a value.
        val addButtonColorReconciliation = ImperativeReconciliation(
            AtKeyReconciler("addButtonColor", ValueReconciler(Interaction.Color.decoder, Interaction.Color(0xFF000000.toInt()))),
            { v -> backgroundButton.setInteractionColor(v)  })
        val closeButtonColorReconciliation = ImperativeReconciliation(AtKeyReconciler("closeButtonColor", ValueReconciler(Interaction.Color.decoder, Interaction.Color(0xFF000000.toInt()))),
            {v -> foregroundButton.setInteractionColor(v)})
        // Only the background button follows this key; the floating button keeps the add_plus icon
        // set above.
        val plusIconReconciliation = ImperativeReconciliation(AtKeyReconciler("plusIcon", ValueReconciler(PlusIcon.decoder, PlusIcon.add)),
            { v -> updateIcon(v) })

        reconciliation = CompositeReconciliation(*arrayOf(backgroundSlot, foregroundSlot, footerLeftSlot, footerRightSlot, addButtonColorReconciliation, closeButtonColorReconciliation, plusIconReconciliation, value))

        /*
         Add listener to detect inset height change. The footer view height is taken from the layout,
         the footer height is expanded with the inset height on bottom
        */

        footerView  = root.findViewById(R.id.add_splash_footer)
        // Base height read once from the layout; each inset change adds to this base, so repeated
        // updates replace the inset rather than stacking it.
        footerHeight = footerView.layoutParams.height
        // The listener delivers new insets to invalidateView until destroy unsubscribes it.
        safeAreaInsetListener = SafeAreaInsetListener(this::invalidateView)
        safeAreaInsetListener.subscribe()
        rootView = root
    }

    /**
     * Only `next` is used; `prev` is not consulted.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    private fun setFooterPadding(left: Int, top: Int, right: Int, bottom: Int){
        EventLoop.runOnUiThread {
            footerView.setPadding(left, top, right, bottom)
        }
    }

    /**
     * Example: bottom 30 px with a 120 px button gives insetHeight 60, a button 180 px tall, and a
     * circle centre at height − 90, the middle of the bottom-aligned button.
     */
    private fun setSplashPaddingAtBottom(bottom: Int){
        EventLoop.runOnUiThread {
            animationView.insetHeight  = bottom * 2
            // make the bottom of a circular view as the center of the button, thus use a padding of double bottom value
            animationView.setBottomInset(bottom * 2)
        }
    }

    /**
     * Example: a 100 px layout footer with a 30 px inset becomes 130 px tall, and the 30 px bottom
     * padding set next keeps its content above the inset.
     */
    private fun setBottomInset(bottomInset: Int){
        EventLoop.runOnUiThread {
            val layoutParams = footerView.layoutParams
            layoutParams.height = footerHeight + bottomInset
            footerView.layoutParams = layoutParams
        }
    }

    /**
     * Applies one inset to the footer height, footer padding and splash geometry together, then
     * asks root to lay out and redraw.
     */
    internal fun invalidateView(safeAreaInset: SafeAreaInset){
        EventLoop.runOnUiThread {
            setBottomInset(safeAreaInset.bottom)
            setFooterPadding(0, 0, 0, safeAreaInset.bottom)
            setSplashPaddingAtBottom(safeAreaInset.bottom)
            root.requestLayout()
            root.invalidate()
        }

    }

    /**
     * Decides by the stored value, which an animated run updates at its start, so a second tap
     * during opening already sees isOpen true and closes.
     */
    private fun toggle(){
        if(value.currentContent.isOpen){
            closeSplash(AddSplashAnimation.AnimationDuration.ANIMATE)
        }else{
            openSplash(AddSplashAnimation.AnimationDuration.ANIMATE)
        }
    }

    /**
     * Stops inset updates and releases the reconciliations; any running animation is left to the
     * detach listener.
     */
    override fun destroy(vdom: JSONObject) {
        safeAreaInsetListener.unSubscribe()
        reconciliation.recycle()
    }

    /**
     * Icon choices the tree may select by name.
     */
    private enum class PlusIcon(val icon: MonochromeIcon) {
        add(MonochromeIcon.add_plus),
        circle_add(MonochromeIcon.circle_plus)
        ;
        companion object {
            val decoder: JsonDecoder<PlusIcon> = object : JsonDecoder<PlusIcon> {
                override fun decode(json: Any?): PlusIcon {
                    // The JSON must be a string exactly matching a constant name ("add" or
                    // "circle_add"); any other string makes valueOf throw, and a non-string fails
                    // the cast.
                    return PlusIcon.valueOf(json as String)
                }
            }
        }
    }

    /**
     * `animate` true marks a run in progress (or one to be animated); `isOpen` is the target or
     * settled state.
     */
    private data class AddSplashAnimationValue(val animate: Boolean, val isOpen: Boolean){

        val animateDuration get():AddSplashAnimation.AnimationDuration{
            return if(animate){
                AddSplashAnimation.AnimationDuration.ANIMATE
            }
            else{
                AddSplashAnimation.AnimationDuration.INSTANT
            }
        }

        companion object {
            val codec = object : JsonCodec<AddSplashAnimationValue> {

                // Both keys are required; getBoolean throws if either is missing or not a boolean.
                override fun decode(json: Any?): AddSplashAnimationValue {
                    json as JSONObject
                    return AddSplashAnimationValue(json.getBoolean("animate"), json.getBoolean("isOpen"))
                }

                override fun encode(content: AddSplashAnimationValue): Any {
                    return JSONObject().apply {
                        put("animate", content.animate)
                        put("isOpen", content.isOpen)
                    }
                }

            }

        }
    }

    private fun updateIcon(newIcon: PlusIcon){
        val icon = EnDrawUtil.getDrawable(resources, newIcon.icon.resourceId).mutate()
        backgroundButton.setImageDrawable(icon)
    }

    /**
     * Each call builds a fresh animation handed the shared updateFromNative, so the run's start
     * and end can write the value back.
     */
    private fun openSplash(duration: AddSplashAnimation.AnimationDuration){

        // open splash from initial status, change to open status
        val animation = AddSplashAnimation(animationView, backgroundButton, foregroundButton, AddSplashAnimation.AnimationType.OPEN, value.updateFromNative, duration)
        root.startAnimation(animation)
        currentAnimation = animation

    }

    private fun closeSplash(duration: AddSplashAnimation.AnimationDuration){
        // close splash from opened status, change back to initial closed status
        val animation = AddSplashAnimation(animationView, backgroundButton, foregroundButton, AddSplashAnimation.AnimationType.CLOSE, value.updateFromNative, duration)
        root.startAnimation(animation)
        currentAnimation = animation

    }

    /**
     * FrameLayout that draws only inside a circle centred on the floating button; it starts GONE
     * and is shown by an opening animation.
     */
    class AnimationView(context: Context, attributes: AttributeSet): FrameLayout(context, attributes){

        companion object {
            /**
             * Side length of the square floating button before any inset is added.
             */
            const val FOOTER_HEIGHT_DP = 45.0f
        }

        private val footerHeightPx: Int

        init {
            footerHeightPx = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, FOOTER_HEIGHT_DP)
        }

        /**
         * Fraction from 0 to 1 of the full radius; every assignment rebuilds the clip path and
         * redraws.
         */
        internal var animationProgress: Float = 1.0F
            set(value) {
                field = value
                invalidateClipPath()
            }

        private val clipPath = Path()
        /**
         * Twice the bottom inset, set by the outer class before setBottomInset, and used only to
         * place the circle centre.
         */
        var insetHeight = 0
        val backgroundView = FrameLayout(context)
        val floatingButton = InteractiveImageView(context).also {
            it.scaleType = ImageView.ScaleType.CENTER
        }

        init {
            visibility = View.GONE
            setWillNotDraw(false)
            addView(backgroundView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ))
            // Square button pinned to the bottom centre; with CENTER scaling the icon stays in the
            // middle as the height grows.
            addView(floatingButton, LayoutParams(footerHeightPx, footerHeightPx).also{
                it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            })

            isFocusable = true
            isFocusableInTouchMode = true

        }

        // this method is to add space to bottom of floating button, so that the background view is bellow the bottom
        fun setBottomInset(bottomInset: Int){
            EventLoop.runOnUiThread {
                val layoutParams = floatingButton.layoutParams
                layoutParams.height = footerHeightPx + bottomInset
                floatingButton.layoutParams = layoutParams
            }
        }

        /**
         * Clipping before super.draw limits children and background alike to the current circle.
         */
        override fun draw(canvas: Canvas) {
            canvas.save()
            canvas.clipPath(clipPath)
            super.draw(canvas)
            canvas.restore()
        }

        /*
        * Definition: The maximum circle with center point be footer height
        * including both view height and the inset height added to it.
        * To get the diameter, we need the extra distance from progress bar top to the view top
        * Thus D= 2* sqrt((width/2)^2 + (height - (View_Footer_height + inset_height)/2)^2)
        */

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // The radius depends on width and height, so the path must be rebuilt whenever the
            // size changes.
            super.onSizeChanged(w, h, oldw, oldh)
            invalidateClipPath()
        }

        private fun invalidateClipPath(){
            // Distance from the centre to a top corner, so a full circle covers the view. Example:
            // 1080×1920 with footer 120 and inset 60 puts the centre at y 1830, giving radius
            // √(1830² + 540²) ≈ 1908, and about 954 at progress 0.5.
            val radius = sqrt(((height - (footerHeightPx + insetHeight)/2) * (height - (footerHeightPx + insetHeight)/2) +  width/2 * width/2).toDouble())
            // rewind() clears the previous circle while keeping the path's storage for reuse.
            clipPath.rewind()
            clipPath.addCircle(width/2.0F, (height - (footerHeightPx + insetHeight)/2).toFloat(), (radius * animationProgress).toFloat(), Path.Direction.CW)
            invalidate()
        }
    }

    /**
     * Drives its effect through applyTransformation, which writes straight to the splash view and
     * both buttons rather than to the Transformation.
     */
    private class AddSplashAnimation(
            private val splashView: AnimationView,
        private val button1: InteractiveImageView,
        private val button2: InteractiveImageView,
        private val type: AnimationType,
        private val updateFromNative: OnValueChangeReconciliation<AddSplashAnimationValue>.UpdateFromNative,
        val animateDuration: AnimationDuration

    ): Animation() {

        /**
         * Rotation in degrees reached by both buttons when fully open.
         */
        private val ROTATION_DREGREE = 135
        /**
         * Only animated runs report back; instant runs come from values JS already holds, so
         * reporting them would only repeat the state.
         */
        private val notifyTS: Boolean = animateDuration == AnimationDuration.ANIMATE // = value.animate
        init {
            // Durations in milliseconds; the 1 ms instant run still passes through the listener
            // and a final frame.
            duration =  if(animateDuration == AnimationDuration.ANIMATE) 1000  else  1
            interpolator = BounceInterpolator()

            setAnimationListener(object : AnimationListener{
                // Opening shows the view before the first frame; animated runs report animate=true
                // with the target state.
                override fun onAnimationStart(animation: Animation?) {
                    if (type == AnimationType.OPEN){
                        splashView.visibility = View.VISIBLE
                        if(notifyTS) {
                            updateFromNative.invoke(AddSplashAnimationValue(true, true))
                        }
                    }else{
                        if(notifyTS) {
                            updateFromNative.invoke(AddSplashAnimationValue(true, false))
                        }
                    }
                }

                // Closing hides the view only once the circle has shrunk; animated runs report the
                // settled state with animate=false.
                override fun onAnimationEnd(animation: Animation?) {
                    // connect with native when animation ended
                    if (type == AnimationType.CLOSE){
                        splashView.visibility = View.GONE
                        if(notifyTS) {
                            updateFromNative.invoke(AddSplashAnimationValue(false, false))
                        }
                    }else{
                        if(notifyTS) {
                            updateFromNative.invoke(AddSplashAnimationValue(false, true))
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
        }

        /**
         * Example at interpolatedTime 0.25: OPEN gives progress 0.25 and rotation 33.75°, CLOSE
         * gives progress 0.75 and rotation 101.25°.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)

            splashView.animationProgress =  when(type){
                AnimationType.OPEN -> interpolatedTime
                AnimationType.CLOSE -> 1f - interpolatedTime
            }

            val rotation = when(type) {
                AnimationType.OPEN -> ROTATION_DREGREE * interpolatedTime
                AnimationType.CLOSE -> ROTATION_DREGREE * (1f - interpolatedTime)
            }

            button1.rotation = rotation
            button2.rotation = rotation
        }

        enum class AnimationType {
            OPEN, CLOSE
        }
        enum class AnimationDuration {
            INSTANT, ANIMATE
        }
        /**
         * Forces the final frame: an opening ends at full radius and 135°, a closing at radius 0
         * and 0°.
         */
        override fun cancel() {
            super.cancel()
            applyTransformation(1f, null)
        }

    }

    companion object {
        /**
         * Each time the slot renders, its container is cleared and the new view, if any, is added
         * to fill it; a null view leaves the container empty.
         */
        private fun frameLayoutSlotReconciliation(key: String, layout: FrameLayout): Reconciliation {
            return SlotReconciliation(key) { viewRenderer ->
                layout.removeAllViews()
                if (viewRenderer != null) {
                    layout.addView(viewRenderer, FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                }
            }
        }
    }

}
