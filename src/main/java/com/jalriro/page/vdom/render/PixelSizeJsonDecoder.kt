/*
 * Converts a JSON dp value, read through the float codec, into an integer pixel size using the
 * context's display metrics.
 */
package com.jalriro.page.vdom.render

import android.content.Context
import com.jalriro.util.EnDrawUtil

class PixelSizeJsonDecoder(private val context: Context): JsonDecoder<Int> {
  override fun decode(json: Any?): Int {
    return EnDrawUtil.dpToPxSize(
      context.resources.displayMetrics,
      floatJsonCodec.decode(json)
    )
  }
}
