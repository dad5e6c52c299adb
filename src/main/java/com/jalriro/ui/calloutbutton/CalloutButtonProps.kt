/*
 * Decodes the top-level props of a callout button from JSON and defines the optColor helper that
 * content decoding uses.
 */
package com.jalriro.ui.calloutbutton

import com.jalriro.util.EnDrawUtil
import org.json.JSONObject

data class CalloutButtonProps(
    val isLoading: Boolean,
    val onClickEvent: String?,
    val content: CalloutButtonContent?,
    val featureID: String?
) {
    companion object {
        /**
         * While "loading" is true, content is never decoded and stays null. Empty "onClickEvent"
         * or "featureId" strings become null.
         */
        @JvmStatic
        fun decode(data: JSONObject) =
            CalloutButtonProps(
                isLoading = data.optBoolean("loading"),
                onClickEvent = data.optString("onClickEvent").takeUnless { it.isEmpty() },
                content = data.takeUnless { data.optBoolean("loading") }?.let(CalloutButtonContent::decode),
                featureID = data.optString("featureId").takeUnless { it.isEmpty() }
            )
    }
}

/**
 * An absent or empty field gives null without calling parseRgba.
 */
internal fun JSONObject.optColor(name: String) =
    optString(name).takeUnless { it.isEmpty() }?.let(EnDrawUtil::parseRgba)
