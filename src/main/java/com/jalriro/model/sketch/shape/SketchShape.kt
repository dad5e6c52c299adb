package com.jalriro.model.sketch.shape

import android.graphics.Canvas
import android.graphics.RectF

import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.model.sketch.matrix.QueryableMatrix

import org.json.JSONObject

/**
 * A shape of the sketch. Shapes that are not stored in the sketch JSON (nodes, stickers) keep the
 * defaults.
 */
interface SketchShape {
  val bounds: RectF

  fun draw(canvas: Canvas, matrix: QueryableMatrix, exposed: RectF?) {}

  fun serialize(deviceConfig: SketchDeviceConfig): JSONObject? = null

  fun isValid(): Boolean = true

  fun hit(rect: RectF): Boolean = RectF.intersects(rect, bounds)
}
