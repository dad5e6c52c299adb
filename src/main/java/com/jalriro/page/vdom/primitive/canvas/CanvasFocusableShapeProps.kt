/*
 * Holds a shape's focused color and the focus refs that count as focusing it, decoded from a JSON
 * object whose refs array becomes a set.
 */
package com.jalriro.page.vdom.primitive.canvas

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import org.json.JSONObject

data class CanvasFocusableShapeProps internal constructor(
    val focusedColor: Int,
    val mainFocusRef: String,
    val additionalFocusRefs: Set<String>,
) {
    /**
     * True when the given ref equals the main ref or is among the additional ones; a null ref
     * always gives false.
     */
    fun isFocused(currentFocusRef: String?): Boolean {
        if (currentFocusRef == null) return false
        return mainFocusRef == currentFocusRef || additionalFocusRefs.contains(currentFocusRef)
    }

    companion object {
        val decoder = object : JsonDecoder<CanvasFocusableShapeProps> {
            override fun decode(json: Any?): CanvasFocusableShapeProps {
                json as JSONObject
                val additionalFocusRefs = json.getJSONArray("additionalFocusRefs")
                // A set drops duplicate refs, so repeated entries in the JSON array do not matter;
                // a missing key or wrong type throws.
                val additionalFocusRefSet = HashSet<String>().apply {
                    repeat(additionalFocusRefs.length()) { idx ->
                        this.add(stringJsonCodec.decode(additionalFocusRefs.get(idx)) as String)
                    }
                }
                return CanvasFocusableShapeProps(
                    focusedColor = (rgbaColorJsonCodec.decode(json.get("focusedColor")) as Number).toInt(),
                    mainFocusRef = stringJsonCodec.decode(json.get("mainFocusRef")) as String,
                    additionalFocusRefs = additionalFocusRefSet,
                )
            }
        }
    }
}
