package com.jalriro.page.vdom.primitive

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackReconciliation
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.render.pictureJsonCodec
import org.json.JSONObject

/**
 * Wraps a ScalablePhotoView as a primitive driven by virtual-DOM nodes. Each render feeds the next
 * node through one composite reconciliation. It wires the onTap and onImageLoadFail callbacks, the
 * minZoom and maxZoom pair (each defaulting to 1), the nullable photo and the loadingIndicator
 * slot into the view's setters, and both zoom bounds go to a single updateZoomRange call.
 * Single-tap, scale and scroll gestures first run the base handler and are then passed to the
 * view, which forwards them to its zoomable image. The prev node is not consulted, and destroy
 * recycles the reconciliation.
 */
class ScalablePhotoPrimitive(val orchestrator: Orchestrator) : Primitive() {
    private val view = ScalablePhotoView(orchestrator.context)
    private val reconciliation = CompositeReconciliation(
        CallbackReconciliation(
            "onTap",
            EventLoop.ThunkMode.EXCLUSIVE
        ) { view.setSingleTapListener(it) },
        ImperativeReconciliation2(
            AtKeyReconciler("minZoom", ValueReconciler(floatJsonCodec, 1f)),
            AtKeyReconciler("maxZoom", ValueReconciler(floatJsonCodec, 1f)),
            { minZoom, maxZoom -> view.updateZoomRange(minZoom, maxZoom) }),
        ImperativeReconciliation(
            AtKeyReconciler("photo", ValueReconciler(NullableJsonCodec(pictureJsonCodec), null)),
            { view.photo = it }
        ),
        SlotReconciliation("loadingIndicator", { view.loadingIndicator = it }),
        CallbackReconciliation(
            "onImageLoadFail",
            EventLoop.ThunkMode.INCLUSIVE
        ) { view.imageFailureCallback = it })

    override val rootView: View
        get() = view

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    override fun handleSingleTapConfirmedEvent(e: MotionEvent?) {
        super.handleSingleTapConfirmedEvent(e)
        view.handleSingleTapConfirmedEvent(e)
    }

    override fun handleScaleEvent(detector: ScaleGestureDetector) {
        super.handleScaleEvent(detector)

        view.handleScaleEvent(detector)
    }

    override fun handleScrollEvent(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        super.handleScrollEvent(e1, e2, distanceX, distanceY)

        view.handleScrollEvent(distanceX, distanceY)
    }
}
