/*
 * Wraps a MutableSketchSticker together with a StickerModelId and exposes it without setters,
 * passing drawing, bounds and icon properties through to it. Equality and hashing use only the id,
 * so two stickers with the same id are equal even if their positions differ. mutate copies the
 * wrapped state into a new mutable sticker, and encode serialises that state together with the id.
 */
package com.jalriro.model.sketch.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF

import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.model.sketch.matrix.QueryableMatrix
import com.jalriro.ui.sketch.sticker.SketchStickerData
import com.jalriro.ui.sketch.sticker.StickerModelId

import org.json.JSONObject

class ImmutableSticker(private val sticker: MutableSketchSticker, val id: StickerModelId)
  : SketchShape {
  constructor(config: SketchDeviceConfig, data: SketchStickerData)
    : this(MutableSketchSticker(config, data), data.data)

  fun draw(canvas: Canvas, transform: QueryableMatrix) = sticker.draw(canvas, transform)
  fun mutate(context: Context) = MutableSketchSticker(SketchDeviceConfig(context), sticker)
  override val bounds: RectF
    get() {
      return sticker.bounds
    }

  private var scaledBoundsTempRectF = RectF()
  /**
   * Shrinks the bounds about their centre by the given scale; with a 100-wide box and scale 2, the
   * result is 50 wide on the same centre. The same RectF is reused and returned on every call, so
   * callers must copy it before the next call.
   */
  fun getScaleBounds(scale: Float): RectF? {
    scaledBoundsTempRectF.set(
      bounds.centerX() - bounds.width() / (2 * scale),
      bounds.centerY() - bounds.height() / (2 * scale),
      bounds.centerX() + bounds.width() / (2 * scale),
      bounds.centerY() + bounds.height() / (2 * scale)
    )
    return scaledBoundsTempRectF
  }

  val iconId get() = sticker.iconId
  val iconType
    get() = sticker.iconType
  /**
   * A sticker whose id is StickerModelId.Null counts as deletable whatever its icon type says.
   */
  val deletable
    get() = sticker.deletable || id == StickerModelId.Null

  val scaleFactor: Float
    get() = sticker.scaleFactor

  /**
   * The location is truncated to whole numbers here, so fractional positions are lost in the
   * encoded data.
   */
  fun encode(config: SketchDeviceConfig): JSONObject =
    SketchStickerData(
      id,
      sticker.location.x.toInt(),
      sticker.location.y.toInt(),
      sticker.rotateDegree,
      sticker.scaleFactor,
      sticker.iconType, sticker.label, sticker.status
    )
      .encode(config)

  override fun equals(other: Any?): Boolean {
    return when (other) {
      is ImmutableSticker -> other.id == this.id
      else -> false
    }
  }

  override fun hashCode(): Int {
    return this.id.hashCode()
  }
}
