/*
 * Wraps a single child view in a ShimmerFrameLayout so the child is shown under an alpha shimmer.
 * Each render passes the "child" slot of the next vdom to a SlotReconciliation. That
 * reconciliation swaps the hosted view through its callback, and destroy recycles it.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import android.widget.FrameLayout
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONObject

internal class ShimmerPrimitive(orchestrator: Orchestrator) : Primitive() {
  /**
   * The base and highlight alphas come from the shared constants, so the pulse runs from 0.1 to
   * 0.2 alpha.
   */
  private val root = ShimmerFrameLayout(orchestrator.context).apply {
    setShimmer(
      Shimmer.AlphaHighlightBuilder()
        .setBaseAlpha(BASE_ALPHA)
        .setHighlightAlpha(PULSE_CENTER_ALPHA)
        .build()
    )
  }
  override val rootView: View = root

  private var childView: View? = null
  /**
   * The child fills the width and wraps its height inside the shimmer frame.
   */
  private var childLayoutParams = FrameLayout.LayoutParams(
    FrameLayout.LayoutParams.MATCH_PARENT,
    FrameLayout.LayoutParams.WRAP_CONTENT
  )

  /**
   * The old child is removed before the new one is stored, so at most one child is ever attached.
   * A null view simply leaves the frame empty.
   */
  private val recon = SlotReconciliation("child") { view ->
    childView?.also { root.removeView(it) }
    childView = view
    if (view != null) {
      root.addView(view, childLayoutParams)
    }
  }

  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    recon.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    recon.recycle()
  }
}
