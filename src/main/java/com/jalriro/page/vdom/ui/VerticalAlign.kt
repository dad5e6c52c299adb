/*
 * Maps top, middle and bottom JSON names to Android vertical gravity flags for positioning
 * content.
 */
package com.jalriro.page.vdom.ui

import android.view.Gravity

import com.jalriro.page.vdom.render.JsonDecoder

enum class VerticalAlign {
    top {
        override val gravity: Int get() = Gravity.TOP
    },
    middle {
        override val gravity: Int get() = Gravity.CENTER_VERTICAL
    },
    bottom {
        override val gravity: Int get() = Gravity.BOTTOM
    }
    ;

    internal abstract val gravity: Int

    companion object {
        val decoder: JsonDecoder<VerticalAlign> = object : JsonDecoder<VerticalAlign> {
            override fun decode(json: Any?): VerticalAlign {
                // The cast throws ClassCastException on non-string input, and an unknown name
                // makes valueOf throw.
                return VerticalAlign.valueOf(json as String)
            }
        }
    }
}
