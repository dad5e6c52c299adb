/*
 * Holds the focus color and focus references for a canvas shape, decoded from a JSON object, and
 * tells whether a given focus reference selects that shape.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

import org.json.JSONObject

data class CanvasFocusableShapeProps(
    val focusedColor: Int,
    val mainFocusRef: String,
    val additionalFocusRefs: Set<String>) {
    companion object {
        val decoder: JsonDecoder<CanvasFocusableShapeProps> = object :
            JsonDecoder<CanvasFocusableShapeProps> {
            override fun decode(json: Any?): CanvasFocusableShapeProps {
                val jsonObject = json as JSONObject
                // If this array is missing, or if focusedColor or mainFocusRef below is missing,
                // JSONObject throws.
                val jsonArray = jsonObject.getJSONArray("additionalFocusRefs")
                val additionalFocusRefs = jsonArray.let { jsonArr ->
                    val set = hashSetOf<String>()
                    for (i in 0 until jsonArr.length()) {
                        val s = jsonArr[i]
                        set.add(stringJsonCodec.decode(s))
                    }
                    set
                }
                return CanvasFocusableShapeProps(
                    rgbaColorJsonCodec.decode(jsonObject["focusedColor"]),
                    stringJsonCodec.decode(jsonObject["mainFocusRef"]),
                    additionalFocusRefs
                )
            }

        }
    }

    fun isFocused(currentFocusRef: String?): Boolean {
        // With no current focus the shape is not focused; otherwise, a match with the main ref or
        // with any additional ref counts as focused.
        currentFocusRef ?: return false
        return mainFocusRef == currentFocusRef || additionalFocusRefs.contains(currentFocusRef)
    }
}
