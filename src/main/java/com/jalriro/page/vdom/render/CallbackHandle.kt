/*
 * Wraps a callback handle object from a render's JSON. Each call runs the orchestrator's dispatch
 * hook on the event loop, passing that handle first and then the caller's arguments.
 */
package com.jalriro.page.vdom.render

import com.jalriro.en8.Thunk
import com.jalriro.jsenv.EventLoop
import org.json.JSONObject
import kotlin.jvm.JvmStatic

class CallbackHandle private constructor(
    private val dispatchHook: Thunk,
    private val callbackHandle: JSONObject,
    private val thunkMode: EventLoop.ThunkMode
) {
    fun call(vararg args: Any) {
        EventLoop.runThunk(thunkMode, dispatchHook, *arrayOf(callbackHandle, *args))
    }

    /**
     * from returns null when the key is missing, holds JSON null or holds something other than an
     * object.
     */
    companion object {
        @JvmStatic
        fun from(
            renderPass: RenderPass,
            json: JSONObject,
            key: String,
            thunkMode: EventLoop.ThunkMode
        ) = json
            .let { if (it.isNull(key)) null else it.optJSONObject(key) }
            ?.let { CallbackHandle(renderPass.orchestrator.dispatchHook, it, thunkMode) }
    }
}
