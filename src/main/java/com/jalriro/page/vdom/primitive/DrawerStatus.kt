/*
 * Drawer states exchanged with the vdom. The codec writes the constant name and decodes through
 * valueOf, so only these exact lowercase names decode and any other string makes valueOf throw.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

enum class DrawerStatus {
    opened,
    closed,
    opening,
    closing;
    companion object {
        val codec = object : JsonCodec<DrawerStatus> {
            override fun decode(json: Any?): DrawerStatus {
                return DrawerStatus.valueOf(stringJsonCodec.decode(json))
            }
            override fun encode(content: DrawerStatus): Any {
                return content.name
            }

        }
    }

}
