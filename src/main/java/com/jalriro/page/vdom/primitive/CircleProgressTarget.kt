/*
 * Decodes an optional target range from a node's "targetLow" and "targetHigh" keys. A range is
 * produced only when both keys hold non-null values; otherwise the decoder returns null.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.floatJsonCodec
import org.json.JSONObject

internal data class CircleProgressTarget(val low: Float, val high: Float) {

  companion object {
    val decoder = object : JsonDecoder<CircleProgressTarget?> {
      override fun decode(json: Any?): CircleProgressTarget? {
        json as JSONObject
        val low = json.nullableFloatAtKey("targetLow")
        val high = json.nullableFloatAtKey("targetHigh")

        return if (low != null && high != null) {
          CircleProgressTarget(low = low, high = high)
        } else {
          null
        }
      }

      private fun JSONObject.nullableFloatAtKey(key: String): Float? {
        return if (isNull(key)) {
          null
        } else {
          // Non-null values go through the shared float codec.
          floatJsonCodec.decode(get(key))
        }
      }
    }
  }
}
