/*
 * Shows a plain View whose background is a ForegroundCheckmarkDrawable fixed in the selected
 * state; render and destroy do nothing, so vdom props never change it.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import org.json.JSONObject

class ForegroundHighlightPrimitive(
    orchestrator: Orchestrator,
) : Primitive() {
    
    override val rootView: View
    val root = View(orchestrator.context).apply {
        background = ForegroundCheckmarkDrawable(context).apply {
            isSelected = true
        }
    }
    
    init {
        rootView = root
    }
    
    override fun render(
        renderPass: RenderPass,
        prev: JSONObject?,
        next: JSONObject
    ) {}
    
    override fun destroy(vdom: JSONObject) {
    }
}
