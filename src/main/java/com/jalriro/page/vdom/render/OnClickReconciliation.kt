/*
 * Keeps a view's clicks tied to a callback found under a key in each rendered JSON object. The
 * listener set once calls whatever handle the latest render stored.
 */
package com.jalriro.page.vdom.render

import android.view.MotionEvent
import android.view.View
import com.jalriro.jsenv.EventLoop
import org.json.JSONObject

class OnClickReconciliation(
  private val onClickKey: String,
  private val view: View
): Reconciliation {
  private var onClick: CallbackHandle? = null

  init {
    view.setOnClickListener {
      onClick?.call()
    }

    // Starts non-clickable with no handle until a render supplies one.
    recycle()
  }

  fun handleSingleTapConfirmed(e: MotionEvent?) {
    onClick?.call()
  }

  override fun render(renderPass: RenderPass, next: Any?) {
    onClick = CallbackHandle.from(
      renderPass,
      next as JSONObject,
      onClickKey,
      EventLoop.ThunkMode.EXCLUSIVE
    )

    view.isClickable = onClick != null
  }

  override fun recycle() {
    onClick = null
    view.isClickable = false
  }
}
