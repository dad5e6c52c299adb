/*
 * Hosts a custom-input widget in a FrameLayout; focusing it opens a custom input method. Each
 * render goes to one CompositeReconciliation of three parts: a DelayedReconciliation whose
 * vdomSubject feeds that input method, Focusable handling under "focus", and a "widget" slot
 * holding root's only child.
 */
package com.jalriro.page.vdom.primitive

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DelayedReconciliation
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FocusableInputMethodUi
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import org.json.JSONObject

/**
 * Children fill the width and size their own height; the slot callbacks here and in
 * CustomInputMethodView both use this.
 */
internal val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

class CustomInputPrimitive(orchestrator: Orchestrator): Primitive() {
    private val root = object: FrameLayout(orchestrator.context) {
        // Let the container itself see every touch, even ones its children go on to handle.
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            // The return value is ignored and super decides interception, so children still get
            // the event as usual.
            onTouchEvent(ev)
            return super.onInterceptTouchEvent(ev)
        }
    }
    private val reconciliation: Reconciliation = run {
        val delayed = DelayedReconciliation()
        // The method is built once and reads delayed's subject, so each input-method view inflated
        // on focus follows that same stream.
        val method = CustomFocusableInputMethod(delayed.vdomSubject)
        CompositeReconciliation(
            delayed,
            Focusable.ForView(orchestrator, root, "focus", {
                FocusableInputMethodUi.Custom(method, false, {})
            }),
            SlotReconciliation("widget") { view ->
                root.removeAllViews()
                if (view != null) {
                    root.addView(view, layoutParams)
                }
            }
        )
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override val rootView: View get() = root

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
