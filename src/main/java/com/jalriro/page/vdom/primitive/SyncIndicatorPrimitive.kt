/*
 * Adapts a SyncIndicatorView into a vdom primitive. Construction attaches the view to a
 * SyncIndicator and installs one click listener. Each render pass then reapplies the colour scheme
 * when any colour prop changed, and swaps in the current click callback from the next props.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.jsenv.EventLoop
import com.jalriro.navigator.Navigator
import com.jalriro.navigator.SyncIndicator
import com.jalriro.page.vdom.diff.StringDiff
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.ui.SyncIndicatorView
import com.jalriro.util.EnDrawUtil
import org.json.JSONObject

class SyncIndicatorPrimitive(val orchestrator: Orchestrator) : Primitive() {


    private val syncIndicator: SyncIndicator
    override val rootView: View = SyncIndicatorView(orchestrator.context)
    /**
     * Reassigned on every render, and the listener reads it at click time, so a click always
     * reaches the latest callback.
     */
    private var onClick: CallbackHandle? = null

    init {
        rootView.setOnClickListener {
            onClick?.call()
        }

        syncIndicator = SyncIndicator()
        syncIndicator.setView(rootView)
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        val counterTextColor = StringDiff(prev, next, "counterTextColor")
        val disableColor = StringDiff(prev, next, "disableColor")
        val activeColor = StringDiff(prev, next, "activeColor")

        // The colours are reparsed only when at least one of the three strings changed. All three
        // are then applied together, because the scheme takes every value at once.
        if (counterTextColor.hasChanged || disableColor.hasChanged || activeColor.hasChanged) {
            val counterTextColorParsed = EnDrawUtil.parseRgba(counterTextColor.next)
            val disableColorParsed = EnDrawUtil.parseRgba(disableColor.next)
            val activeColorParsed = EnDrawUtil.parseRgba(activeColor.next)
            // If any of the three strings fails to parse, nothing is applied and the previous
            // scheme stays in place.
            if (counterTextColorParsed != null && disableColorParsed != null && activeColorParsed != null) {

                // activeColor fills the first and third slots, counterTextColor fills the second
                // and fifth, and disableColor fills the fourth.
                syncIndicator.setColors(
                    Navigator.NavigatorColorScheme(
                        activeColorParsed, counterTextColorParsed,
                        activeColorParsed, disableColorParsed,
                        counterTextColorParsed
                    )
                )
            }
        }

        onClick = CallbackHandle.from(
            renderPass, next, "onClick",
            EventLoop.ThunkMode.EXCLUSIVE
        )
        // The view is clickable only while the props supply an onClick callback.
        rootView.isClickable = onClick != null

    }

    override fun destroy(vdom: JSONObject) {
    }

}
