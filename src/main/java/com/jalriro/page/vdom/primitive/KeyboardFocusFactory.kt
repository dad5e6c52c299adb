/*
 * Function object that builds a new keyboard input-method UI, passing null, on every call.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.FocusableInputMethodUi

internal object KeyboardFocusFactory : () -> FocusableInputMethodUi {
    override fun invoke(): FocusableInputMethodUi {
        return FocusableInputMethodUi.Keyboard(null)
    }
}
