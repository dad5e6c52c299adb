/*
 * Converts a JSON dp value, read through the float codec, into float pixels using the context's
 * display metrics.
 */
package com.jalriro.page.vdom.render

import android.content.Context
import com.jalriro.util.EnDrawUtil

class PixelJsonDecoder(private val context: Context): JsonDecoder<Float> {
  override fun decode(json: Any?) = EnDrawUtil.dpToPx(
    context.resources.displayMetrics,
    floatJsonCodec.decode(json)
  )
}
