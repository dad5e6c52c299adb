/*
 * Turns a JSON style object into three lists of drawable layers, one for each view state: normal,
 * pressed and focused. The decoder from the companion reads each state key as an array of layer
 * objects. It then picks the matching layer config decoder by each object's layerType string and
 * passes along the display metrics and border radii it was built with. A missing state key yields
 * an empty list, while an unmatched layer type stops the whole decode with an
 * IllegalArgumentException.
 */
package com.jalriro.page.vdom

import android.util.DisplayMetrics
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.decodeVia
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each list keeps the order of its source JSON array.
 */
data class PrimitiveStyleConfig(
    val normal: List<PrimitiveStyleLayer>,
    val pressed: List<PrimitiveStyleLayer>,
    val focused: List<PrimitiveStyleLayer>
) {


    companion object {

        /**
         * Style with no layers in any state.
         */
        val NONE = PrimitiveStyleConfig(
            normal = listOf(),
            pressed = listOf(),
            focused = listOf()
        )

        /**
         * Each call returns a new decoder bound to these metrics and radii. The metrics reach
         * shadow, border and radial gradient layers; the radii reach only borders.
         */
        fun decoder(displayMetrics: DisplayMetrics, radii: PrimitiveStyleBorderRadiiConfig) = object : JsonDecoder<PrimitiveStyleConfig> {
            override fun decode(json: Any?): PrimitiveStyleConfig {
                // Input other than a JSONObject fails this cast and throws.
                json as JSONObject
                return PrimitiveStyleConfig(
                    normal = parseLayers(json, "normal"),
                    pressed = parseLayers(json, "pressed"),
                    focused = parseLayers(json, "focused")
                )
            }

            private fun parseLayers(json: JSONObject, key: String): List<PrimitiveStyleLayer> {
                return when {
                    // An absent key gives an empty list; a present key must hold an array of
                    // objects, or org.json throws.
                    json.has(key) -> {
                        json.getJSONArray(key).map { layerDef ->
                            val layerTypeString = layerDef.optString("layerType").decodeVia(stringJsonCodec)
                            // Both shadow types share one config decoder and differ only in
                            // RelativeLocation. Both gradient types decode the nested "gradient"
                            // value instead of the layer object, so that key must exist or get
                            // throws.
                            when (layerTypeString) {
                                "shadowBottom" -> PrimitiveStyleLayer.ShadowLayer(
                                    PrimitiveStyleLayer.ShadowLayerConfig
                                        .decoder(displayMetrics, PrimitiveStyleLayer.RelativeLocation.BOTTOM)
                                        .decode(layerDef)
                                )

                                "shadowTop" -> PrimitiveStyleLayer.ShadowLayer(
                                    PrimitiveStyleLayer.ShadowLayerConfig
                                        .decoder(displayMetrics, PrimitiveStyleLayer.RelativeLocation.TOP)
                                        .decode(layerDef)
                                )

                                "border" -> PrimitiveStyleLayer.Border(
                                    PrimitiveStyleLayer.BorderConfig
                                        .decoder(displayMetrics, radii)
                                        .decode(layerDef),
                                    displayMetrics
                                )

                                "solidColor" -> PrimitiveStyleLayer.SolidLayer(
                                    PrimitiveStyleLayer.SolidLayerConfig
                                        .decoder
                                        .decode(layerDef)
                                )

                                "linearGradient" -> PrimitiveStyleLayer.LinearGradientLayer(
                                    Gradient.decoder.decode(layerDef.get("gradient"))
                                )

                                "radialGradient" -> PrimitiveStyleLayer.RadialGradientLayer(
                                    PrimitiveStyleLayer.RadialGradientConfig
                                        .decoder(displayMetrics)
                                        .decode(layerDef.get("gradient"))

                                )
                                else -> throw IllegalArgumentException("Unknown layerType=$layerTypeString")
                            }
                        }
                    }
                    else -> listOf()
                }
            }
        }


    }
}

/**
 * Maps each element of an array of objects.
 */
private inline fun <R> JSONArray.map(transform: (JSONObject) -> R): List<R> =
    (0 until length()).map { transform(getJSONObject(it)) }
