/*
 * Draws one square tile of the sticker filter picker, which is either one sticker icon or the
 * toggle-all control. Each touch release flips its on state and reports the new value. The on
 * setter repaints the icon, the background and the toggle-all drawable but never calls the
 * callback, so a parent can set tiles without feedback loops. Drawing clips everything to a
 * rounded box that is rebuilt on each size change and adds a border while the tile is pressed.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.jalriro.R
import com.jalriro.util.EnDrawUtil

class StickerFilterIconContainer(context: Context, val config: StickerFilterIconConfiguration, initState: Boolean, val toggle: (Boolean) -> Unit) : AppCompatImageView(context) {

  companion object {
      private val roundedCornerRadiusDP = 5f
      private val borderWidthDP = 4f
  }

  /**
   * Converted once from dp using this context's display metrics.
   */
  private val roundedCornerRadius = EnDrawUtil.dpToPx(context.resources.displayMetrics, roundedCornerRadiusDP)

  private val borderWidth = EnDrawUtil.dpToPx(context.resources.displayMetrics, borderWidthDP)

  private val roundedBoxPath = Path()

  private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      this.strokeWidth = borderWidth
      style = Paint.Style.STROKE
      color = config.getFilterOnPressBorderColor(context)
  }

  private val backgroundOffColor = EnDrawUtil.getColor(context.resources, R.color.stickerFilterOffBackgroundColor)
  private val backgroundOnColor = config.getBackgroundColor(context)

  /**
   * The initializer sets the backing field without running the setter, so init must paint the icon
   * and background itself.
   */
  var on = initState
    set(value) {
      field = value
      invalidateIcon()
      toggleAllDrawable.on = value
      invalidateBackground()
      this.invalidate()
    }

  /**
   * The setter redraws so the press border shows and hides right away.
   */
  private var beingPressed = false
    set(value) {
      field = value
      this.invalidate()
    }

  private val toggleAllDrawable = ToggleAllDrawable(context, initState)

  init {
      scaleType = ImageView.ScaleType.CENTER
      invalidateIcon()
      invalidateBackground()
  }

  private fun invalidateIcon() {
      if (config is StickerFilterIconConfiguration.Icon) {
          setImageResource(if (on) config.icon.filterOnIconId else config.icon.filterOffIconId)
      }
  }

  private fun invalidateBackground() {
      setBackgroundColor(if (on) backgroundOnColor else backgroundOffColor)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
      super.onSizeChanged(w, h, oldw, oldh)
      val rect = Rect(0, 0, width, height)
      // Rewinding first keeps old outlines from piling up in the path on later resizes.
      roundedBoxPath.rewind()
      roundedBoxPath.addRoundRect(RectF(rect), roundedCornerRadius, roundedCornerRadius, Path.Direction.CW)
      toggleAllDrawable.bounds = rect
  }

  override fun draw(canvas: Canvas) {
      canvas.save()
      // Clipping before super.draw rounds the background and icon too, and restore removes the
      // clip afterwards.
      canvas.clipPath(roundedBoxPath)
      super.draw(canvas)
      if (config is StickerFilterIconConfiguration.ToggleAll) {
          toggleAllDrawable.draw(canvas)
      }
      if (beingPressed) {
          canvas.drawPath(roundedBoxPath, borderPaint)
      }
      canvas.restore()
  }

  /**
   * Returning true for every event keeps the tile receiving the rest of each gesture after
   * ACTION_DOWN.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
      when (event?.action) {
          MotionEvent.ACTION_DOWN -> {
              beingPressed = true
          }
          MotionEvent.ACTION_UP -> {
              beingPressed = false
              // Flips the state first, so the callback gets the new value.
              on = !on
              toggle(on)
          }
          MotionEvent.ACTION_CANCEL -> {
              beingPressed = false
          }
      }

      return true
  }

  sealed class StickerFilterIconConfiguration {
      fun getFilterOnPressBorderColor(context: Context): Int {
          // Icon tiles take their border color from the sticker, and ToggleAll falls back to
          // white.
          return (this as? Icon)?.icon?.getFilterOnPressBorderColor(context) ?: Color.WHITE
      }
      fun getBackgroundColor(context: Context): Int {
          return Color.WHITE
      }

      data class Icon(val icon: SketchStickerData.StickerIcon) : StickerFilterIconConfiguration()
      object ToggleAll : StickerFilterIconConfiguration()
  }

}
