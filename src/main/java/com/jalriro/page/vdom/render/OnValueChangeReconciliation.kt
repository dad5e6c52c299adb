/*
 * Keeps a value in step between rendered JSON and native code through an update-protocol
 * reconciler read at the value key. Renders pass incoming content to onChange. Native edits go out
 * through updateFromNative, which calls the value-change callback only when the reconciler reports
 * a change.
 */
package com.jalriro.page.vdom.render

import com.jalriro.jsenv.EventLoop
import org.json.JSONObject

class OnValueChangeReconciliation<Content>(
  valueKey: String,
  private val onValueChangeKey: String,
  codec: JsonCodec<Content>,
  initialContent: Content,
  onChange: (Content) -> Unit
): Reconciliation {
  private val updateProtocolReconciler = UpdateProtocolReconciler(
      codec,
      initialContent
  )

  private val reconciliation: ImperativeReconciliation<Content>

  private var onValueChange: CallbackHandle? = null

  val currentContent: Content
    get() = updateProtocolReconciler.content

  val updateFromNative = UpdateFromNative()
  val hasListener = HasListener()

  init {
    reconciliation = ImperativeReconciliation(
      AtKeyReconciler(valueKey, updateProtocolReconciler),
      onChange
    )
  }

  override fun render(renderPass: RenderPass, next: Any?) {
    // Rejects input that is not a JSON object before the callback lookup.
    if (next !is JSONObject) throw RuntimeException("Expected `JSONObject` not `$next`")

    // Uses INCLUSIVE thunk mode, where the click, long-click and volume reconciliations use
    // EXCLUSIVE.
    onValueChange = CallbackHandle.from(
      renderPass,
      next,
      onValueChangeKey,
      EventLoop.ThunkMode.INCLUSIVE
    )

    reconciliation.render(renderPass, next)
  }

  override fun recycle() {
    onValueChange = null
    reconciliation.recycle()
  }

  inner class UpdateFromNative {
    operator fun invoke(content: Content) {
      // An Unchanged result sends nothing. A Changed one passes its update-protocol JSON to the
      // current handle, if there is one.
      when (val update = updateProtocolReconciler.updateFromNative(content)) {
        UpdateProtocolReconciler.NativeUpdate.Unchanged -> {}
        is UpdateProtocolReconciler.NativeUpdate.Changed -> onValueChange?.call(update.updateProtocolJson)
      }
    }
  }

  inner class HasListener {
    /**
     * True only after a render found a callback and before recycle clears it.
     */
    operator fun invoke(): Boolean = onValueChange != null
  }
}
