/*
 * Paints a blurred rounded rectangle as a box shadow: the bounds inset by padding, shifted by the
 * shadow offset, with per-corner radii. Geometry changes rebuild a cached path, which draw simply
 * fills.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.jalriro.page.vdom.PrimitiveStyleBorderRadiiConfig
import com.jalriro.page.vdom.PrimitiveStylePaddingConfig

import kotlin.math.max

class BoxShadowDrawable : Drawable() {
  private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
    style = Paint.Style.FILL
    color = Color.BLACK
    alpha = 0xFF
    // Starts at radius 1 because BlurMaskFilter rejects a non-positive radius; the blur setter
    // clamps the same way.
    maskFilter = BlurMaskFilter(1F, BlurMaskFilter.Blur.NORMAL)
  }
  /**
   * Rebuilding the path before invalidateSelf lets the redraw see the new geometry; the next two
   * setters do the same.
   */
  var shadowOffset = ShadowOffset.NONE
    set(value) {
      field = value
      invalidatePath()
      invalidateSelf()
    }
  var paddingConfig = PrimitiveStylePaddingConfig.NONE
    set(value) {
      field = value
      invalidatePath()
      invalidateSelf()
    }
  var borderRadius = PrimitiveStyleBorderRadiiConfig.NONE
    set(value) {
      field = value
      invalidatePath()
      invalidateSelf()
    }
  var blur: Float
    get() = 1F
    set(value) {
      backgroundPaint.maskFilter = BlurMaskFilter(max(value, 1F), BlurMaskFilter.Blur.NORMAL)
      invalidateSelf()
    }

  override fun setAlpha(alpha: Int) {
    backgroundPaint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    // This method is intentionally left blank.
  }

  @Suppress("DEPRECATION")
  override fun getOpacity(): Int {
    // Blurred edges are partly transparent, so the drawable reports itself as translucent.
    return PixelFormat.TRANSLUCENT
  }

  private val shadowPath = Path()
  private val boxRect = RectF()

  override fun draw(canvas: Canvas) {
    canvas.save()
    canvas.drawPath(shadowPath, backgroundPaint)
    canvas.restore()
  }

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    // The box is derived from the bounds, so a resize must rebuild the path.
    invalidatePath()
  }

  /**
   * Rebuild the shadow path from the current bounds, padding, shadow offset and border radii.
   */
  private fun invalidatePath() {
    // Example: bounds (0,0,100,50), padding 10 on every side and offset (4,4) give (10,10,90,40),
    // then (14,14,94,44).
    boxRect.set(
      bounds.left + paddingConfig.left,
      bounds.top + paddingConfig.top,
      bounds.right - paddingConfig.right,
      bounds.bottom - paddingConfig.bottom
    )
    boxRect.offset(shadowOffset.offsetX, shadowOffset.offsetY)
    // Clears the previous shape; without it each rebuild would add another rectangle.
    shadowPath.rewind()
    // Each radius is given twice, as x and y, in the order top-left, top-right, bottom-right,
    // bottom-left.
    shadowPath.addRoundRect(
      boxRect,
      floatArrayOf(
        borderRadius.topLeft,
        borderRadius.topLeft,
        borderRadius.topRight,
        borderRadius.topRight,
        borderRadius.bottomRight,
        borderRadius.bottomRight,
        borderRadius.bottomLeft,
        borderRadius.bottomLeft
      ),
      Path.Direction.CW
    )
  }
}
