/*
 * Hosts an EnNotificationBell view as a vdom primitive. Each render swaps in the latest onClick
 * handle, pushes four keyed RGBA colors through reconcilers into the view's setters, and applies a
 * badge state when the node carries one. The click listener is set once at construction and reads
 * the onClick field when a click happens. destroy recycles the color reconcilers.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.ui.EnNotificationBell
import com.jalriro.util.ENBadgeState
import org.json.JSONObject

class NotificationBellPrimitive(val orchestrator: Orchestrator) : Primitive() {
    private val notifBell = EnNotificationBell(orchestrator.context).apply {
        // onClick is read at click time, so render can replace the handle without reinstalling the
        // listener; before the first render the field is null and a click calls nothing.
        this.setOnClickListener { onClick?.call() }
        this.setBellTint(ContextCompat.getColor(orchestrator.context, R.color.navigationGrey))
    }

    private var onClick: CallbackHandle? = null

    /**
     * Each entry reads one key from next, decodes it with rgbaColorJsonCodec and passes the color
     * to the matching setter; the bell-tint entry gets the same navigationGrey resource color the
     * constructor applies to the view.
     */
    private val reconciliations = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler("bellTint", ValueReconciler(rgbaColorJsonCodec, ContextCompat.getColor(orchestrator.context, R.color.navigationGrey))),
            { notifBell.setBellTint(it) },
        ),
        ImperativeReconciliation(
            AtKeyReconciler("bgColor", ValueReconciler(rgbaColorJsonCodec, ContextCompat.getColor(orchestrator.context, R.color.enWhite))),
            { notifBell.setBackgroundColor(it) },
        ),
        ImperativeReconciliation(
            AtKeyReconciler("badgeColor", ValueReconciler(rgbaColorJsonCodec, ContextCompat.getColor(orchestrator.context, R.color.notificationBadgeBackground))),
            { notifBell.setBadgeColor(it) },
        ),
        ImperativeReconciliation(
            AtKeyReconciler("badgeTextColor", ValueReconciler(rgbaColorJsonCodec, ContextCompat.getColor(orchestrator.context, R.color.notificationBadgeText))),
            { notifBell.setBadgeTextColor(it) },
        ),
    )

    override val rootView: View = notifBell

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        this.onClick = CallbackHandle.from(renderPass, next, "onClick", EventLoop.ThunkMode.EXCLUSIVE)
        // Clickability follows whether this node supplies an onClick, so the bell is not clickable
        // when there is no handler.
        notifBell.isClickable = onClick != null

        reconciliations.render(renderPass, next)
        // Without "state" the badge keeps whatever state an earlier render set; a missing
        // "shouldAnimate" reads as false, so the state is applied without the slide animation.
        if (next.has("state")) {
            val serializableState = next.getJSONObject("state")
            val state = ENBadgeState.fromJSON(serializableState)
            val shouldAnimateSlide = next.optBoolean("shouldAnimate", false)

            notifBell.setState(state, shouldAnimateSlide)
        }
    }

    override fun destroy(vdom: JSONObject) {
        reconciliations.recycle()
    }
}
