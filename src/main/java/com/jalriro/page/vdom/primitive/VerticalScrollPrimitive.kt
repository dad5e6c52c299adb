/*
 * Renders a vertical scroll container that holds one child view, built from the "child" object of
 * each node's JSON. On each render, the same JSON goes to three reconciliations: general styling,
 * the drawn layers under "primitiveStyle", and the "defaultResizeScroll" flag. The child slot is
 * then replaced, and the mounted view is swapped only when the slot reports a remount. destroy
 * recycles all three reconciliations, then clears the container and destroys the slot.
 */
package com.jalriro.page.vdom.primitive

import android.view.View

import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.VerticallyCenteredFocusScrollView
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.slot.Slot

import org.json.JSONObject

class VerticalScrollPrimitive(orchestrator: Orchestrator) : Primitive() {

    override val rootView: View

    private val root: VerticallyCenteredFocusScrollView
    private val styledReconciliation: StyledReconciliation
    private val primitiveStyleReconciliation: ImperativeReconciliation<PrimitiveLayersConfig>
    private val defaultResizeScrollReconciliation: ImperativeReconciliation<Boolean>

    private val child: Slot

    init {
        root = VerticallyCenteredFocusScrollView(orchestrator.context)
        root.setFillViewport(true)
        rootView = root

        styledReconciliation = StyledReconciliation(root)

        // Layer dimensions are decoded against the device's display metrics, and BLANK is passed
        // as the reconciler's value when nothing else is given.
        primitiveStyleReconciliation = AtKeyReconciler("primitiveStyle",
                ValueReconciler(PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics), PrimitiveLayersConfig.BLANK)
        ).let {
            ImperativeReconciliation(it, { content -> root.updateDrawnLayers(content) })
        }

        defaultResizeScrollReconciliation = AtKeyReconciler("defaultResizeScroll",
                ValueReconciler(booleanJsonCodec, false)
        ).let {
            ImperativeReconciliation(it, { new -> root.setDefaultResizeScroll(new) })
        }

        child = Slot()
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        styledReconciliation.render(renderPass, next)
        primitiveStyleReconciliation.render(renderPass, next)
        defaultResizeScrollReconciliation.render(renderPass, next)

        // getJSONObject throws a JSONException when "child" is missing or is not an object, so
        // every node must carry a child.
        val childReplaceTransaction = child.replace(renderPass, next.getJSONObject(CHILD_KEY))
        // On a remount, all views are removed before the new one is added, so the container holds
        // only the slot's current view.
        if (childReplaceTransaction.remount) {
            root.removeAllViews()
            root.addView(childReplaceTransaction.newView)
        }
        // execute runs on every pass, remount or not, and on a remount it runs after the new view
        // is attached.
        childReplaceTransaction.execute()
    }

    override fun destroy(vdom: JSONObject) {
        styledReconciliation.recycle()
        primitiveStyleReconciliation.recycle()
        defaultResizeScrollReconciliation.recycle()
        // Views are detached from the container before the slot itself is destroyed.
        root.removeAllViews()
        child.destroy()
    }

    companion object {
        private const val CHILD_KEY = "child"
    }
}
