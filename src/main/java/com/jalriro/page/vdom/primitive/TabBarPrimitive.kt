/*
 * Drives a TabBarView from vdom props through one composite of reconcilers. Each render hands the
 * next props to the composite, which applies the selection callback, style, tab list, height, mode
 * and selected value. destroy recycles the same composite. The value reconciler is also kept in
 * its own field so that native tab selections can be fed back into it.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackReconciliation
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONObject

class TabBarPrimitive(orchestrator: Orchestrator) : Primitive() {
    private val root = TabBarView(orchestrator.context)

    override val rootView: View = root

    /**
     * Binds the "value" prop to root.selectTab, and reports user-driven changes through the
     * "onValueChange" callback prop.
     */
    private val valueRecon = OnValueChangeReconciliation(
        "value", "onValueChange", stringJsonCodec,
        "", root::selectTab
    )
    /**
     * Each ValueReconciler carries its own default: TabBarStyle.default, an empty child list, 0f
     * pixels, and TabBarMode.scrollable.
     */
    private val recons = CompositeReconciliation(
        CallbackReconciliation("onSelectionClick",
            EventLoop.ThunkMode.EXCLUSIVE, { root.onSelectionClick = it }),
        ImperativeReconciliation(
            AtKeyReconciler("selectedStyle",
                ValueReconciler(TabBarStyle.Decoder(), TabBarStyle.default))) { root.style = it },
        ImperativeReconciliation(
            AtKeyReconciler("children",
                ValueReconciler(ListJsonDecoder(TabBarChild.Decoder()),
                    emptyList()))) { root.children = it },
        ImperativeReconciliation(
            AtKeyReconciler("height",
                ValueReconciler(PixelDecoder(orchestrator.context.resources.displayMetrics), 0f)),
            { root.heightPx = it }),
        ImperativeReconciliation(
            AtKeyReconciler("mode", ValueReconciler(TabBarMode.decoder, TabBarMode.scrollable)),
            { mode -> root.setTabMode(mode.toTabLayoutMode()) }),
        valueRecon
    )

    init {
        // Routes tabs selected on the view into updateFromNative, so they follow the same value
        // path as prop-driven changes.
        root.onChildSelected = { valueRecon.updateFromNative.invoke(it) }
    }

    override fun render(
        renderPass: RenderPass,
        prev: JSONObject?,
        next: JSONObject
    ) {
        // Only next is passed on; prev is not consulted here.
        recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        // Recycles the reconcilers; the vdom argument is unused.
        recons.recycle()
    }

}

private const val TAG = "TabBarPrimitive"
