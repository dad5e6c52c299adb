/*
 * Decodes the fill or wrap layout mode from its JSON name; any other string makes valueOf throw.
 */
package com.jalriro.page.vdom.ui

import com.jalriro.page.vdom.render.JsonDecoder

enum class LayoutMode {
    fill, wrap
    ;

    companion object {
        val decoder: JsonDecoder<LayoutMode> = object : JsonDecoder<LayoutMode> {
            override fun decode(json: Any?): LayoutMode {
                return LayoutMode.valueOf(json as String)
            }
        }
    }
}
