/*
 * Pairs a text string with a color Int, decoded from JSON.
 */
package com.jalriro.ui.calloutbutton

import org.json.JSONObject

data class CalloutButtonText(val text: String, val color: Int) {
    companion object {
        /**
         * Returns null rather than throwing when "text" or "color" is missing, or when optColor
         * yields null.
         */
        fun decode(data: JSONObject): CalloutButtonText? {
            if (!data.has("text")) return null
            if (!data.has("color")) return null
            val color = data.optColor("color") ?: return null
            val text = data.getString("text")
            return CalloutButtonText(text = text, color = color)
        }
    }
}
