/*
 * Holds a canvas shape's position, base color and optional focus settings, decoded from a JSON
 * object by the nested Decoder using the given pixel decoder. getColor and isFocused both ask the
 * focusable config whether it is focused for the current focus ref.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec

import org.json.JSONObject

data class CanvasShapeProps(
    val x: Float,
    val y: Float,
    val color: Int,
    val focusableConfig: CanvasFocusableShapeProps?
) {

    companion object {
        class Decoder(val pixelDecoder: PixelJsonDecoder) : JsonDecoder<CanvasShapeProps> {
            override fun decode(json: Any?): CanvasShapeProps {
                // The cast throws if json is not a JSONObject, and get throws when x, y or color
                // is missing.
                json as JSONObject
                // focusableConfig is read with opt, so a missing key gives null rather than an
                // exception.
                return CanvasShapeProps(
                    x = pixelDecoder.decode(json.get("x")),
                    y = pixelDecoder.decode(json.get("y")),
                    color = (rgbaColorJsonCodec.decode(json.get("color")) as Number).toInt(),
                    focusableConfig = NullableJsonDecoder(CanvasFocusableShapeProps.decoder)
                        .decode(json.opt("focusableConfig"))
                )
            }
        }
    }

    /**
     * Returns the focused color only when a focusable config exists and reports focus for
     * currentFocusRef; otherwise the base color.
     */
    fun getColor(currentFocusRef: String?): Int {
        val config = focusableConfig
        return if (config != null && config.isFocused(currentFocusRef)) {
            config.focusedColor
        } else {
            color
        }
    }

    fun isFocused(currentFocusRef: String?): Boolean {
        val config = focusableConfig
        return config != null && config.isFocused(currentFocusRef)
    }

}
