/*
 * Builds the content of a callout button from a JSON object: left icon, title spans, optional
 * stripe color, subtitle, optional right-side content and optional progress. It returns null when
 * the left icon or the title is absent or fails to decode.
 */
package com.jalriro.ui.calloutbutton

import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.util.Span
import org.json.JSONObject

data class CalloutButtonContent(
    val leftIcon: CalloutButtonIcon,
    val title: List<Span>,
    val stripeColor: Int?,
    val subtitle: CalloutButtonSubtitle,
    val rightContent: CalloutButtonRightContent?,
    val progress: Float?
) {
    companion object {
        /**
         * Each `?: return null` inside the argument list leaves decode at once. For example, a
         * "leftIcon" of "floorplan" with no "title" array gives null. org.json's optDouble returns
         * NaN when "progress" is missing or not numeric, so that case becomes null.
         */
        fun decode(data: JSONObject): CalloutButtonContent? {
            return CalloutButtonContent(
                leftIcon =
                    CalloutButtonIcon.decode(
                        data.optString("leftIcon").takeUnless { it.isEmpty() } ?: return null
                    ) ?: return null,
                title =
                    ListJsonDecoder(Span.decoder)
                        .decode(data.optJSONArray("title") ?: return null) ?: return null,
                stripeColor = data.optColor("stripeColor"),
                subtitle = CalloutButtonSubtitle.decode(data.optJSONObject("subtitle")!!),
                rightContent = data.optJSONObject("rightContent")?.let(CalloutButtonRightContent::decode),
                progress = data.optDouble("progress").toFloat().let { if (it.isNaN()) null else it }
            )
        }
    }
}
