/*
 * Decodes error view props from JSON: a title, a subtitle and an optional button object whose text
 * and onClick entry become the button label and click thunk.
 */
package com.jalriro.ui.error

import com.jalriro.en8.Thunk
import com.jalriro.jsenv.JsEnv

import org.json.JSONObject

data class ErrorViewProps(val title: String?, val subtitle: String, val buttonText: String?, val onButtonClick: Thunk?){
    companion object {
        @JvmStatic
        fun decode(data: JSONObject) : ErrorViewProps {
            // A missing or JSON-null title becomes null, while optString never leaves subtitle
            // null.
            val title: String? = if (data.isNull("title")) null else data.optString("title")
            val subtitle : String = data.optString("subtitle")

            //button data
            val button = data.optJSONObject("button")
            // Without a button object, both the text and the click handler are null.
            val buttonText : String? = button?.optString("text")

            //click handler from the button's onClick field
            val onButtonClick : Thunk? =
                button?.let{ JsEnv.nullThunk(it, "onClick") }

            return ErrorViewProps(title, subtitle, buttonText, onButtonClick)
        }
    }
}
