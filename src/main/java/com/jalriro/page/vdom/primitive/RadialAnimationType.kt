/*
 * Names two directions for a radial animation, read from a JSON string, and supplies geometry for
 * it: a zero-area rect at the center of a size with a 0.5 value, the distance from center to
 * corner, and the square that bounds a circle of that radius.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Rect
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.stringJsonCodec
import kotlin.math.pow
import kotlin.math.sqrt

enum class RadialAnimationType {
    outward, inward,
    ;

    companion object {

        val decoder: JsonDecoder<RadialAnimationType> = object : JsonDecoder<RadialAnimationType> {
            override fun decode(json: Any?): RadialAnimationType {
                // valueOf throws IllegalArgumentException when the string matches neither constant
                // name.
                return RadialAnimationType.valueOf(stringJsonCodec.decode(json))
            }
        }

        val getInitialRectInfo: (Size) -> Pair<Rect, Float> = { size ->
            val (width, height) = size
            val x = width / 2
            val y = height / 2

            Rect(x, y, x, y) to 0.5f
        }

        /**
         * Half the diagonal: a 6x8 size gives sqrt(9 + 16) = 5.
         */
        val getRectRadius: (Size) -> Float = { size ->
            val p1 = (size.width / 2f).pow(2)
            val p2 = (size.height / 2f).pow(2)
            sqrt(p1 + p2)
        }

        /**
         * For 6x8 the center is (3, 4) and the radius is 5, giving the rect (-2, -1, 8, 9).
         */
        val getCircleEnclosingRect: (Size) -> Rect = { size ->
            val radius = getRectRadius(size)
            val (width, height) = size

            val x = (width / 2).toFloat()
            val y = (height / 2).toFloat()

            Rect(
                    /* left = */ (x - radius).toInt(),
                    /* top = */ (y - radius).toInt(),
                    /* right = */ (x + radius).toInt(),
                    /* bottom = */ (y + radius).toInt(),
            )
        }

    }

}
