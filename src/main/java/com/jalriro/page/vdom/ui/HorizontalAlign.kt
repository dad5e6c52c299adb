/*
 * Maps the three horizontal alignments from JSON names to Android gravity flags, using START and
 * END so left and right follow layout direction.
 */
package com.jalriro.page.vdom.ui

import android.view.Gravity

import com.jalriro.page.vdom.render.JsonDecoder

enum class HorizontalAlign {
    left {
        override val gravity: Int get() = Gravity.START
    },
    center {
        override val gravity: Int get() = Gravity.CENTER_HORIZONTAL
    },
    right {
        override val gravity: Int get() = Gravity.END
    }
    ;

    internal abstract val gravity: Int

    companion object {
        val decoder: JsonDecoder<HorizontalAlign> = object : JsonDecoder<HorizontalAlign> {
            override fun decode(json: Any?): HorizontalAlign {
                // A name outside left, center and right makes valueOf throw.
                return HorizontalAlign.valueOf(json as String)
            }
        }
    }
}
