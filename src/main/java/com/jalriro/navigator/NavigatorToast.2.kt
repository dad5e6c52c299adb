package com.jalriro.navigator

import com.jalriro.jsenv.JsEnv
import com.jalriro.util.EnDrawUtil

import org.json.JSONObject

private const val ANIMATION_DURATION = 300L

/**
 * An absent or empty textColor gives null instead of being parsed.
 */
internal fun JSONObject.optTextColor(): Int? {
    val str = optString("textColor")
    if (str.isEmpty()) return null
    return EnDrawUtil.parseRgba(str)
}

/**
 * A missing action object gives null. An action that is present must have text, because getString
 * throws without it.
 */
internal fun JSONObject.optAction(): NavigatorToastAction? {
    val obj = optJSONObject("action") ?: return null
    return NavigatorToastAction(
        obj.getString("text"),
        JsEnv.nullThunk(obj, "callback"),
        obj.optTextColor()
    )
}
