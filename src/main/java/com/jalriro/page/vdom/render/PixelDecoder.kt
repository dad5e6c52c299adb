/*
 * Decodes a JSON number given in dp into float pixels using the supplied display metrics.
 */
package com.jalriro.page.vdom.render

import android.util.DisplayMetrics
import com.jalriro.util.EnDrawUtil

class PixelDecoder(private val displayMetrics: DisplayMetrics): JsonDecoder<Float> {
  override fun decode(json: Any?) = EnDrawUtil.dpToPx(displayMetrics, (json as Number).toFloat())
}
