/*
 * Holds the colors and bold flag for a tab bar and builds them from a JSON object. Decoder reads
 * five required keys, passes each value through a shared codec and casts the result, while default
 * gives the style a TabBarView starts with before any decoded style is assigned.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Color
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import org.json.JSONObject

internal data class TabBarStyle(
    val selectedColor: Int,
    val textColor: Int,
    val backgroundColor: Int,
    val boldSelected: Boolean,
    val unselectedColor: Int
){
    class Decoder : JsonDecoder<TabBarStyle> {
        override fun decode(json: Any?): TabBarStyle {
            // Input that is not a JSONObject throws ClassCastException, and a missing key makes
            // JSONObject.get throw, so every one of the five keys must be present.
            val obj: JSONObject = json as JSONObject
            // Each color codec result must be a Number; it is narrowed to an Int color, and any
            // other result type throws ClassCastException.
            val selectedColor = (rgbaColorJsonCodec.decode(obj[SELECTED_COLOR_KEY]) as Number).toInt()
            val unselectedColor = (rgbaColorJsonCodec.decode(obj[UNSELECTED_COLOR_KEY]) as Number).toInt()
            val textColor = (rgbaColorJsonCodec.decode(obj[TEXT_COLOR_KEY]) as Number).toInt()
            val backgroundColor = (rgbaColorJsonCodec.decode(obj[BACKGROUND_COLOR_KEY]) as Number).toInt()
            val boldSelected = booleanJsonCodec.decode(obj[BOLD_SELECTED_KEY]) as Boolean

            return TabBarStyle(
                selectedColor = selectedColor,
                boldSelected = boldSelected,
                unselectedColor = unselectedColor,
                textColor = textColor,
                backgroundColor = backgroundColor
            )
        }
    }
    companion object {
        private const val BACKGROUND_COLOR_KEY = "backgroundColor"
        private const val BOLD_SELECTED_KEY = "boldSelected"
        private const val SELECTED_COLOR_KEY = "selectedColor"
        private const val TEXT_COLOR_KEY = "textColor"
        private const val UNSELECTED_COLOR_KEY = "unselectedColor"
        /**
         * Selected, unselected and background colors are all black here and text is white, with
         * bold selection off.
         */
        val default = TabBarStyle(
            selectedColor = Color.BLACK,
            textColor = Color.WHITE,
            backgroundColor = Color.BLACK,
            unselectedColor = Color.BLACK,
            boldSelected = false
        )


    }

}
