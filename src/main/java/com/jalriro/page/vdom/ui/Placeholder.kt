/*
 * Describes a colored monochrome icon decoded from JSON and turns it into a tinted Drawable.
 */
package com.jalriro.page.vdom.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.util.EnDrawUtil

import org.json.JSONObject

data class Placeholder(
    private val color: Int,
    private val icon: MonochromeIcon
) {
    companion object {
        val decoder: JsonDecoder<Placeholder> = object : JsonDecoder<Placeholder> {
            override fun decode(json: Any?): Placeholder {
                // Expects an object with string color and icon fields; a missing key makes
                // getString throw JSONException.
                json as JSONObject
                return Placeholder(
                    rgbaColorJsonCodec.decode(json.getString("color")).toInt(),
                    MonochromeIcon.decoder.decode(json.getString("icon"))
                )
            }
        }
    }

    fun getDrawable(context: Context): Drawable {
        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        val d = EnDrawUtil.getDrawable(context, icon.resourceId).mutate()
        // SRC_ATOP paints the color only over the icon's opaque pixels, keeping its shape.
        d.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return d
    }
}
