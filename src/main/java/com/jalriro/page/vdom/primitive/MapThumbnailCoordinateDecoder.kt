/*
 * Decodes one map coordinate from JSON and checks it against an inclusive range. For example,
 * latitude 95.0 with bounds -90 to 90 is logged as CoordinateOutOfBounds and replaced by
 * LAT_INITIAL (0.0). A null input returns LAT_INITIAL without logging.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.JalriroApp
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.doubleJsonCodec

internal class MapThumbnailCoordinateDecoder(
    val lowerBound: Double,
    val upperBound: Double
) : JsonDecoder<Double>
{
    // Out-of-range coordinates are reported and fall back to 0.
    override fun decode(json: Any?) = if (json == null) LAT_INITIAL else
    {
        val value = doubleJsonCodec.decode(json)
        if (lowerBound <= value && value <= upperBound) value else
        {
            JalriroApp.singleton.telemetry.logError(
                "MapThumbnailPrimitive", CoordinateOutOfBounds(value, lowerBound, upperBound)
            )
            LAT_INITIAL
        }
    }
}
