/*
 * Names three font weights, gives each a numeric weight and a bold flag, and decodes a weight from
 * its JSON name.
 */
package com.jalriro.page.vdom.ui

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.stringJsonCodec

enum class FontWeight {
    regular, medium, bold
    ;

    val fontWeight: Int
        get() = when (this) {
            regular -> 400
            medium -> 500
            // Bold maps to 600.
            bold -> 600
        }

    val isBold: Boolean
        get() = this == bold

    companion object {
        val decoder: JsonDecoder<FontWeight> = object : JsonDecoder<FontWeight> {
            override fun decode(json: Any?): FontWeight {
                // The value first passes through stringJsonCodec and is cast to String, then
                // valueOf matches it exactly.
                return FontWeight.valueOf(stringJsonCodec.decode(json) as String)
            }
        }
    }
}
