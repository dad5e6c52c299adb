/*
 * Builds a PrimitiveLayersConfig from a JSON object by decoding its padding, border radii, and
 * background and foreground styles, each with its own decoder wrapped in DefaultJsonDecoder with a
 * NONE default. The radii are decoded first because the style decoder is built from them. Every
 * sub-decoder gets the DisplayMetrics passed in when the outer decoder is created.
 */
package com.jalriro.page.vdom

import android.util.DisplayMetrics

import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder

import org.json.JSONObject

data class PrimitiveLayersConfig(
        val padding: PrimitiveStylePaddingConfig,
        val radii: PrimitiveStyleBorderRadiiConfig,
        val backgroundConfig: PrimitiveStyleConfig,
        val foregroundConfig: PrimitiveStyleConfig,
) {
    companion object {
        /**
         * Config with every part set to its NONE value, passed to the outer DefaultJsonDecoder as
         * its default value.
         */
        val BLANK: PrimitiveLayersConfig = PrimitiveLayersConfig(
                padding = PrimitiveStylePaddingConfig.NONE,
                radii = PrimitiveStyleBorderRadiiConfig.NONE,
                backgroundConfig = PrimitiveStyleConfig.NONE,
                foregroundConfig = PrimitiveStyleConfig.NONE,
        )

        fun decoder(displayMetrics: DisplayMetrics): DefaultJsonDecoder<PrimitiveLayersConfig> {
            return DefaultJsonDecoder<PrimitiveLayersConfig>(
                    inner = object : JsonDecoder<PrimitiveLayersConfig> {
                        override fun decode(json: Any?): PrimitiveLayersConfig {
                            // Throws if json is null or is not a JSONObject.
                            val jsonObject = json as JSONObject
                            val paddingDecoder = DefaultJsonDecoder(
                                    inner = PrimitiveStylePaddingConfig.decoder(displayMetrics),
                                    defaultValue = PrimitiveStylePaddingConfig.NONE,
                            )
                            val radiiDecoder = DefaultJsonDecoder(
                                    inner = PrimitiveStyleBorderRadiiConfig.decoder(displayMetrics),
                                    defaultValue = PrimitiveStyleBorderRadiiConfig.NONE,
                            )
                            // optJSONObject returns null when the key is missing or its value is
                            // not an object, so each sub-decoder may receive null.
                            val radii = radiiDecoder.decode(jsonObject.optJSONObject("borderRadius"))
                            // One style decoder serves both background and foreground, so the two
                            // layers are built with the same corner radii.
                            val styleDecoder = DefaultJsonDecoder(
                                    inner = PrimitiveStyleConfig.decoder(displayMetrics, radii),
                                    defaultValue = PrimitiveStyleConfig.NONE,
                            )
                            return PrimitiveLayersConfig(
                                    padding = paddingDecoder.decode(jsonObject.optJSONObject("padding")),
                                    radii = radii,
                                    backgroundConfig = styleDecoder.decode(jsonObject.optJSONObject("background")),
                                    foregroundConfig = styleDecoder.decode(jsonObject.optJSONObject("foreground")),
                            )
                        }
                    },
                    defaultValue = BLANK,
            )
        }
    }
}
