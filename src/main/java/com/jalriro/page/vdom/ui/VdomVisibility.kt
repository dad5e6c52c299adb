/*
 * Converts the visible and invisible states to and from their JSON name; encode writes name, so
 * decode's valueOf reads it back exactly.
 */
package com.jalriro.page.vdom.ui

import com.jalriro.page.vdom.render.JsonCodec

enum class VdomVisibility {
    visible, invisible
    ;

    companion object {
        val codec: JsonCodec<VdomVisibility> = object : JsonCodec<VdomVisibility> {
            override fun encode(content: VdomVisibility): Any {
                return content.name
            }

            override fun decode(json: Any?): VdomVisibility {
                return VdomVisibility.valueOf(json as String)
            }
        }
    }
}
