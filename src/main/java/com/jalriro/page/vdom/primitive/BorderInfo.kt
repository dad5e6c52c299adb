/*
 * Describes a border as a width and a packed color int, either empty or decoded from JSON with a
 * context used to convert the width.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context

import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec

import org.json.JSONObject

data class BorderInfo(val width: Float, val color: Int) {
  companion object {
    // Zero-width border in opaque white
    val createEmpty: () -> BorderInfo = { BorderInfo(0F, -1) }

    class decoder(private val context: Context): JsonDecoder<BorderInfo> {
      override fun decode(json: Any?): BorderInfo {
        json as JSONObject
        // getDouble and getString throw on a missing or mistyped key rather than defaulting,
        // unlike Bar.
        return BorderInfo(
          PixelJsonDecoder(context).decode(json.getDouble("width")),
          rgbaColorJsonCodec.decode(json.getString("color"))
        )
      }
    }
  }
}
