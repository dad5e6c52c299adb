/*
 * Holds one canvas shape's optional key, position, base color and optional focus settings, built
 * from a JSON object by the nested Decoder. getColor and isFocused take the current focus
 * reference and defer to focusableConfig when it is present.
 */
package com.jalriro.page.vdom.primitive.canvas

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

import org.json.JSONObject

data class CanvasShapeProps(
    val key: String?,
    val x: Float,
    val y: Float,
    val color: Int,
    val focusableConfig: CanvasFocusableShapeProps?
) {
    /**
     * Returns focusedColor only when a focus config exists and reports focus for currentFocusRef;
     * otherwise the base color is used.
     */
    fun getColor(currentFocusRef: String?): Int {
        if (focusableConfig != null && focusableConfig.isFocused(currentFocusRef)) {
            return focusableConfig.focusedColor
        }
        return color
    }
    fun isFocused(currentFocusRef: String?): Boolean {
        return focusableConfig?.isFocused(currentFocusRef) == true
    }
    internal companion object {
        internal class Decoder(val pixelDecoder: PixelJsonDecoder):
            JsonDecoder<CanvasShapeProps> {

            override fun decode(json: Any?): CanvasShapeProps {
                // Throws if json is not a JSONObject; x, y and color are read with get, which
                // throws JSONException when absent, while key and focusableConfig use opt, which
                // yields null for missing fields.
                val jsonObject = json as JSONObject
                return CanvasShapeProps(
                    NullableJsonDecoder(stringJsonCodec).decode(jsonObject.opt("key")),
                    pixelDecoder.decode(jsonObject.get("x")),
                    pixelDecoder.decode(jsonObject.get("y")),
                    rgbaColorJsonCodec.decode(jsonObject.get("color")),
                    NullableJsonDecoder(CanvasFocusableShapeProps.decoder).decode(jsonObject.opt("focusableConfig"))
                )
            }
        }
    }
}
