/*
 * Builds a canvas view from vdom JSON by reconciling three keys: "shapes" is decoded as a list of
 * CanvasShape values and wrapped in a new CanvasDrawable, while "width" and "height" are decoded
 * as pixel offsets and written to the view's fixed size. All three reconciliations sit in one
 * composite, which render drives with the next vdom and destroy recycles.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.AtKeyReconciler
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

class CanvasPrimitive(orchestrator: Orchestrator) : Primitive() {
    override val rootView = CanvasView(orchestrator)
    /**
     * The let block only scopes the two decoders, so every shape decoder shares one pixel decoder
     * and one font-size decoder built from the orchestrator's context.
     */
    private val reconciliation = let {
        val pixelDecoder = PixelJsonDecoder(orchestrator.context)
        val fontSizeDecoder = FontSizeJsonDecoder(orchestrator.context)
        // The three ImperativeReconciliation instances are spread into the composite in this
        // order: shapes, then width, then height.
        CompositeReconciliation(*arrayOf(
            ImperativeReconciliation(
                AtKeyReconciler(
                    "shapes",
                    ValueReconciler(
                        ListJsonDecoder(
                            CanvasShape.Companion.Decoder(pixelDecoder, fontSizeDecoder)
                        ),
                        emptyList(),
                    ),
                )
            ) {
                // Each run of this lambda assigns a fresh CanvasDrawable built from the decoded
                // shape list instead of changing the previous drawable.
                rootView.drawable = CanvasDrawable(it, orchestrator)
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "width",
                    ValueReconciler(
                        PixelOffsetJsonDecoder(orchestrator.context),
                        0,
                    ),
                )
            ) { rootView.fixedWidth = it },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "height",
                    ValueReconciler(
                        PixelOffsetJsonDecoder(orchestrator.context),
                        0,
                    ),
                )
            ) { rootView.fixedHeight = it },
        ))
    }

    /**
     * The prev snapshot is never consulted, and only next is handed to the composite.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) =
        reconciliation.render(renderPass, next)

    override fun destroy(vdom: JSONObject) = reconciliation.recycle()
}
