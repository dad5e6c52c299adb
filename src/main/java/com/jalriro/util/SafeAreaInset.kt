/*
 * Holds an inset for each screen edge and builds a decoder that reads them from a JSON object with
 * left, top, right and bottom keys. Each value goes through a PixelJsonDecoder made for the given
 * context and is converted to Int. An input that is not a JSONObject fails the cast, and a missing
 * key makes JSONObject.get throw.
 */
package com.jalriro.util

import android.content.Context
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelJsonDecoder
import org.json.JSONObject

data class SafeAreaInset(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        @JvmField
        val zero = SafeAreaInset(0, 0, 0, 0)

        fun decoder(context: Context): JsonDecoder<SafeAreaInset> {
            return object : JsonDecoder<SafeAreaInset> {

                override fun decode(json: Any?): SafeAreaInset {
                    val jsonObject = json as JSONObject
                    val pixelDecoder = PixelJsonDecoder(context)

                    return SafeAreaInset(
                        left = pixelDecoder.decode(jsonObject.get("left")).toInt(),
                        right = pixelDecoder.decode(jsonObject.get("right")).toInt(),
                        top = pixelDecoder.decode(jsonObject.get("top")).toInt(),
                        bottom = pixelDecoder.decode(jsonObject.get("bottom")).toInt()
                    )
                }
            }
        }
    }
}
