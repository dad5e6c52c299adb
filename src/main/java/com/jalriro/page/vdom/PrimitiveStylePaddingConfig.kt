/*
 * Decodes per-side padding from a JSON object into four floats, with NONE as the all-zero value.
 * Each side is read with optDouble, so a missing or non-numeric side becomes 0.0. That value is
 * then passed through a PixelDecoder built from the display metrics. The per-side decoder is
 * wrapped in a DefaultJsonDecoder together with NONE.
 */
package com.jalriro.page.vdom

import android.util.DisplayMetrics
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelDecoder
import com.jalriro.page.vdom.render.decodeVia
import org.json.JSONObject

data class PrimitiveStylePaddingConfig(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    companion object {
        val NONE = PrimitiveStylePaddingConfig(0f, 0f, 0f, 0f)

        /**
         * A new PixelDecoder is made on each call and shared by all four sides.
         */
        fun decoder(metrics: DisplayMetrics) : JsonDecoder<PrimitiveStylePaddingConfig> {
            val floatDecoder = PixelDecoder(metrics)
            return DefaultJsonDecoder(object : JsonDecoder<PrimitiveStylePaddingConfig> {
                override fun decode(json: Any?): PrimitiveStylePaddingConfig {
                    json as JSONObject
                    return PrimitiveStylePaddingConfig(
                        left = json.optDouble("left", 0.0).decodeVia(floatDecoder),
                        top = json.optDouble("top", 0.0).decodeVia(floatDecoder),
                        right = json.optDouble("right", 0.0).decodeVia(floatDecoder),
                        bottom = json.optDouble("bottom", 0.0).decodeVia(floatDecoder)
                    )
                }
            }, NONE)
        }
    }
}
