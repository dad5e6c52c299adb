/*
 * Binds an Android view to the nullable PrimitiveFocus found under a key of each render's JSON.
 * Every render registers this focusable and its reconciler result with the render pass. Only a
 * changed value, or a recycle, calls onChange with the current focus. View focus changes, and
 * clicks on plain views, ask the orchestrator to re-evaluate focus. The edit-text variant also
 * derives its keyboard action from the focus and routes editor actions to orchestrator navigation.
 */
package com.jalriro.page.vdom.render

import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import com.jalriro.page.vdom.ui.Interaction

sealed class Focusable<V : View>(
    orchestrator: Orchestrator,
    val view: V,
    key: String,
    private val inputMethodUiGetter: () -> FocusableInputMethodUi,
    private val onChange: ((PrimitiveFocus?) -> Unit)? = null,
    private val onFocusChange: ((Boolean) -> Unit)? = null
) : Reconciliation {
    /**
     * The value is read under key, and a missing or JSON null entry is passed on as null.
     */
    private val reconciler = AtKeyReconciler(
        key,
        ValueReconciler(
            NullableJsonDecoder(PrimitiveFocus.decoder),
            null
        )
    )

    val focusRef: String? get() = reconciler.content?.focusRef
    val focusColor: Interaction.Color? get() = reconciler.content?.focusColor
    val label: String? get() = reconciler.content?.focuser?.label
    val nextFocusRef: String? get() = reconciler.content?.focuser?.nextFocusRef
    val prevFocusRef: String? get() = reconciler.content?.focuser?.prevFocusRef
    /**
     * True whenever the focus has a focuser, even when its label and refs are all null.
     */
    val showFocuser: Boolean get() = reconciler.content?.focuser != null
    /**
     * Calls the getter on every read, so the web view variant builds a new keyboard object each
     * time.
     */
    val inputMethodUi get() = inputMethodUiGetter()

    class ForView @JvmOverloads constructor(
        orchestrator: Orchestrator,
        view: View,
        key: String,
        inputMethodUiGetter: () -> FocusableInputMethodUi,
        onChange: ((PrimitiveFocus?) -> Unit)? = null,
        onFocusChange: ((Boolean) -> Unit)? = null
    ) : Focusable<View>(
        orchestrator,
        view,
        key,
        inputMethodUiGetter,
        onChange,
        onFocusChange
    ) {
        // Makes the view focusable by touch and turns a click into a focus re-evaluation.
        init {
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.setOnClickListener { orchestrator.invalidateFocus() }
        }
    }

    class ForWebView(
        orchestrator: Orchestrator,
        view: WebView,
        key: String,
        onChange: ((PrimitiveFocus?) -> Unit)? = null,
        onFocusChange: ((Boolean) -> Unit)? = null
    ) : Focusable<WebView>(
        orchestrator,
        view,
        key,
        { FocusableInputMethodUi.Keyboard() },
        onChange,
        onFocusChange
    )

    class ForEditText @JvmOverloads constructor(
        orchestrator: Orchestrator,
        view: EditText,
        key: String,
        onDone: () -> Boolean,
        inputMethodUiGetter: () -> FocusableInputMethodUi,
        private val onChange: ((PrimitiveFocus?) -> Unit)? = null,
        onFocusChange: ((Boolean) -> Unit)? = null
    ) : Focusable<EditText>(
        orchestrator,
        view,
        key,
        inputMethodUiGetter,
        { focus ->
            // An explicit keyboard action wins; otherwise "next" when there is a following field
            view.imeOptions = when {
                focus?.keyboardAction != null -> focus.keyboardAction.actionInt
                focus?.focuser?.nextFocusRef != null -> EditorInfo.IME_ACTION_NEXT
                else -> EditorInfo.IME_ACTION_DONE
            }
            // The caller's onChange runs after imeOptions is set, so it sees the updated action.
            onChange?.invoke(focus)
        },
        onFocusChange
    ) {
        init {
            // onDone runs first and consumes any action when it returns true. Otherwise next,
            // search or done, and previous map to orchestrator actions, and other IDs return false
            // so default handling applies.
            view.setOnEditorActionListener { _, actionId, _ ->
                when {
                    onDone() -> true
                    actionId == EditorInfo.IME_ACTION_NEXT -> {
                        orchestrator.focusableNextAction()
                        true
                    }
                    actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE -> {
                        orchestrator.focusableDoneAction()
                        true
                    }
                    actionId == EditorInfo.IME_ACTION_PREVIOUS -> {
                        orchestrator.focusablePreviousAction()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    override fun render(renderPass: RenderPass, next: Any?) =
        reconciler.update(next).let { reconcilerResult ->
            renderPass.addFocusable(this, reconcilerResult)
            // An unchanged result still registers the focusable with the pass but skips onChange.
            if (reconcilerResult is ReconcilerResult.Changed) invalidate()
        }

    /**
     * Notifies onChange with whatever the reset leaves, whether or not it differs from before.
     */
    final override fun recycle() = reconciler.reset().also { invalidate() }

    private fun invalidate() {
        onChange?.invoke(reconciler.content)
    }

    init {
        // Every focus gain or loss re-evaluates focus in the orchestrator before the optional
        // callback runs.
        view.setOnFocusChangeListener { _, hasFocus ->
            orchestrator.invalidateFocus()
            onFocusChange?.invoke(hasFocus)
        }
    }
}
