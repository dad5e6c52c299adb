/*
 * Holds one animation's type, colours, timing in milliseconds and border, and builds it from a
 * JSON object whose type fields sit beside the others.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.doubleJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import org.json.JSONObject

data class Animation(val type: AnimationType,
                              val initialColor: Int,
                              val finalColor: Int,
                              val duration: Long,
                              val delay: Long,
                              val border: BorderInfo) {
    internal companion object {
        internal class decoder(private val context: Context) : JsonDecoder<Animation> {
            /**
             * A missing initialColor, finalColor or delay makes getString or getDouble throw
             * JSONException. Duration and border use opt, which returns null for a missing key,
             * together with the defaults 0.0 and an empty border. Fractions of a millisecond are
             * cut off, so 0.0125 s becomes 12.
             */
            override fun decode(json: Any?): Animation {
                // Input that is not a JSONObject fails here with ClassCastException.
                val jsonObject = json as JSONObject

                // Durations and delays arrive in seconds and are stored in milliseconds
                return Animation(type = AnimationType.Companion.decoder(context).decode(json),
                    initialColor = rgbaColorJsonCodec.decode(jsonObject.getString("initialColor")),
                    finalColor = rgbaColorJsonCodec.decode(jsonObject.getString("finalColor")),
                    duration = DefaultJsonDecoder(doubleJsonCodec, 0.0).decode(jsonObject.opt("duration")).times(1000).toLong(),
                    delay = doubleJsonCodec.decode(jsonObject.getDouble("delay")).times(1000).toLong(),
                    border = DefaultJsonDecoder(BorderInfo.Companion.decoder(context), BorderInfo.createEmpty()).decode(jsonObject.opt("border")))
            }
        }
    }
}
