/*
 * Draws a rounded rectangle with a fill and a stroke, kept inside the bounds, using two Paint
 * objects that the property setters keep in sync. Every setter stores its value and calls
 * invalidateSelf, so any change redraws. Drawing uses the rect property, not the inherited
 * gradient state, and draws nothing while visible is false.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable

internal class AnimatedContainerDrawable : GradientDrawable() {

  /**
   * Setting this also sets bounds. Setting bounds alone leaves rect unchanged, so draw would still
   * use the old rect.
   */
  var rect = Rect()
    set(value) {
      field = value
      bounds = value
      invalidateSelf()
    }

  var visible = true
    set(value) {
      field = value
      invalidateSelf()
    }

  var backgroundColor = Color.WHITE
    set(value) {
      field = value
      fillPaint.color = value
      invalidateSelf()
    }

  /**
   * Holds the stroke width first and the stroke color second.
   */
  var stroke: Pair<Float, Int> = 0f to Color.WHITE
    set(value) {
      field = value
      strokePaint.strokeWidth = value.first
      strokePaint.color = value.second
      invalidateSelf()
    }

  var borderRadius = 0f
    set(value) {
      field = value
      invalidateSelf()
    }

  /**
   * Both paints are declared after the properties, so they start from those properties' initial
   * values.
   */
  private val fillPaint = Paint(
    Paint.ANTI_ALIAS_FLAG or // ANTI_ALIAS_FLAG
        Paint.DITHER_FLAG
  ).apply {
    style = Paint.Style.FILL
    color = backgroundColor
  }
  private val strokePaint = Paint(
    Paint.ANTI_ALIAS_FLAG or // ANTI_ALIAS_FLAG
        Paint.DITHER_FLAG
  ).apply {
    style = Paint.Style.STROKE
    strokeWidth = stroke.first
    color = stroke.second
  }

  /**
   * Alpha and color filters are ignored.
   */
  override fun setAlpha(alpha: Int) {}

  override fun setColorFilter(colorFilter: ColorFilter?) {}

  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun draw(canvas: Canvas) {
    if (visible) {
      canvas.drawRoundRect(
        RectF(rect),
        borderRadius,
        borderRadius,
        fillPaint
      )
      // Inset the stroke by half its width so it stays inside the bounds
      canvas.drawRoundRect(
        RectF(
          rect.left + stroke.first / 2,
          rect.top + stroke.first / 2,
          rect.right - stroke.first / 2,
          rect.bottom - stroke.first / 2,
        ),
        borderRadius,
        borderRadius,
        strokePaint,
      )
    }
  }

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    invalidatePath()
  }

  fun invalidatePath() {
    invalidateSelf()
  }
}
