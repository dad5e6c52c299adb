/*
 * Binds a native view to virtual-DOM properties: each render passes the incoming JSON through one
 * composite reconciliation that applies "size", "borderRadius" and the "value" status to an
 * AnimatedContainerView. The status is either a still background color or a running animation, and
 * the JSON codec nested in Status converts it to and from JSON. The view receives this object as
 * its state-change delegate, so it can read the current status or push a still color back through
 * the same value reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Color
import android.view.View

import com.jalriro.JalriroApp
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

import org.json.JSONObject

class AnimatedContainer(val orchestrator: Orchestrator) : Primitive(),
  AnimatedContainerStateChangeDelegate {

  /**
   * Passing this lets the view call resetToStill and currentStatus.
   */
  private val root =
    AnimatedContainerView(orchestrator.context, this)

  /**
   * Starts as still white until a render supplies a value; each new status either sets the color
   * directly or starts the animation.
   */
  private val value = OnValueChangeReconciliation(
    valueKey = "value",
    onValueChangeKey = "onValueChange",
    codec = Status.Companion.codec(orchestrator.context),
    initialContent = Status.still(Color.WHITE)
  ) { status ->
    when (status) {
      is Status.still -> root.color = status.color
      is Status.animating -> root.animateView(status.animation)
    }
  }

  override val rootView: View = root

  /**
   * The children are size, then borderRadius, then the value status, each reading its own key of
   * the same JSON.
   */
  private val reconciliation = CompositeReconciliation(
    ImperativeReconciliation(
      AtKeyReconciler(
        "size",
        ValueReconciler(
          Size.Companion.decoder(orchestrator.context),
          Size(0, 0),
        )
      ),
      { root.size = it }
    ),
    ImperativeReconciliation(
      AtKeyReconciler(
        "borderRadius",
        ValueReconciler(
          DefaultJsonDecoder(PixelJsonDecoder(orchestrator.context), 0f),
          0f,
        ),
      ),
      { root.borderRadius = it }
    ),
    value,
  )

  /**
   * prev is unused; the reconciliation works from next alone.
   */
  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    reconciliation.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    reconciliation.recycle()
  }

  /**
   * The view reports a native change through here, so the status records the color the view now
   * shows.
   */
  override fun resetToStill(color: Int) {
    value.updateFromNative(Status.still(color))
  }

  override fun currentStatus(): Status {
    return value.currentContent
  }

  sealed class Status {

    data class still(val color: Int) : Status()
    data class animating(val animation: Animation, val id: String) : Status()

    companion object {


      class codec(val context: Context) : JsonCodec<Status> {

        override fun decode(json: Any?): Status {
          // Any input other than a JSONObject fails this cast with a ClassCastException.
          json as JSONObject
          val status = stringJsonCodec.decode(json.getString("status"))
          if (status == "still") {
            return Status.still(
              (rgbaColorJsonCodec.decode(json.getString("backgroundColor")) as Number).toInt()
            )
          }
          if (status == "animating") {
            return Status.animating(
              Animation.Companion.decoder(context).decode(json.getJSONObject("animation")),
              stringJsonCodec.decode(json.getString("id")),
            )
          }
          // An unrecognized status is logged, then rejected with an AssertionError.
          JalriroApp.singleton.telemetry.logInfo(ANIMATED_CONTAINER_TAG, "Animation status = $status")
          throw AssertionError("Invalid Animation Status")
        }

        override fun encode(content: Status): Any {
          return JSONObject().apply {
            when (content) {
              is animating -> {
                put("status", "animating")
                // The Animation object is stored as it is, not run through a codec.
                put("animation", content.animation)
                put("id", content.id)
              }
              is still -> {
                put("status", "still")
                put("backgroundColor", rgbaColorJsonCodec.encode(content.color))
              }
            }
          }
        }
      }

      /**
       * These constants hold the same strings that decode and encode write as literals.
       */
      const val still = "still"

      const val animating = "animating"
    }
  }

}
