/*
 * Hosts two script-supplied children in one frame and shows exactly one of them based on input
 * state. The "keyboardShownChild" is visible while either the soft keyboard or a custom input
 * method is showing, and "keyboardHiddenChild" is visible otherwise. Both visibility flags come
 * from orchestrator streams subscribed on the first render. Each slot update and each flag change
 * re-applies visibility, and destroy disposes the subscriptions and resets the flags.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation

import io.reactivex.disposables.CompositeDisposable

import org.json.JSONObject

class KeyboardDependentBox(orchestrator: Orchestrator): Primitive() {
    override val rootView = FrameLayout(orchestrator.context)
    private val reconciliation: Reconciliation

    init {
        reconciliation = CompositeReconciliation(
            SlotReconciliation("keyboardShownChild") {
                // Takes the old view out before adding the replacement, so repeated renders never
                // stack children.
                rootView.removeView(keyboardShownView)
                keyboardShownView = it
                if (it != null) {
                    rootView.addView(it, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
                // A newly added view starts with default visibility, so it has to be brought in
                // line with the current flags.
                invalidateVisibilityChange()
            },
            SlotReconciliation("keyboardHiddenChild") {
                rootView.removeView(keyboardHiddenView)
                keyboardHiddenView = it
                if (it != null) {
                    rootView.addView(it, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
                invalidateVisibilityChange()
            }
        )
    }

    var keyboardShownView: View? = null
    var keyboardHiddenView: View? = null
    var keyboardVisibility: Boolean = false
        set(value) {
            field = value
            invalidateVisibilityChange()
        }

    var customInputVisibility: Boolean = false
        set(value) {
            field = value
            invalidateVisibilityChange()
        }

    private fun invalidateVisibilityChange() {
        // Either source is enough: keyboard hidden with a custom input shown still makes the
        // shown-view visible and the hidden-view gone.
        val visible = keyboardVisibility || customInputVisibility
        keyboardShownView?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        keyboardHiddenView?.visibility = if (visible) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private var subscriptions: CompositeDisposable? = null
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {

        // Subscribes only once, using the first render pass's orchestrator; later renders reuse
        // the subscriptions.
        if (subscriptions == null) {
            subscriptions = CompositeDisposable(
                renderPass.orchestrator.keyboardVisibilityChange.subscribe {
                    keyboardVisibility = it
                },
                renderPass.orchestrator.customInputMethodVisibilityChange.subscribe {
                    customInputVisibility = it
                }
            )
        }

        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        subscriptions?.dispose()
        subscriptions = null
        // Resetting through the setters also switches any views still attached back to the
        // keyboard-hidden state.
        keyboardVisibility = false
        customInputVisibility = false
        reconciliation.recycle()
    }
}
