/*
 * Shows the latest emitted vdom inside a FrameLayout that serves as an input-method view. Each
 * JSONObject goes through an "inputMethod" slot reconciliation whose callback swaps the
 * container's single child. destroy recycles it and ends the subscription.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import android.widget.FrameLayout
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.SlotReconciliation
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class CustomInputMethodView(val orchestrator: Orchestrator, vdomObservable: Observable<JSONObject>): FocusableInputMethod.DestroyableView {
    private val inputMethodContainer = FrameLayout(orchestrator.context)
    private val reconciliation = SlotReconciliation("inputMethod") { view ->
        inputMethodContainer.removeAllViews()
        if (view != null) {
            inputMethodContainer.addView(view, layoutParams)
        }
    }
    /**
     * This subscribes during construction, and a BehaviorSubject can emit at once, so the
     * container and reconciliation must be declared above this line.
     */
    private val subscription: Disposable = vdomObservable.subscribe {
        reconciliation.render(orchestrator.ephemeralRenderPass, it)
    }

    override val view: View get() = inputMethodContainer

    override fun destroy() {
        reconciliation.recycle()
        subscription.dispose()
    }
}
