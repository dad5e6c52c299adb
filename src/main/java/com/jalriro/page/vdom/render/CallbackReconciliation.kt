/*
 * Each render re-reads the callback handle under key and passes it, or null, to onRender. After
 * recycle, later renders notify nothing.
 */
package com.jalriro.page.vdom.render

import com.jalriro.jsenv.EventLoop
import org.json.JSONObject

internal class CallbackReconciliation(
    private val key: String,
    private val mode: EventLoop.ThunkMode,
    private var onRender: ((CallbackHandle?) -> Unit)?
) : Reconciliation {
    override fun render(renderPass: RenderPass, next: Any?) {
        (next as? JSONObject)
            ?.let { CallbackHandle.from(renderPass, it, key, mode) }
            .also { onRender?.invoke(it) }
    }

    override fun recycle() {
        onRender = null
    }
}
