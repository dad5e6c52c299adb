/*
 * Shows the spark line as a view whose background is a SparkLineDrawable, and keeps both in step
 * with the view description. Each render hands the next JSON object to a composite of per-key
 * reconciliations. Width and height become the view's minimum size in pixels, while color,
 * showEndCircle, points and blanks go to the drawable's setters. The previous object is not
 * consulted here, and destroy recycles the reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Color
import android.view.View

import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.ui.MinimalSizeView

import org.json.JSONObject

class SparkLinePrimitive(orchestrator: Orchestrator) : Primitive() {

    private val drawable: SparkLineDrawable
    private val root: MinimalSizeView
    private val reconciliation: CompositeReconciliation

    override val rootView: View

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    init {
        // The drawable's marker and line sizes are converted to pixels with this context's display
        // metrics.
        val metrics = orchestrator.context.resources.displayMetrics
        drawable = SparkLineDrawable(metrics)
        // As the view's background, the drawable receives the view's bounds, which runs its
        // onBoundsChange.
        root = MinimalSizeView(orchestrator.context).also { view ->
            view.background = drawable
        }
        // Each key pairs a decoder with a default value: 0 for the sizes, black for color, true
        // for showEndCircle, and empty lists for points and blanks.
        reconciliation = CompositeReconciliation(
            ImperativeReconciliation(
                AtKeyReconciler("width", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0))
            ) {
                root.minimumWidth = it
            },
            ImperativeReconciliation(
                AtKeyReconciler("height", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0))
            ) {
                root.minimumHeight = it
            },
            ImperativeReconciliation(
                AtKeyReconciler("color", ValueReconciler(rgbaColorJsonCodec, Color.BLACK))
            ) {
                drawable.color = it
            },
            ImperativeReconciliation(
                AtKeyReconciler("showEndCircle", ValueReconciler(booleanJsonCodec, true))
            ) {
                drawable.showEndCircle = it
            },
            ImperativeReconciliation(
                AtKeyReconciler("points", ValueReconciler(ListJsonDecoder(pointDecoder), emptyList()))
            ) {
                drawable.points = it
            },
            ImperativeReconciliation(
                AtKeyReconciler("blanks", ValueReconciler(ListJsonDecoder(Blank.decoder), emptyList()))
            ) {
                drawable.blanks = it
            }
        )
        rootView = root
    }
}
