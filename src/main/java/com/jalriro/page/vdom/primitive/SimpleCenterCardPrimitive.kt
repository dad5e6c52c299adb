/*
 * Hosts one card view and makes it visible for a requested time. The "cardContent" slot places the
 * view, and a "showRequest" value carries the duration. Both are driven through one
 * CompositeReconciliation on each render. showCard and hideCard toggle visibility and share one
 * main-thread Handler and Runnable for the timed hide.
 */
package com.jalriro.page.vdom.primitive

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONObject

/**
 * A primitive which shows its card content for the requested duration, then hides it again
 */
internal class SimpleCenterCardPrimitive(val orchestrator: Orchestrator) : Primitive() {

  private var cardContent: View? = null

  private val root = FrameLayout(orchestrator.context)

  /**
   * A newly placed card starts INVISIBLE at index 0 and stays hidden until a show request arrives.
   */
  private val cardContentRecon = SlotReconciliation("cardContent") { view ->
    cardContent?.also { root.removeView(it) }
    cardContent = null
    if (view != null) {
      cardContent = view
      view.visibility = View.INVISIBLE
      root.addView(view, 0)
    }
  }

  private val simpleCenterCardShowRequestRecon =
    ImperativeReconciliation(
      AtKeyReconciler(
        "showRequest",
        ValueReconciler(
          SimpleCenterCardShowRequest.decoder,
          SimpleCenterCardShowRequest("", 0)
        )
      )
    ) {
      // A zero or negative duration is ignored and leaves visibility as it is.
      if (it.duration > 0) {
        showCard(it.duration)
      }
    }

  private var hideCardRunnable = Runnable { hideCard() }
  private var hideCardHandler = Handler(Looper.getMainLooper())

  @Suppress("MemberVisibilityCanBePrivate")
  private fun showCard(duration: Int) {
    // Any pending hide is cancelled first, so a new request restarts the timer. For example, a
    // 3000 ms show followed 1000 ms later by another 3000 ms show hides at 4000 ms, not 3000.
    hideCardHandler.removeCallbacks(hideCardRunnable)
    // Without card content, nothing is shown and no hide is scheduled.
    cardContent?.apply {
      visibility = View.VISIBLE
      hideCardHandler.postDelayed(hideCardRunnable, duration.toLong())
    }
  }

  private fun hideCard() {
    cardContent?.apply { visibility = View.INVISIBLE }
  }

  private val reconciliation: Reconciliation = CompositeReconciliation(
    cardContentRecon,
    simpleCenterCardShowRequestRecon
  )

  override val rootView: View = root

  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    reconciliation.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    // Cancelling here stops a pending hide from running on the main looper after the primitive is
    // destroyed.
    hideCardHandler.removeCallbacks(hideCardRunnable)
    reconciliation.recycle()
  }

  data class SimpleCenterCardShowRequest(
    val requestId: String,
    val duration: Int
  ) {
    companion object {
      val decoder: JsonDecoder<SimpleCenterCardShowRequest> =
        object : JsonDecoder<SimpleCenterCardShowRequest> {
          override fun decode(json: Any?): SimpleCenterCardShowRequest {
            // A non-object request fails the cast. The two fields are read with obj[...], which
            // throws if either key is missing.
            val obj = json as JSONObject
            return SimpleCenterCardShowRequest(
              stringJsonCodec.decode(obj["requestId"]),
              intJsonCodec.decode(obj["duration"])
            )
          }
        }
    }
  }
}
