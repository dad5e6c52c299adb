/*
 * Holds a shadow's x and y offset and decodes it from a JSON object. Each axis is converted to
 * pixels with a PixelDecoder built from the given display metrics.
 */
package com.jalriro.page.vdom.primitive

import android.util.DisplayMetrics
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelDecoder
import org.json.JSONObject

data class ShadowOffset(
  val offsetX: Float,
  val offsetY: Float,
) {
  companion object {
    val NONE = ShadowOffset(0f, 0f)

    /**
     * The returned decoder captures one PixelDecoder, so later calls reuse the same metrics.
     */
    fun decoder(metrics: DisplayMetrics): JsonDecoder<ShadowOffset> {
      val pixelDecoder = PixelDecoder(metrics)
      return object : JsonDecoder<ShadowOffset> {
        override fun decode(json: Any?): ShadowOffset {
          // A non-object value fails this cast. A missing or non-numeric "x" or "y" makes
          // getDouble throw a JSONException.
          val obj = json as JSONObject
          return ShadowOffset(
            pixelDecoder.decode(obj.getDouble("x")),
            pixelDecoder.decode(obj.getDouble("y")),
          )
        }
      }
    }
  }
}
