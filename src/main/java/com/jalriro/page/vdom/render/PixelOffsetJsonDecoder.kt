/*
 * Converts a JSON dp value, read through the float codec, into an integer pixel offset using the
 * context's display metrics.
 */
package com.jalriro.page.vdom.render

import android.content.Context
import com.jalriro.util.EnDrawUtil

class PixelOffsetJsonDecoder(private val context: Context): JsonDecoder<Int> {
  override fun decode(json: Any?) = EnDrawUtil.dpToPxOffset(
    context.resources.displayMetrics,
    floatJsonCodec.decode(json)
  )
}
