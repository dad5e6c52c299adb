/*
 * Holds the four corner radii of a border and decodes them from a JSON object, converting each
 * value through a PixelDecoder built from the display metrics.
 */
package com.jalriro.page.vdom

import android.util.DisplayMetrics

import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelDecoder

import org.json.JSONObject

data class PrimitiveStyleBorderRadiiConfig(
        val topLeft: Float,
        val topRight: Float,
        val bottomLeft: Float,
        val bottomRight: Float,
) {
    companion object {
        /**
         * All-zero radii, used as the default value of this decoder and of the radii decoder in
         * PrimitiveLayersConfig.
         */
        val NONE = PrimitiveStyleBorderRadiiConfig(
                topLeft = 0f,
                topRight = 0f,
                bottomLeft = 0f,
                bottomRight = 0f,
        )

        fun decoder(metrics: DisplayMetrics): JsonDecoder<PrimitiveStyleBorderRadiiConfig> {
            val pixelDecoder = PixelDecoder(metrics)
            return DefaultJsonDecoder(
                    inner = object : JsonDecoder<PrimitiveStyleBorderRadiiConfig> {
                        override fun decode(json: Any?): PrimitiveStyleBorderRadiiConfig {
                            // A null or non-object json makes this cast throw.
                            val value = json as JSONObject
                            // optDouble yields 0.0 for a corner that is missing or not numeric,
                            // before conversion. For example, {"topLeft": 8} gives
                            // pixelDecoder.decode(8.0) for topLeft and pixelDecoder.decode(0.0)
                            // for each of the other three corners.
                            return PrimitiveStyleBorderRadiiConfig(
                                    topLeft = pixelDecoder.decode(value.optDouble("topLeft", 0.0)),
                                    topRight = pixelDecoder.decode(value.optDouble("topRight", 0.0)),
                                    bottomLeft = pixelDecoder.decode(value.optDouble("bottomLeft", 0.0)),
                                    bottomRight = pixelDecoder.decode(value.optDouble("bottomRight", 0.0)),
                            )
                        }
                    },
                    defaultValue = NONE,
            )
        }
    }
}
