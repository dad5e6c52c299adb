/*
 * Describes one tab of a tab bar. The nested Decoder builds it from a JSON object, reading
 * required and optional fields.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONObject

internal data class TabBarChild(val key: String, val title: String,
                       val badgeAndIcon: BadgeAndIcon?,
                       val featureID: String?) {

    private companion object {
        private const val KEY_PROPERTY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val ICON_AND_BADGE = "iconAndBadge"
        private const val FEATURE_ID = "featureId"
    }

    class Decoder: JsonDecoder<TabBarChild> {
        val iconAndBadgeDecoder = NullableJsonDecoder(BadgeAndIcon.Decoder())

        override fun decode(json: Any?): TabBarChild {
            // This cast throws ClassCastException for non-object input; otherwise it smart-casts
            // json to JSONObject for the lines below.
            json as JSONObject

            // JSONObject.get throws JSONException when a key is absent, so key, title and
            // iconAndBadge must all be present.
            val key = stringJsonCodec.decode(json.get(KEY_PROPERTY_KEY))
            val title = stringJsonCodec.decode(json.get(TITLE_KEY))
            val icon = iconAndBadgeDecoder.decode(json.get(ICON_AND_BADGE))
            // opt returns null for an absent key, so a missing featureId yields a null featureID
            // rather than an exception.
            val featureId = json.opt(FEATURE_ID)?.let { stringJsonCodec.decode(it) }

            return TabBarChild(key, title, icon, featureId)
        }
    }
}
