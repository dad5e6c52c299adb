/*
 * Inflates an input-method view and pairs it with a destroy call for teardown.
 */
package com.jalriro.page.vdom.render

import android.view.View

interface FocusableInputMethod {
    interface DestroyableView {
        val view: View
        fun destroy()
    }

    fun inflate(orchestrator: Orchestrator): DestroyableView
}
