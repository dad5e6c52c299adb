/*
 * Models the three display states of a callout button's subtitle. It decodes them from a JSON
 * object by its "tag" string, and only the loaded state carries a list of spans.
 */
package com.jalriro.ui.calloutbutton

import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.util.Span
import org.json.JSONObject

sealed class CalloutButtonSubtitle {
    object NoSubtitle : CalloutButtonSubtitle()
    object Loading : CalloutButtonSubtitle()
    data class Loaded(val spans: List<Span>) : CalloutButtonSubtitle()

    companion object {
        /**
         * getString throws a JSONException when "tag" is absent. An unrecognised tag throws an
         * AssertionError instead of falling back to a default.
         */
        fun decode(data: JSONObject) = when (val tag = data.getString("tag")) {
            "no-subtitle" -> NoSubtitle
            "loaded" -> Loaded(spans = data.optJSONArray("spans").let(ListJsonDecoder(Span.decoder)::decode))
            "loading" -> Loading
            else -> throw AssertionError("Unknown tag $tag when decoding CalloutButtonSubtitle")
        }
    }
}
