/*
 * Pairs each font face with a sans-serif Typeface created once per constant, and turns faces into
 * and back from their constant name through codec.
 */
package com.jalriro.page.vdom.ui

import android.graphics.Typeface

import com.jalriro.page.vdom.render.JsonCodec

enum class FontFace {
    regular {
        override val typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    },
    condensed {
        override val typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
    }
    ;

    abstract val typeface: Typeface

    companion object {
        val codec: JsonCodec<FontFace> = object : JsonCodec<FontFace> {
            override fun encode(content: FontFace): Any {
                // No constant overrides toString, so this yields the constant name.
                return content.toString()
            }

            override fun decode(json: Any?): FontFace {
                // An unknown name makes valueOf throw IllegalArgumentException.
                return FontFace.valueOf(json as String)
            }
        }
    }
}
