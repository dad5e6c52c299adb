/*
 * Tracks long presses the same way. Each render stores the callback found under the key and sets
 * long-clickability from it, and the listener installed once calls the stored handle.
 */
package com.jalriro.page.vdom.render

import android.view.View
import com.jalriro.jsenv.EventLoop
import org.json.JSONObject

class OnLongClickReconciliation(
  private val onLongClickKey: String,
  private val view: View
): Reconciliation {
  private var onLongClick: CallbackHandle? = null

  init {
    view.setOnLongClickListener {
      onLongClick?.call()
      // Reports the press as consumed only when a handle exists.
      onLongClick != null
    }

    recycle()
  }

  override fun render(renderPass: RenderPass, next: Any?) {
    onLongClick = CallbackHandle.from(
      renderPass,
      next as JSONObject,
      onLongClickKey,
      EventLoop.ThunkMode.EXCLUSIVE
    )

    view.isLongClickable = onLongClick != null
  }

  override fun recycle() {
    onLongClick = null
    view.isLongClickable = false
  }
}
