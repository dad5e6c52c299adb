/*
 * Builds a circular progress widget from a JSON vdom node and keeps it in sync on each render. A
 * composite of four reconciliations handles each pass: the progress value with its change
 * listener, the optional target range, the track thickness in pixels, and an optional child view
 * placed inside the circle. Values from a user's drag are sent to the listener and also applied
 * through setProgress, so the drawable and the layout hold the same progress. Destroying the
 * primitive recycles every part, which detaches and destroys the child.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.slot.Slot
import org.json.JSONObject

class CircleProgressPrimitive(orchestrator: Orchestrator) : Primitive() {
  private val circleProgressDrawable = CircleProgressDrawable(orchestrator.context)
  private val root: CircleProgressLayout
  private val reconciliation: CompositeReconciliation

  init {
    // Reads "progress" as a nullable float and "onProgressChange" as the listener; values arriving
    // from the vdom are applied through setProgress.
    val onValueChange: OnValueChangeReconciliation<Float?> = OnValueChangeReconciliation(
      valueKey = "progress",
      onValueChangeKey = "onProgressChange",
      codec = NullableJsonCodec(floatJsonCodec),
      initialContent = null,
      onChange = ::setProgress,
    )

    // The layout only starts a drag when the listener check passes, and its callback both notifies
    // the listener and applies the value locally.
    root = CircleProgressLayout(
      context = orchestrator.context,
      circleProgressDrawable = circleProgressDrawable,
      hasOnValueChange = onValueChange.hasListener,
      { nativeProgress ->
        // Event from the user, write to the on change listener
        onValueChange.updateFromNative(nativeProgress)

        // Also update the displayed progress
        setProgress(nativeProgress)
      },
    )

    reconciliation = CompositeReconciliation(
      onValueChange,
      ImperativeReconciliation(
        reconciler = ValueReconciler(CircleProgressTarget.decoder, null),
        onChange = { cpt -> circleProgressDrawable.target = cpt },
      ),
      ImperativeReconciliation(
        reconciler = AtKeyReconciler(
          key = "trackThickness",
          reconciler = ValueReconciler(
            decoder = PixelJsonDecoder(orchestrator.context),
            initialContent = 0f,
          ),
        ),
        onChange = { px -> circleProgressDrawable.trackThicknessPx = px },
      ),
      object : Reconciliation {
        // Holds the nested child vdom rendered inside the circle.
        private val child = Slot()

        override fun render(renderPass: RenderPass, next: Any?) {
          next as JSONObject
          // A null child recycles this part, clearing the inner view and destroying the slot.
          if (next.isNull("child")) {
            recycle()
          } else {
            val transaction = child.replace(renderPass, next.getJSONObject("child"))
            // The inner view is swapped only on remount; setting innerView removes the old views
            // and requests layout.
            if (transaction.remount) {
              root.innerView = transaction.newView
            }

            transaction.execute()
          }
        }

        override fun recycle() {
          root.innerView = null
          child.destroy()
        }
      },
    )
  }

  override val rootView: View = root

  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    reconciliation.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    reconciliation.recycle()
  }

  private fun setProgress(progress: Float?) {
    // The layout needs the current progress too, because its drag handling compares against it to
    // detect jumps across the track ends.
    circleProgressDrawable.progress = progress
    root.progress = progress
  }
}
