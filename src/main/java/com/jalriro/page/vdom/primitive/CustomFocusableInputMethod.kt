/*
 * Adapts a BehaviorSubject of vdom JSON to FocusableInputMethod, where each inflate builds a new
 * CustomInputMethodView subscribed to that subject.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.render.Orchestrator
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

class CustomFocusableInputMethod(private val vdomSubject: BehaviorSubject<JSONObject>) : FocusableInputMethod {
    override fun inflate(orchestrator: Orchestrator): FocusableInputMethod.DestroyableView {
        return CustomInputMethodView(orchestrator, vdomSubject)
    }
}
