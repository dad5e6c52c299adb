/*
 * Decodes spark line points from JSON and wraps the canvas clip-out calls used by
 * SparkLineDrawable.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.floatJsonCodec

import org.json.JSONObject

internal val pointDecoder = JsonDecoder<PointF> {
    // An element that is not a JSON object fails this cast.
    it as JSONObject
    PointF(
        floatJsonCodec.decode(it["x"]),
        floatJsonCodec.decode((it["y"]))
    )
}

internal fun Canvas.differenceClipPath(path: Path) {
    clipOutPath(path)
}

internal fun Canvas.differenceClipRect(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
) {
    clipOutRect(left, top, right, bottom)
}
