/*
 * Decodes the optional right side of a callout button, either a numeric badge or an icon, picked
 * by the JSON "tag" field.
 */
package com.jalriro.ui.calloutbutton

import org.json.JSONObject

sealed class CalloutButtonRightContent {
    data class Badge(val number: Int) : CalloutButtonRightContent()
    data class Icon(val icon: CalloutButtonIcon) : CalloutButtonRightContent()

    companion object {
        /**
         * A missing or unknown tag, an absent badge, or an icon key that doesn't decode all give
         * null.
         */
        fun decode(data: JSONObject): CalloutButtonRightContent? =
            if (!data.has("tag")) null
            else when (data.getString("tag")) {
                "badge" -> takeIf { data.has("badge") }?.let { Badge(data.getInt("badge")) }
                "icon" ->
                    data.optString("icon").takeUnless(String::isEmpty)?.let(CalloutButtonIcon::decode)
                        ?.let(::Icon)
                else -> null
            }
    }
}
