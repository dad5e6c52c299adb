/*
 * Holds an ordered list of color stops decoded from JSON and turns it into Android linear or
 * radial shaders. The decoder reads a JSON array through ListJsonDecoder, each element giving an
 * RGBA color string and an at position. Both shader builders split the stops into parallel color
 * and position arrays and return null when there are no stops, so a caller can treat a null shader
 * as nothing to paint.
 */
package com.jalriro.page.vdom

import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec

import org.json.JSONObject

data class Gradient(
    val colorAts: List<ColorAt>
) {
    val isEmpty get() = colorAts.isEmpty()

    data class ColorAt(
        val color: Int,
        val position: Float
    ) {
        companion object {
            internal val decoder = object : JsonDecoder<ColorAt> {
                override fun decode(json: Any?): ColorAt {
                    json as JSONObject
                    // getString and getDouble throw JSONException when the color or at key is
                    // missing.
                    return ColorAt(
                        color = rgbaColorJsonCodec.decode(json.getString("color")),
                        position = floatJsonCodec.decode(json.getDouble("at")),
                    )
                }
            }
        }
    }

    /**
     * Splits the stops by index into parallel arrays; stops (red, 0.0) and (blue, 1.0) give colors
     * [red, blue] and positions [0.0, 1.0].
     */
    private fun unzipPositionsAndColors(): Pair<IntArray, FloatArray> {
        val colors = IntArray(colorAts.size)
        val positions = FloatArray(colorAts.size)
        colorAts.forEachIndexed { index, colorAt ->
            colors[index] = colorAt.color
            positions[index] = colorAt.position
        }
        return Pair(colors, positions)
    }

    fun asRadialGradientShader(
        x: Float,
        y: Float,
        radius: Float
    ): RadialGradient? {
        return if (isEmpty) {
            null
        } else {
            val (colors, positions) = unzipPositionsAndColors()
            RadialGradient(
                x,
                y,
                radius,
                colors,
                positions,
                Shader.TileMode.CLAMP
            )
        }
    }

    fun asLinearGradientShader(rect: RectF): LinearGradient? {
        return if (isEmpty) {
            null
        } else {
            val (colors, positions) = unzipPositionsAndColors()
            // Start and end share rect.left, so the line runs from the top-left to the bottom-left
            // corner: the gradient is vertical and the rectangle's width plays no part. CLAMP
            // extends the end colors past the rectangle.
            LinearGradient(
                rect.left,
                rect.top,
                rect.left,
                rect.bottom,
                colors,
                positions,
                Shader.TileMode.CLAMP
            )
        }
    }

    companion object {
        val empty = Gradient(listOf())

        val decoder = object : JsonDecoder<Gradient> {
            private val listDecoder = ListJsonDecoder(ColorAt.decoder)
            override fun decode(json: Any?): Gradient {
                return Gradient(listDecoder.decode(json))
            }
        }
    }
}
