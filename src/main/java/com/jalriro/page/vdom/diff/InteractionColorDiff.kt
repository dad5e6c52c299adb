/*
 * Builds a ValueDiff over an Interaction.Color read at one key from the previous and next JSON,
 * with the extractor parsing the key's RGBA string into the color.
 */
package com.jalriro.page.vdom.diff

import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.ui.Interaction
import org.json.JSONObject

class InteractionColorDiff (prevJson: JSONObject?, nextJson: JSONObject, key: String) : ValueDiff<Interaction.Color>(prevJson, nextJson, key, interactionColorExtractor) {

    companion object {
        internal val interactionColorExtractor: Extractor<Interaction.Color> = Extractor { o, k ->
            val colorRGBAStr = JsEnv.nullString(o, k)
            Interaction.Color.fromRgbaString(colorRGBAStr)
        }
    }
}
