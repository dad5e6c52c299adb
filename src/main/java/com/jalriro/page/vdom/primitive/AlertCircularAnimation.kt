/*
 * A primitive showing a pulsing circle, mapping the vdom's color and diameter keys onto an
 * AlertCircularAnimationView. render hands the next JSON to a composite reconciliation whose parts
 * set the view's color and diameter through their onChange callbacks. destroy recycles that
 * reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Color
import android.view.View
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import org.json.JSONObject

class AlertCircularAnimation(orchestrator: Orchestrator) : Primitive() {
    private val root = AlertCircularAnimationView(orchestrator.context)

    override val rootView: View
        get() = root

    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler("color", ValueReconciler(rgbaColorJsonCodec, Color.WHITE)),
            onChange = { root.color = it }
        ),
        ImperativeReconciliation(
            AtKeyReconciler("diameter", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0)),
            onChange = { root.diameter = it }
        )
    )

    /**
     * Only next is passed on; prev is not used here.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
