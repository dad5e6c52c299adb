/*
 * Maps a vdom JSON object onto a DogEarView. On each render, next goes to one composite
 * reconciliation. Its entries read the keys text, fontColor, backgroundColor, size, cornerRadius
 * and fontSize, and each writes the decoded value into the matching view property. destroy
 * recycles that same reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Color
import android.view.View
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONObject

class DogEar(orchestrator: Orchestrator) : Primitive() {
    private val root = DogEarView(orchestrator.context)

    override val rootView: View
        get() = root

    /**
     * Each entry chains a key lookup, a decoder and a setter. The three size keys decode through
     * PixelSizeJsonDecoder built on the orchestrator context, and fontSize becomes a Float because
     * the drawable stores it as the paint's text size.
     */
    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(AtKeyReconciler("text", ValueReconciler(stringJsonCodec, "")), { root.text = it }),
        ImperativeReconciliation(AtKeyReconciler("fontColor", ValueReconciler(rgbaColorJsonCodec, Color.BLACK)), { root.fontColor = it }),
        ImperativeReconciliation(AtKeyReconciler("backgroundColor", ValueReconciler(rgbaColorJsonCodec, Color.BLACK)), { root.color = it }),
        ImperativeReconciliation(AtKeyReconciler("size", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0)), { root.size = it }),
        ImperativeReconciliation(AtKeyReconciler("cornerRadius", ValueReconciler(DefaultJsonDecoder(PixelSizeJsonDecoder(orchestrator.context), 0), 0)), { root.cornerRadius = it }),
        ImperativeReconciliation(AtKeyReconciler("fontSize", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0)), { root.fontSize = it.toFloat() })
    )

    /**
     * prev is not used; the reconciliation receives only next.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
