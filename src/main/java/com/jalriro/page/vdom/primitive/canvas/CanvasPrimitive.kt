/*
 * Backs a canvas primitive: each render feeds the next props through a composite reconciliation
 * that decodes shapes, content width and height, mode and a click callback, and pushes each
 * decoded value into the canvas view. Shapes become renderers whose click hook calls onShapeClick,
 * which asks the orchestrator to focus the shape's main ref and reports the shape key through the
 * stored callback. Destroy recycles the reconciliation before disposing the view.
 */
package com.jalriro.page.vdom.primitive.canvas

import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.primitive.Primitive
import com.jalriro.page.vdom.primitive.canvas.renderers.CanvasProvider
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CallbackReconciliation
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.PixelOffsetJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import org.json.JSONObject

internal class CanvasPrimitive(
    private val orchestrator: Orchestrator,
) : Primitive() {
    override val rootView = CanvasView(orchestrator)
    private var onShapeClickCallback: CallbackHandle? = null

    /**
     * Each keyed reconciler starts from the default given here: an empty shape list, zero width
     * and height, and FIXED mode. The handle reconciled from onShapeClick is kept for later
     * clicks.
     */
    private val reconciliation: CompositeReconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler(
                "shapes",
                ValueReconciler(
                    ListJsonDecoder(
                        CanvasShape.Companion.Decoder(
                            PixelJsonDecoder(orchestrator.context),
                            FontSizeJsonDecoder(orchestrator.context),
                        ),
                    ),
                    emptyList<CanvasShape>(),
                ),
            ),
            { shapes: List<CanvasShape> ->
                rootView.shapes = shapes.map { shape -> CanvasProvider.getRenderer(shape) { onShapeClick(shape) } }
            }
        ),
        ImperativeReconciliation(
            AtKeyReconciler(
                "width",
                ValueReconciler(
                    PixelOffsetJsonDecoder(orchestrator.context),
                    0,
                ),
            ),
            { contentWidth: Int -> rootView.setContentWidth(contentWidth) },
        ),
        ImperativeReconciliation(
            AtKeyReconciler(
                "height",
                ValueReconciler(
                    PixelOffsetJsonDecoder(orchestrator.context),
                    0,
                ),
            ),
            { contentHeight: Int -> rootView.setContentHeight(contentHeight) },
        ),
        ImperativeReconciliation(
            AtKeyReconciler("mode", ValueReconciler(CanvasMode, CanvasMode.FIXED)),
            { mode: CanvasMode -> rootView.mode = mode }
        ),
        CallbackReconciliation(
            "onShapeClick",
            EventLoop.ThunkMode.EXCLUSIVE,
        ) { handle -> onShapeClickCallback = handle },
    )

    /**
     * Only next is passed on; prev is not consulted here.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
        rootView.dispose()
    }

    internal fun onShapeClick(shape: CanvasShape) {
        // Focus is requested only for shapes with a focusable config, using its main ref.
        shape.commonProps.focusableConfig?.apply { orchestrator.requestFocus(mainFocusRef) }
        // Shapes without a key report nothing, and nothing is called before the onShapeClick
        // callback has been reconciled.
        shape.commonProps.key?.also { onShapeClickCallback?.call(it) }
    }
}

private const val MIN_SCALE = 0.5f
private const val MAX_SCALE = 4.0f
