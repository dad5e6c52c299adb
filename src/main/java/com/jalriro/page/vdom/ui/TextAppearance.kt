/*
 * Holds a font face and size decoded from JSON, with the size run through a context-bound font
 * size decoder.
 */
package com.jalriro.page.vdom.ui

import android.content.Context

import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder

import org.json.JSONObject

data class TextAppearance(val fontFace: FontFace, val fontSize: Float) {
    class Decoder(context: Context) : JsonDecoder<TextAppearance> {
        /**
         * Built once per Decoder, so every decode reuses the same context.
         */
        private val fontSizeDecoder = FontSizeJsonDecoder(context)

        override fun decode(json: Any?): TextAppearance {
            // Both keys must be present; getDouble also accepts numeric strings, and a missing key
            // throws JSONException.
            json as JSONObject
            return TextAppearance(
                FontFace.codec.decode(json.getString(FONT_FACE_KEY)),
                fontSizeDecoder.decode(json.getDouble(FONT_SIZE_KEY))
            )
        }
    }

    private companion object {
        @Deprecated("Always use a Typeface")
        const val FONT_FACE_KEY = "fontFace"

        @Deprecated("Always specify in twip.")
        const val FONT_SIZE_KEY = "fontSize"
    }
}
