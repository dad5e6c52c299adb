/*
 * Decodes a JSON object into an optional badge, a required icon and an optional selected icon,
 * using the illustration graphic codec for both icons.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder

import org.json.JSONObject

internal data class BadgeAndIcon(
        val badge: String?,
        val icon: IllustrationPrimitive.IllustrationGraphic,
        val selectedIcon: IllustrationPrimitive.IllustrationGraphic?
) {
    internal class Decoder : JsonDecoder<BadgeAndIcon> {
        override fun decode(json: Any?): BadgeAndIcon {
            // A non-object input fails here with a cast exception.
            json as JSONObject
            val iconDecoder = IllustrationPrimitive.IllustrationGraphic.codec
            return BadgeAndIcon(
                    JsEnv.nullString(json, BADGE_KEY),
                    iconDecoder.decode(json.get(ICON_KEY)),
                    NullableJsonDecoder(iconDecoder).decode(JsEnv.nullString(json, SELECTED_ICON_KEY)))
        }
    }

    private companion object {
        const val BADGE_KEY = "badge"
        const val ICON_KEY = "icon"
        const val SELECTED_ICON_KEY = "selectedIcon"
    }
}
