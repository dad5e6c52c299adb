/*
 * Holds a sticker's editable position, rotation and scale, and draws its icon drawable, an
 * optional status badge and a text label onto a canvas. Each setter of location, rotateDegree and
 * scaleFactor recomputes bounds, a box of the scaled icon size centred on location. The
 * constructors start from another sticker, from SketchStickerData or from a point, and build wraps
 * this object in an ImmutableSticker with an id.
 */
package com.jalriro.model.sketch.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.model.sketch.matrix.QueryableMatrix
import com.jalriro.ui.sketch.sticker.SketchStickerData
import com.jalriro.ui.sketch.sticker.StickerModelId
import com.jalriro.util.EnDrawUtil

class MutableSketchSticker(
  config: SketchDeviceConfig,
  val iconType: SketchStickerData.StickerIcon,
  val label: String,
  val status: SketchStickerData.StickerStatus
)
  : SketchShape {
  constructor(config: SketchDeviceConfig, sticker: MutableSketchSticker)
    : this(config, sticker.iconType, sticker.label, sticker.status) {
    // A fresh PointF is made so the two stickers never share one mutable point.
    location = PointF(sticker.location.x, sticker.location.y)
    scaleFactor = sticker.scaleFactor
    rotateDegree = sticker.rotateDegree
  }

  constructor(
    config: SketchDeviceConfig, data: SketchStickerData
  ) : this(config, data.iconType, data.label, data.status) {
    location = PointF(data.x.toFloat(), data.y.toFloat())
    scaleFactor = data.scaleFactor
    rotateDegree = data.rotation
  }

  constructor(
    config: SketchDeviceConfig, x: Float, y: Float,
    iconType: SketchStickerData.StickerIcon,
    label: String,
    status: SketchStickerData.StickerStatus
  )
    : this(config, iconType, label, status) {
    location = PointF(x, y)
  }

  val iconId get() = iconType.iconId

  val deletable get() = iconType.isDeletable

  /**
   * Only assigning a new value recomputes bounds; changing x or y on the existing PointF in place
   * leaves bounds stale.
   */
  var location = PointF(0f, 0f)
    set(value) {
      field = value
      invalidateBounds()
    }

  /**
   * When this drawable is null, both drawing and bounds updates are skipped, so bounds stay empty.
   */
  val sticker: Drawable? = ContextCompat.getDrawable(config.context, iconType.iconId)

  private val statusDrawable = status.iconId?.let {
    ContextCompat.getDrawable(config.context, it)
  }

  private val textRelativeCenter = SketchStickerData.StickerIcon.stickerTextRelativeCenter

  private val statusOffsets =
    iconType.getStatusOffSets(config.context)
  private val textPaint = Paint().apply {
    SketchStickerData.StickerIcon.configurePaint(config.context, this)
  }

  private val textRect = Rect()

  var rotateDegree: Float = 0f
    set(value) {
      field = value
      invalidateBounds()
    }

  var scaleFactor = 1f
    set(value) {
      field = value
      invalidateBounds()
    }

  //need to be a float to prevent losing precision
  private val xAnchor: Float = 0.5f
  /**
   * Anchors of 0.5 centre the bounds on location on both axes.
   */
  private val yAnchor: Float = 0.5f

  override val bounds = RectF()

  /**
   * Runs after bounds is created, so the bounds computed here use location (0,0) and scale 1; the
   * secondary constructors then set real values through the setters.
   */
  init {
    sticker?.also { it.bounds = Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
    statusDrawable?.also {
      it.bounds = Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight)
    }
    invalidateBounds()
  }


  fun draw(canvas: Canvas, transform: QueryableMatrix) {
    // The paired save and restore leave the caller's canvas state unchanged after the sketch
    // transform is applied.
    canvas.save()
    transform.mutableTransformCanvas(canvas)
    drawInSketchCoords(canvas, transform)
    canvas.restore()
  }

  private fun drawInSketchCoords(
    canvas: Canvas,
    transform: QueryableMatrix
  ) {
    canvas.save()
    canvas.translate(location.x, location.y)
    // Canvas.rotate turns clockwise for positive angles, so a positive rotateDegree turns the
    // sticker counterclockwise about location.
    canvas.rotate(-rotateDegree)
    canvas.scale(scaleFactor, scaleFactor)
    sticker?.also { stickerDrawable ->
      canvas.save()
      // Shifts by half the intrinsic size so that the icon's centre lands on location.
      canvas.translate(-stickerDrawable.intrinsicWidth / 2f, -stickerDrawable.intrinsicHeight / 2f)
      stickerDrawable.draw(canvas)

      statusDrawable?.also { statusIcon ->
        canvas.save()
        // Places the badge at the icon's top-right corner; with an icon 100 wide, a badge 20 wide
        // and an x offset of 5, the badge starts at x 85.
        canvas.translate(
          stickerDrawable.intrinsicWidth.toFloat() - statusIcon.intrinsicWidth + statusOffsets.x,
          -statusOffsets.y
        )
        statusIcon.draw(canvas)
        canvas.restore()
      }

      textPaint.getTextBounds(label, 0, label.length, textRect)
      canvas.translate(
        stickerDrawable.intrinsicWidth * textRelativeCenter.x,
        stickerDrawable.intrinsicHeight * textRelativeCenter.y
      )

      // drawText takes a baseline y, so adding half the text height roughly centres the label
      // vertically on the relative centre point.
      canvas.drawText(
        label, -(textRect.width() / 2f),
        textRect.height() / 2f, textPaint
      )
      canvas.restore()
    }
    canvas.restore()
  }

  private fun invalidateBounds() {
    sticker?.also {
      // The bounds ignore rotation and use the scaled intrinsic size; at location (100,100), sizes
      // of 60 and 90 give the box (70,55) to (130,145).
      val sizeX = EnDrawUtil.floatToIntOffset(it.intrinsicWidth * scaleFactor)
      val sizeY = EnDrawUtil.floatToIntOffset(it.intrinsicHeight * scaleFactor)
      val centerX = location.x - (xAnchor * sizeX)
      val centerY = location.y - (yAnchor * sizeY)
      bounds.set(centerX, centerY, centerX + sizeX, centerY + sizeY)
    }
  }

  /**
   * The ImmutableSticker keeps a reference to this object, so any later changes made here show
   * through it.
   */
  fun build(id: StickerModelId): ImmutableSticker = ImmutableSticker(this, id)
}
