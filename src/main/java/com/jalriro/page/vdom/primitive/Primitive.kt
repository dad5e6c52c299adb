/*
 * Defines the base type for view-backed UI primitives that are driven by JSON node descriptions.
 * It also holds a reusable reconciliation that applies background colour and padding from a JSON
 * node to a View, and an enum that maps node type names to primitive constructors. A caller takes
 * a NodeType constant, for example from VALUES, and calls create with an Orchestrator to get a
 * Primitive. It then calls render with the previous and next JSON, and destroy with a vdom object.
 * StyledReconciliation forwards every render and recycle to its background part first and its
 * padding part second. The padding part writes to the view only when the combined result of its
 * four sides is Changed.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.jalriro.page.vdom.primitive.canvas.CanvasPrimitive
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelOffsetJsonDecoder
import com.jalriro.page.vdom.render.ReconcilerResult
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import org.json.JSONObject

/**
 * Subclasses must supply rootView, render and destroy. The three gesture hooks have empty default
 * bodies, so only primitives that react to gestures need to override them.
 */
abstract class Primitive() {
    /**
     * The parameters have the same shape as GestureDetector.OnGestureListener.onScroll: the down
     * event, the current move event and the scroll deltas. The default body ignores them.
     */
    open fun handleScrollEvent(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {}

    open fun handleScaleEvent(detector: ScaleGestureDetector) {}

    /**
     * The event is nullable, so any override must handle a null argument before reading it.
     */
    open fun handleSingleTapConfirmedEvent(e: MotionEvent?) {}

    /**
     * Bound to a single View at construction. Both nested reconciliations capture that view and
     * change it directly, one for background and one for padding.
     */
    class StyledReconciliation(
        view: View,
    ) : Reconciliation {
        /**
         * Reads the "backgroundColor" key, decodes it with rgbaColorJsonCodec through a nullable
         * decoder, and starts from a null value. onChange maps a null colour to a null background,
         * which removes any drawable. A non-null Int becomes a new ColorDrawable on each change.
         */
        private val backgroundColor: ImperativeReconciliation<Int?> = ImperativeReconciliation(
            reconciler = AtKeyReconciler(
                "backgroundColor",
                ValueReconciler(NullableJsonDecoder(rgbaColorJsonCodec), null),
            ),
            onChange = {
                view.background = it?.let { color -> ColorDrawable(color) }
            }
        )

        /**
         * Keeps one AtKeyReconciler per side. Each one decodes a pixel offset using the view's
         * context and falls back to defaultPadding. All four sides are always written to the view
         * together.
         */
        private class PaddingReconciliation(private val view: View) : Reconciliation {
            // Passed both as the decoder default and as each reconciler's starting value. A side
            // with no decoded value therefore resolves to 0 pixels rather than to a value left on
            // the view.
            private val defaultPadding = 0

            private val paddingLeft = AtKeyReconciler(
                "paddingLeft", ValueReconciler(
                    DefaultJsonDecoder(PixelOffsetJsonDecoder(view.context), defaultPadding), defaultPadding
                )
            )

            private val paddingTop = AtKeyReconciler(
                "paddingTop", ValueReconciler(
                    DefaultJsonDecoder(PixelOffsetJsonDecoder(view.context), defaultPadding), defaultPadding
                )
            )

            private val paddingRight = AtKeyReconciler(
                "paddingRight", ValueReconciler(
                    DefaultJsonDecoder(PixelOffsetJsonDecoder(view.context), defaultPadding), defaultPadding
                )
            )

            private val paddingBottom = AtKeyReconciler(
                "paddingBottom", ValueReconciler(
                    DefaultJsonDecoder(PixelOffsetJsonDecoder(view.context), defaultPadding), defaultPadding
                )
            )

            // The arguments go in View.setPadding order: left, top, right, bottom. Each content
            // must be a non-null Int at this point, because the `as Int` casts give no fallback.
            private fun setPadding() {
                view.setPadding(
                    paddingLeft.content as Int,
                    paddingTop.content as Int,
                    paddingRight.content as Int,
                    paddingBottom.content as Int,
                )
            }

            // All four update calls run as arguments before combine sees any result, so every side
            // records its new value even when an earlier side already changed. setPadding runs
            // once only if the combined result is Changed. For example, if only paddingTop goes
            // from 0 to 8, the view still gets all four current values in that one call.
            // renderPass is not used here.
            override fun render(renderPass: RenderPass, next: Any?) {
                val result = ReconcilerResult.combine(
                    paddingLeft.update(next),
                    paddingTop.update(next),
                    paddingRight.update(next),
                    paddingBottom.update(next),
                )

                // Any other combined result leaves the view's padding as it is. This skips a
                // setPadding call, and the re-layout it may cause, when nothing moved.
                if (result is ReconcilerResult.Changed) {
                    setPadding()
                }
            }

            // Resets each side's reconciler, then writes whatever their content now holds. This
            // way a recycled view does not keep padding from the node it showed before.
            override fun recycle() {
                paddingLeft.reset()
                paddingTop.reset()
                paddingRight.reset()
                paddingBottom.reset()
                setPadding()
            }

            // Kotlin runs property initialisers and init blocks in text order, so this block sees
            // all four reconcilers already built. Moving it above them would read uninitialised
            // properties. It overwrites any padding the view already had with the starting values
            // before the first render.
            init {
                setPadding()
            }
        }

        /**
         * Building this runs PaddingReconciliation's init, so the view's padding is set as soon as
         * StyledReconciliation is constructed.
         */
        private val padding = PaddingReconciliation(view)

        /**
         * Both parts get the same next object and read their own keys from it. Background is
         * applied before padding, and renderPass is passed through to both.
         */
        override fun render(renderPass: RenderPass, next: Any?) {
            backgroundColor.render(renderPass, next)
            padding.render(renderPass, next)
        }

        /**
         * Resets in the same order as render, so a recycled view goes back to the starting state
         * for both background and padding.
         */
        override fun recycle() {
            backgroundColor.recycle()
            padding.recycle()
        }
    }

    /**
     * Each constant overrides create to build its own Primitive subclass. The constant's name is
     * what name() returns and what valueOf() accepts, so renaming a constant changes which string
     * selects that primitive.
     */
    enum class NodeType {
        addSplash {
            override fun create(orchestrator: Orchestrator) = AddSplashPrimitive(orchestrator)
        },
        alertCircularAnimation {
            override fun create(orchestrator: Orchestrator) = AlertCircularAnimation(orchestrator)
        },
        animatedContainer {
            override fun create(orchestrator: Orchestrator) = AnimatedContainer(orchestrator)
        },
        aquamanDateTimeInput {
            override fun create(orchestrator: Orchestrator) = AquamanDateTimeInputPrimitive(orchestrator)
        },
        boxShadow {
            override fun create(orchestrator: Orchestrator) = BoxShadowPrimitive(orchestrator)
        },
        cameraImageCaptureButton {
            override fun create(orchestrator: Orchestrator) = CameraImageCaptureButton(orchestrator)
        },
        canvas {
            override fun create(orchestrator: Orchestrator) = CanvasPrimitive(orchestrator)
        },
        checkBox {
            override fun create(orchestrator: Orchestrator) = CheckBoxPrimitive(orchestrator)
        },
        circleProgress {
            override fun create(orchestrator: Orchestrator) = CircleProgressPrimitive(orchestrator)
        },
        classicButton {
            override fun create(orchestrator: Orchestrator) = ClassicButtonPrimitive(orchestrator)
        },
        cornerLayout {
            override fun create(orchestrator: Orchestrator) = CornerLayoutPrimitive(orchestrator)
        },
        countryPicker {
            override fun create(orchestrator: Orchestrator) = CountryPickerPrimitive(orchestrator)
        },
        croppableImage {
            override fun create(orchestrator: Orchestrator) = CroppableImagePrimitive(orchestrator)
        },
        customInput {
            override fun create(orchestrator: Orchestrator) = CustomInputPrimitive(orchestrator)
        },
        dateTimeInput {
            override fun create(orchestrator: Orchestrator) = DateTimeInputPrimitive(orchestrator)
        },
        drawer {
            override fun create(orchestrator: Orchestrator) = DrawerPrimitive(orchestrator)
        },
        dropdownInput {
            override fun create(orchestrator: Orchestrator) = DropdownInputPrimitive(orchestrator)
        },
        dogEar {
            override fun create(orchestrator: Orchestrator) = DogEar(orchestrator)
        },
        expandableText {
            override fun create(orchestrator: Orchestrator) = ExpandableTextPrimitive(orchestrator)
        },
        exposureBar {
            override fun create(orchestrator: Orchestrator) = ExposureBar(orchestrator)
        },
        simpleCenterCard {
            override fun create(orchestrator: Orchestrator) = SimpleCenterCardPrimitive(orchestrator)
        },
        foregroundHighlight {
            override fun create(orchestrator: Orchestrator) = ForegroundHighlightPrimitive(orchestrator)
        },
        horizontalProgress {
            override fun create(orchestrator: Orchestrator) = HorizontalProgressPrimitive(orchestrator)
        },
        horizontalRecycler {
            override fun create(orchestrator: Orchestrator) = HorizontalRecyclerPrimitive(orchestrator)
        },
        horizontalSelector {
            override fun create(orchestrator: Orchestrator) = HorizontalSelectorPrimitive(orchestrator)
        },
        illustration {
            override fun create(orchestrator: Orchestrator) = IllustrationPrimitive(orchestrator)
        },
        linearBox {
            override fun create(orchestrator: Orchestrator) = LinearBoxPrimitive(orchestrator)
        },
        keyboardDependentBox {
            override fun create(orchestrator: Orchestrator) = KeyboardDependentBox(orchestrator)
        },
        loadingIndicator {
            override fun create(orchestrator: Orchestrator) = LoadingIndicatorPrimitive(orchestrator)
        },
        mapThumbnail {
            override fun create(orchestrator: Orchestrator) = MapThumbnailPrimitive(orchestrator)
        },
        materialAvatar {
            override fun create(orchestrator: Orchestrator) = MaterialAvatar(orchestrator)
        },
        mediaCapture {
            override fun create(orchestrator: Orchestrator) = MediaCapturePrimitive(orchestrator)
        },
        monochromeIconButton {
            override fun create(orchestrator: Orchestrator) = MonochromeIconButton(orchestrator)
        },
        multilineText {
            override fun create(orchestrator: Orchestrator) = MultilineTextPrimitive(orchestrator)
        },
        notificationBell {
            override fun create(orchestrator: Orchestrator) = NotificationBellPrimitive(orchestrator)
        },
        overlay {
            override fun create(orchestrator: Orchestrator) = OverlayPrimitive(orchestrator)
        },
        pager {
            override fun create(orchestrator: Orchestrator) = PagerPrimitive(orchestrator)
        },
        parallaxSibling {
            override fun create(orchestrator: Orchestrator) = ParallaxSiblingPrimitive(orchestrator)
        },
        permission {
            override fun create(orchestrator: Orchestrator) = PermissionPrimitive(orchestrator)
        },
        photoMarkup {
            override fun create(orchestrator: Orchestrator) = PhotoMarkupPrimitive(orchestrator)
        },
        radioButton {
            override fun create(orchestrator: Orchestrator) = RadioButtonPrimitive(orchestrator)
        },
        scalablePhoto {
            override fun create(orchestrator: Orchestrator) = ScalablePhotoPrimitive(orchestrator)
        },
        sketchPreview {
            override fun create(orchestrator: Orchestrator) = SketchPreviewPrimitive(orchestrator)
        },
        shimmer {
            override fun create(orchestrator: Orchestrator) = ShimmerPrimitive(orchestrator)
        },
        sparkLine {
            override fun create(orchestrator: Orchestrator) = SparkLinePrimitive(orchestrator)
        },
        syncIndicator {
            override fun create(orchestrator: Orchestrator) = SyncIndicatorPrimitive(orchestrator)
        },
        tabBar {
            override fun create(orchestrator: Orchestrator) = TabBarPrimitive(orchestrator)
        },
        text {
            override fun create(orchestrator: Orchestrator) = TextPrimitive(orchestrator)
        },
        textInput {
            override fun create(orchestrator: Orchestrator) = TextInputPrimitive(orchestrator)
        },
        animationLayout {
            override fun create(orchestrator: Orchestrator) = AnimationLayoutPrimitive(orchestrator)
        },
        thumbnail {
            override fun create(orchestrator: Orchestrator) = ThumbnailPrimitive(orchestrator)
        },
        toggleSwitch {
            override fun create(orchestrator: Orchestrator) = ToggleSwitchPrimitive(orchestrator)
        },
        unitInput {
            override fun create(orchestrator: Orchestrator) = UnitInputPrimitive(orchestrator)
        },
        verticalProgress {
            override fun create(orchestrator: Orchestrator) = VerticalProgressPrimitive(orchestrator)
        },
        verticalRecycler {
            override fun create(orchestrator: Orchestrator) = VerticalRecyclerPrimitive(orchestrator)
        },
        verticalScroll {
            override fun create(orchestrator: Orchestrator) = VerticalScrollPrimitive(orchestrator)
        },
        videoPlayer {
            override fun create(orchestrator: Orchestrator) = VideoPlayerPrimitive(orchestrator)
        },
        weeklyProgressBarView {
            override fun create(orchestrator: Orchestrator) = WeeklyProgressBarViewPrimitive(orchestrator)
        },
        multiViewPager {
            override fun create(orchestrator: Orchestrator) = MultiViewPagerPrimitive(orchestrator)
        },
        threeSixtyPhoto {
            override fun create(orchestrator: Orchestrator) = ThreeSixtyPhotoPrimitive(orchestrator)
        },
        mediaCaptureThreeSixty {
            override fun create(orchestrator: Orchestrator) = MediaCaptureThreeSixtyPrimitive(orchestrator)
        };

        /**
         * Every call builds a new primitive bound to the given orchestrator. No constant caches or
         * shares instances.
         */
        abstract fun create(orchestrator: Orchestrator): Primitive

        companion object {
            /**
             * Holds the array from values() once, in declaration order. values() allocates a new
             * array on every call, so this avoids repeated allocation, but the property is a var
             * and can be reassigned.
             */
            var VALUES = values()
        }
    }

    /**
     * The single View through which this primitive appears on screen. StyledReconciliation-style
     * helpers act on views like this one.
     */
    abstract val rootView: View
    /**
     * prev is nullable while next is not, so implementations must handle a missing previous node
     * when comparing the two.
     */
    abstract fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject)
    /**
     * Receives a vdom JSON object, which implementations can read when tearing down their state.
     */
    abstract fun destroy(vdom: JSONObject)
}
