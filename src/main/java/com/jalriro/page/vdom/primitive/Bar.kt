/*
 * Holds one progress bar's label, icon flags, optional gradient and mutable progress, built from a
 * JSON object whose absent keys fall back to org.json opt defaults.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.Gradient

import org.json.JSONObject

data class Bar(
  val topLabel: String,
  val bigBar: Boolean,
  val drawCameraIcon: Boolean,
  val drawNoteIcon: Boolean,
  val barColors: Gradient?,
  var progress: Float
) {

  companion object {

    fun fromJson(jsonBar: JSONObject, bigBar: Boolean): Bar {
      return Bar(
        jsonBar.optString("label"),
        bigBar,
        jsonBar.optBoolean("hasPhoto"),
        jsonBar.optBoolean("hasNote"),
        Gradient.decoder.decode(jsonBar.optJSONArray("gradient")),
        jsonBar.optDouble("progress").toFloat()
      )
    }
  }
}
