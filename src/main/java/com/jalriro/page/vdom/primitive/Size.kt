/*
 * Holds a width and height in pixels and decodes them from a JSON object. Each dimension goes
 * through a PixelSizeJsonDecoder wrapped in a DefaultJsonDecoder with default 0.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import org.json.JSONObject

data class Size(
  val width: Int,
  val height: Int
) {
  companion object {
    /**
     * The decoder is a nested class, so each use constructs it with a Context. It builds a fresh
     * inner decoder on every decode call.
     */
    class decoder(private val context: Context) : JsonDecoder<Size> {
      override fun decode(json: Any?): Size {
        val obj = json as JSONObject
        val decoder = DefaultJsonDecoder(PixelSizeJsonDecoder(context), 0)
        return Size(
          decoder.decode(obj.getInt("width")),
          decoder.decode(obj.getInt("height"))
        )
      }
    }
  }
}
