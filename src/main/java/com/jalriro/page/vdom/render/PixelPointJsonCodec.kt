/*
 * Converts Points between JSON integer dp coordinates and pixels.
 */
package com.jalriro.page.vdom.render

import android.content.Context
import android.graphics.Point
import org.json.JSONObject
import kotlin.math.roundToInt

class PixelPointJsonCodec(private val context: Context): JsonCodec<Point> {
  override fun decode(json: Any?): Point {
    json as JSONObject
    val pixelSizeDecoder = PixelSizeJsonDecoder(context)

    return Point(
      pixelSizeDecoder.decode(json.getInt("x")),
      pixelSizeDecoder.decode(json.getInt("y"))
    )
  }

  override fun encode(content: Point): Any {
    // Encoding divides by density and rounds. With density 2.5, a pixel x of 101 gives 40.4 and is
    // written as 40, so a round trip need not return 101.
    val density = context.resources.displayMetrics.density
    return JSONObject()
      .put("x", (content.x / density).roundToInt())
      .put("y", (content.y / density).roundToInt())
  }
}
