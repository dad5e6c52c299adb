/*
 * Decodes the canvas interaction mode from the JSON strings "panAndZoom" or "fixed", with the
 * companion itself serving as the decoder; any other string throws IllegalArgumentException.
 */
package com.jalriro.page.vdom.primitive.canvas

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.stringJsonCodec

enum class CanvasMode {
    PAN_AND_ZOOM, FIXED;

    companion object : JsonDecoder<CanvasMode> {
        override fun decode(json: Any?): CanvasMode = when (stringJsonCodec.decode(json) as String) {
            "panAndZoom" -> PAN_AND_ZOOM
            "fixed" -> FIXED
            else -> throw IllegalArgumentException("Invalid CanvasMode")
        }
    }
}
