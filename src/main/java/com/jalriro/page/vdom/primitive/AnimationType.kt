/*
 * Decodes a JSON animation description into one of five immutable AnimationType variants. The
 * companion's decoder reads the "type" string, matches it against the string constants and reads
 * only the fields that variant needs. Pixel values go through Context-bound decoders. An unknown
 * type is logged to telemetry before decoding fails.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Point
import com.jalriro.JalriroApp
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.PixelPointJsonCodec
import com.jalriro.page.vdom.render.doubleJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONObject

/** Animation kinds of an animated container, decoded from JSON */
sealed class AnimationType {
    /**
     * These strings must match the "type" values in the JSON exactly, since the decoder compares
     * them with plain equality in its when branches.
     */
    companion object {
        const val radial = "radial"
        const val linear = "linear"
        const val growth = "growth"
        const val color = "color"
        const val growthToColor = "growthToColor"

        /**
         * Holds the Context so pixel sizes and points can be decoded for the current display when
         * a variant is built.
         */
        class decoder(private val context: Context) : JsonDecoder<AnimationType> {
            override fun decode(json: Any?): AnimationType {
                // Any input other than a JSONObject fails here with a ClassCastException, and a
                // missing "type" key makes getString throw.
                json as JSONObject
                return when (val animationType = stringJsonCodec.decode(json.getString("type"))) {
                    color -> AnimationType.color()
                    radial -> AnimationType.radial(
                        RadialAnimationType.decoder.decode(json.getString("direction")),
                    )
                    // borderRadius is read with opt, which returns null when the key is absent.
                    // That result is passed to a decoder created with 0.0f as its fallback.
                    linear -> AnimationType.linear(
                        LinearAnimationType.decoder.decode(json.getString("direction")),
                        DefaultJsonDecoder(PixelJsonDecoder(context), 0.0f)
                            .decode(json.opt("borderRadius")).toFloat(),
                    )
                    growth -> AnimationType.growth(
                        PixelPointJsonCodec(context).decode(json.getJSONObject("location")),
                        DefaultJsonDecoder(PixelJsonDecoder(context), 0.0f)
                            .decode(json.opt("borderRadius")).toFloat(),
                    )
                    growthToColor -> {
                        // Durations are multiplied into milliseconds and truncated by toLong, so a
                        // growthDuration of 0.25 becomes 250.
                        val milliseconds = 1000
                        AnimationType.growthToColor(
                            PixelPointJsonCodec(context).decode(json.getJSONObject("location")),
                            DefaultJsonDecoder(PixelJsonDecoder(context), 0.0f)
                                .decode(json.opt("borderRadius")).toFloat(),
                            rgbaColorJsonCodec.decode(json.getString("intermediateColor")),
                            (doubleJsonCodec.decode(json.getDouble("growthDuration")) * milliseconds).toLong(),
                            (doubleJsonCodec.decode(json.getDouble("colorDuration")) * milliseconds).toLong(),
                        )
                    }
                    else -> {
                        // The unmatched type string is logged first so it is recorded before the
                        // AssertionError aborts decoding.
                        JalriroApp.singleton.telemetry.logInfo("AnimatedContainer", "Animation status = $animationType")
                        throw AssertionError("Invalid Animation Type")
                    }
                }
            }
        }
    }

    /**
     * A data class needs at least one constructor property, so this Unit-valued one lets color be
     * declared as a data class like the other variants.
     */
    data class color(val dummyParam: Unit = Unit) : AnimationType()
    data class radial(val type: RadialAnimationType) : AnimationType()
    data class linear(val type: LinearAnimationType, val borderRadius: Float) : AnimationType() 
    data class growth(val location: Point, val borderRadius: Float) : AnimationType()
    data class growthToColor(val location: Point, val borderRadius: Float, val intermediateColor: Int, val growthDuration: Long, val colorDuration: Long) : AnimationType()
}
