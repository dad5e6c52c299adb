/*
 * Records which element has focus and whether its input method is visible, decoded from a JSON
 * object by the companion decoder through the shared string and boolean codecs.
 */
package com.jalriro.page.vdom

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

import org.json.JSONObject

data class FocusConfiguration(
    val ref: String,
    val inputMethodVisible: Boolean
) {
    companion object {
        val decoder = object : JsonDecoder<FocusConfiguration> {
            override fun decode(json: Any?): FocusConfiguration {
                // The cast throws on null or non-object input, and the indexed reads use
                // JSONObject.get, so a missing ref or inputMethodVisible key throws JSONException.
                json as JSONObject
                return FocusConfiguration(
                    ref = stringJsonCodec.decode(json["ref"]),
                    inputMethodVisible = booleanJsonCodec.decode(json["inputMethodVisible"])
                )
            }
        }
    }
}
