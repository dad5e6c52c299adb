/*
 * Binds one JSON field, named by key, to a Slot and hands its view to setter. A null field
 * recycles the slot; otherwise the slot is replaced, and the new view is passed on only when a
 * remount is reported.
 */
package com.jalriro.page.vdom.render

import android.view.View
import com.jalriro.page.vdom.slot.Slot
import org.json.JSONObject

class SlotReconciliation(private val key: String, private val setter: (View?) -> Unit) : Reconciliation {
  private val slot = Slot()

  override fun render(renderPass: RenderPass, next: Any?) {
    next as JSONObject

    if (next.isNull(key)) recycle()
    else {
      val result = slot.replace(renderPass, next.getJSONObject(key))

      if (result.remount) setter(result.newView)

      result.execute()
    }
  }

  override fun recycle() {
    // The guard makes recycle a no-op when nothing is mounted, so setter(null) is not repeated.
    if (slot.rootView != null) {
      setter(null)
      slot.destroy()
    }
  }
}
