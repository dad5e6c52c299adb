/*
 * Draws a horizontal progress bar as the background drawable of a view whose minimum height
 * follows the bar height. On each render, a composite of key-bound reconcilers reads cornerStyle,
 * backgroundColor, foregroundColor, progress and height from the next JSON object and hands the
 * decoded values to the drawable's setters. The drawable keeps a track path and a fill path,
 * rebuilds them when bounds, height or corner style change (and the fill when progress changes),
 * and draws the track first so the fill covers it. One height reconciler is shared: its starting
 * content sizes both the drawable and the view before any render.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.ui.MinimalSizeView
import org.json.JSONObject

class HorizontalProgressPrimitive(orchestrator: Orchestrator) : Primitive() {
  private val progressDrawable: ProgressDrawable
  private val root: MinimalSizeView
  private val reconciliation: CompositeReconciliation
  override val rootView: View
  private val heightReconciler: ValueReconciler<Float>

  enum class CornerStyle {
    square {
      override fun radius(width: Float, height: Float) = 0.0f
    },
    rounded {
      // Half the shorter side, so ends become semicircles: width 100 and height 4 give radius 2,
      // while a fill only 3 wide gives 1.5.
      override fun radius(width: Float, height: Float) = height.coerceAtMost(width) / 2
    };

    abstract fun radius(width: Float, height: Float): Float

    companion object {
      val codec: JsonCodec<CornerStyle> = object : JsonCodec<CornerStyle> {
        override fun encode(content: CornerStyle) = content.toString()
        // The value must be a String exactly matching a constant name such as "rounded"; any other
        // type or name throws.
        override fun decode(json: Any?) = valueOf(json as String)
      }
    }
  }

  init {
    val pixelJson = PixelJsonDecoder(orchestrator.context)

    // View
    heightReconciler = ValueReconciler(pixelJson, pixelJson.decode(ProgressDrawable.HEIGHT))
    progressDrawable = ProgressDrawable(heightReconciler.content)
    root = MinimalSizeView(orchestrator.context).apply {
      background = progressDrawable
      minimumHeight = heightReconciler.content.toInt()
    }

    val defaultColor = Color.BLACK
    val defaultProgress = 0.0f

    // Each entry binds one JSON key to a decoder with a default value and a callback that applies
    // the value to the drawable.
    reconciliation = CompositeReconciliation(
      ImperativeReconciliation(
        AtKeyReconciler("cornerStyle", ValueReconciler(CornerStyle.codec, CornerStyle.rounded))
      ) {
        progressDrawable.setCornerStyle(it)
      },
      ImperativeReconciliation(
        AtKeyReconciler(
          "backgroundColor",
          ValueReconciler(DefaultJsonDecoder( rgbaColorJsonCodec, defaultColor), defaultColor)
        )
      ) { progressDrawable.setBackgroundColor(it) },
      ImperativeReconciliation(
        AtKeyReconciler(
          "foregroundColor",
          ValueReconciler(DefaultJsonDecoder( rgbaColorJsonCodec, defaultColor), defaultColor)
        )
      ) { progressDrawable.setForegroundColor(it) },
      ImperativeReconciliation(
        AtKeyReconciler(
          "progress",
          ValueReconciler(DefaultJsonDecoder(floatJsonCodec, defaultProgress), defaultProgress)
        )
      ) { progressDrawable.setProgress(it) },
      ImperativeReconciliation(AtKeyReconciler("height", heightReconciler)) {
        // The drawable paints only the top heightPx of its bounds, so the view's minimum height is
        // raised to match and layout is requested to apply it.
        progressDrawable.setHeight(it)
        rootView.minimumHeight = it.toInt()
        rootView.requestLayout()
      },
    )

    // Assigned last; the height callback reads rootView, so it can only run after construction
    // finishes.
    rootView = root
  }

  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    // Only next is passed on; prev is not used.
    reconciliation.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    reconciliation.recycle()
  }

  class ProgressDrawable(private var heightPx: Float) : Drawable() {
    companion object Dimensions {
      const val HEIGHT = 4.0f
    }

    private var progress: Float = 0.0f
    private val backgroundPath = Path()
    private val drawBounds = RectF()
    private val foregroundPath = Path()
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      color = Color.GRAY
      style = Paint.Style.FILL
    }

    private val foregroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      color = Color.BLUE
      style = Paint.Style.FILL
    }

    private var cornerStyle: CornerStyle = CornerStyle.rounded

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun draw(canvas: Canvas) {
      canvas.drawPath(backgroundPath, backgroundPaint)
      canvas.drawPath(foregroundPath, foregroundPaint)
    }

    override fun onBoundsChange(bounds: Rect) {
      // Both paths are rebuilt from getBounds(), so the bounds argument itself is not read.
      computeBackgroundRect()
      computeForegroundRect()
    }

    fun setBackgroundColor(color: Int) {
      backgroundPaint.color = color
      invalidateSelf()
    }

    fun setForegroundColor(color: Int) {
      foregroundPaint.color = color
      invalidateSelf()
    }

    fun setProgress(progress: Float) {
      // Stored as given; only values above 1 are capped, later in computeForegroundRect.
      this.progress = progress
      computeForegroundRect()
      invalidateSelf()
    }

    fun setHeight(height: Float) {
      heightPx = height
      computeBackgroundRect()
      computeForegroundRect()
      invalidateSelf()
    }

    fun setCornerStyle(style: CornerStyle) {
      cornerStyle = style
      computeBackgroundRect()
      computeForegroundRect()
      invalidateSelf()
    }

    private fun computeBackgroundRect() {
      // drawBounds is scratch space shared with computeForegroundRect and overwritten by each
      // call. The track spans the full width but only heightPx down from the top, whatever the
      // bounds height.
      drawBounds.set(
        bounds.left.toFloat(),
        bounds.top.toFloat(),
        bounds.right.toFloat(),
        bounds.top + heightPx
      )

      val radius = cornerStyle.radius(bounds.width().toFloat(), heightPx)
      backgroundPath.rewind()
      backgroundPath.addRoundRect(drawBounds, radius, radius, Path.Direction.CW)
    }

    private fun computeForegroundRect() {
      // For example, bounds 200 wide and progress 0.25 give a 50-wide fill; progress 1.5 is capped
      // to 1, giving 200.
      val progressWidth = bounds.width() * progress.coerceAtMost(1.0f)

      drawBounds.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.left + progressWidth, bounds.top + heightPx)
      // The radius uses the fill width, so a narrow fill keeps rounded ends: width 2 and height 4
      // give radius 1, and width 0 gives radius 0.
      val radius = cornerStyle.radius(progressWidth, heightPx)

      foregroundPath.rewind()
      foregroundPath.addRoundRect(drawBounds, radius, radius, Path.Direction.CW)
    }
  }
}
