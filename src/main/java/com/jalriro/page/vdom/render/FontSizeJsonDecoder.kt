/*
 * Reads a JSON number as a float and converts it to pixels with EnDrawUtil.spToPx and the
 * context's display metrics.
 */
package com.jalriro.page.vdom.render

import android.content.Context
import com.jalriro.util.EnDrawUtil

class FontSizeJsonDecoder(private val context: Context) : JsonDecoder<Float> {
    override fun decode(json: Any?): Float =
        EnDrawUtil.spToPx(
            context.resources.displayMetrics,
            floatJsonCodec.decode(json),
        )
}
