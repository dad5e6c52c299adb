/*
 * Shows a read-only sketch preview in an EnSketchView with the grid turned on. Each render pushes
 * the overlay, stickers and legacy nodes from the vdom straight into the view and its history. It
 * then reconciles the optional background picture and re-centres the view. destroy recycles only
 * the background reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.model.picture.Picture
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.pictureJsonCodec
import com.jalriro.ui.sketch.EnSketchView
import org.json.JSONObject

internal class SketchPreviewPrimitive(orchestrator: Orchestrator) : Primitive() {

  private val root = EnSketchView(orchestrator.context, null).apply {
    setParent(null, false, null, null)
    setGridVisible(true)
  }

  override val rootView: View = root

  /**
   * The background is decoded as nullable with a null default, so a missing key clears the
   * picture.
   */
  private val backgroundRecon =
    ImperativeReconciliation(
      AtKeyReconciler(
        "backgroundPicture",
        ValueReconciler(NullableJsonDecoder(pictureJsonCodec), null)
      )
    ) { picture: Picture? ->
      root.setBackgroundPicture(picture)
    }

  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    // optJSONObject and optJSONArray return null when a key is absent or of the wrong type, so
    // those setters can receive null.
    root.setOverlay(next.optJSONObject("overlay"))
    root.drawable.history.setStickers(next.optJSONArray("stickers"))
    root.drawable.history.setNodes(next.optJSONArray("legacyNodes"))
    backgroundRecon.render(renderPass, next)
    // Centring runs on every render, after all content and the background are applied.
    root.centre()
  }

  override fun destroy(vdom: JSONObject) {
    backgroundRecon.recycle()
  }
}
