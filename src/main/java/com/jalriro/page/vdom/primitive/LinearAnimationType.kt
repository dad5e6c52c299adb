package com.jalriro.page.vdom.primitive

import android.graphics.Rect
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.stringJsonCodec

/**
 * The direction a linear animation sweeps the final colour across the container.
 */
enum class LinearAnimationType {
    leftToRight, rightToLeft, topToBottom, bottomToTop,
    ;

    companion object {

        val decoder: JsonDecoder<LinearAnimationType> = object : JsonDecoder<LinearAnimationType> {
            override fun decode(json: Any?): LinearAnimationType {
                return LinearAnimationType.valueOf(stringJsonCodec.decode(json))
            }
        }

        /**
         * Zero-thickness rect along the edge the sweep starts from, e.g. leftToRight on 300x100
         * gives Rect(0, 0, 0, 100).
         */
        val getInitialRect: (LinearAnimationType, Size) -> Rect = { type, size ->
            val (width, height) = size
            when (type) {
                leftToRight -> Rect(0, 0, 0, height)
                rightToLeft -> Rect(width, 0, width, height)
                topToBottom -> Rect(0, 0, width, 0)
                bottomToTop -> Rect(0, height, width, height)
            }
        }
    }
}
