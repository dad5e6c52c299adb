/*
 * Describes which input UI a focusable field offers: the keyboard alone, a custom input method
 * with an add action, or both. focusableIsKeyboardDriven is false only for Custom.
 */
package com.jalriro.page.vdom.render

sealed class FocusableInputMethodUi {

    abstract val focusableIsKeyboardDriven: Boolean

    data class Keyboard(
        val toggleMinus: (() -> Unit)? = null,
    ) : FocusableInputMethodUi() {
        override val focusableIsKeyboardDriven: Boolean get() = true
    }

    data class Custom(
        val inputMethod: FocusableInputMethod,
        var addEnabled: Boolean,
        var add: () -> Unit,
    ) : FocusableInputMethodUi() {
        override val focusableIsKeyboardDriven: Boolean get() = false
    }

    data class KeyboardAndCustom(
        val inputMethod: FocusableInputMethod,
        val toggleMinus: (() -> Unit)?,
    ) : FocusableInputMethodUi() {
        override val focusableIsKeyboardDriven: Boolean get() = true
    }
}
