/*
 * Renders a vertical progress bar node as a plain View whose background is a custom drawable. The
 * drawable draws the bar, its fill, an optional target range and icons beside the bar. Decoded
 * node values (progress, gradient, target, trackThickness, cornerRadius, icons) are assigned to
 * drawable properties, and each setter recomputes the rectangles it affects and invalidates. When
 * the progress reconciliation reports a listener, the user can drag along the bar: the touch
 * position maps to a progress from 0 at the bottom to 1 at the top, is written to the drawable at
 * once and is then reported.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.page.vdom.Gradient
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.util.EnDrawUtil
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

private const val TAG = "VerticalProgressPrimitive"

class VerticalProgressPrimitive(orchestrator: Orchestrator)
  : Primitive() {
  override val rootView: View
  /**
   * Every render passes the whole next node to the composite reconciliation; prev is not read.
   */
  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) = reconciliation.render(renderPass, next)
  override fun destroy(vdom: JSONObject) = reconciliation.recycle()

  // Reconciliation
  private val reconciliation: CompositeReconciliation
  private val drawable = VerticalProgressDrawable(orchestrator.context)
  private val root : VerticalProgressView

  init {
    // Built first because the view below captures both its hasListener check and updateFromNative.
    val progressReconciliation = OnValueChangeReconciliation(
      valueKey = "progress",
      onValueChangeKey = "onProgressChange",
      codec = NullableJsonCodec(floatJsonCodec),
      initialContent = null,
      onChange = { drawable.progress = it }
    )

    // The view reads the bar rectangle through this lambda on each touch, so hit testing always
    // uses the drawable's latest layout.
    root = VerticalProgressView(
      orchestrator.context,
      { drawable.barRect },
      progressReconciliation.hasListener
    ) {
      drawable.progress = it // Update the immediate/optimistic value ...
      progressReconciliation.updateFromNative(it) // .. before notifying the app
    }
    // The view sizes its background to itself, so onBoundsChange lays out the bar inside the view.
    root.background = drawable
    rootView = root

    // The target part has no AtKeyReconciler, so its decoder gets the whole node and reads
    // targetLow and targetHigh from it directly. Thickness and corner radius go through
    // PixelJsonDecoder and start at 0, so the bar has no width until trackThickness arrives.
    reconciliation = CompositeReconciliation(
      progressReconciliation,

      ImperativeReconciliation(
        AtKeyReconciler(
          "gradient", ValueReconciler(
          Gradient.decoder, Gradient.empty
        )
        )
      ) { drawable.gradient = it }, // progress fill gradient

      ImperativeReconciliation(
        ValueReconciler(
          Target.decoder,
          null
        )
      ) { drawable.target = it }, // target range on the bar

      ImperativeReconciliation(
        AtKeyReconciler(
          key = "trackThickness",
          reconciler = ValueReconciler(
            decoder = PixelJsonDecoder(orchestrator.context),
            initialContent = 0f
          )
        )
      ) {
        // Thickness changes the bar's width, so the setter recomputes every rectangle.
        drawable.barWidthPx = it
      },

      ImperativeReconciliation(
        AtKeyReconciler(
          key = "cornerRadius",
          reconciler = ValueReconciler(
            decoder = PixelJsonDecoder(orchestrator.context),
            initialContent = 0f
          )
        )
      ) {
        // The radius is read only while drawing, so no rectangle is recomputed.
        drawable.barEdgeRadiusPx = it
      },

      ImperativeReconciliation(
        AtKeyReconciler(
          key = "icons",
          reconciler = ValueReconciler(
            decoder = ListJsonDecoder(Icon.decoder),
            initialContent = emptyList(),
          )
        )
      ) {
        // A new IconDrawable is built for each icon on every change; the setter then tints and
        // positions them.
        drawable.iconDrawables =
          it.map { icon -> IconDrawable(orchestrator.context, icon) }
      },

      )
  }

  /**
   * View
   */

  private class VerticalProgressView(
    context: Context,
    private val getDrawableBarRect: () -> RectF,
    private val hasOnValueChange: OnValueChangeReconciliation<*>.HasListener,
    private val onProgressChange: (Float) -> Unit,
  ) : View(context) {
    /**
     * Set only when a press starts inside the bar, so moves from a gesture that began elsewhere
     * are ignored.
     */
    private var isDragging = false
    override fun onTouchEvent(event: MotionEvent): Boolean {
      // Without a listener the view consumes no touches, and the progress stays read-only.
      if (!hasOnValueChange()) return false
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          if (getDrawableBarRect().contains(event.x, event.y)) {
            // Stops a scrolling parent from taking over the gesture once a drag has started on the
            // bar.
            parent.requestDisallowInterceptTouchEvent(true)
            isDragging = true
            return true
          }
        }
        MotionEvent.ACTION_MOVE -> {
          if (isDragging) {
            handleDrag(event.y)
            return true
          }
        }
        // Applies the final position and ends the drag; the event then falls through to return
        // false.
        MotionEvent.ACTION_UP -> {
          if (isDragging) {
            handleDrag(event.y)
            isDragging = false
          }
        }
      }

      return false
    }

    /**
     * Maps y to progress. Example: with a bar top of 100 and a height of 200, y = 150 gives (150 -
     * 100) / 200 = 0.25 from the top, which is reported as 0.75. A y above the top clamps to 0 and
     * is reported as 1.
     */
    private fun handleDrag(y: Float) {
      val barRect = getDrawableBarRect()
      val progressIncreasingDownwards =
        max(0f, min(1f, (y - barRect.top) / barRect.height()))
      // A zero-height bar makes the division 0/0; max and min pass NaN through, so the value is
      // logged and no progress is reported.
      if (progressIncreasingDownwards.isNaN()) return JalriroApp.singleton.telemetry
        .logError(
          "VerticalProgressPrimitive", "Evaluating [($y - ${barRect.top}) / ${barRect.height()}] results " +
          "in NaN",
          ArithmeticException("progressIncreasingDownwards results in NaN")
        )
      onProgressChange(1 - progressIncreasingDownwards)
    }
  }

  /**
   * Keeps the rectangles it draws in fields and recomputes them in property setters and
   * onBoundsChange, not on each draw.
   */
  private class VerticalProgressDrawable(
    context: Context,
  ) : Drawable() {

    companion object {

      private val BAR_BORDER_GRAY = Color.argb(255, 204, 204, 204)
      private val BAR_BACKGROUND_LIGHT_GRAY = Color.argb(255, 244, 245, 247)
      private val ICON_GRAY = Color.argb(255, 153, 153, 153)

      private const val BAR_BORDER_THICKNESS_DP = 1f

      private val TARGET_GRAY_DARK = Color.argb(255, 244, 245, 247)
      private val TARGET_GRAY_LIGHT = Color.argb(255, 255, 255, 255)
      private val TARGET_RANGE_GRADIENT_COLORS =
        intArrayOf(TARGET_GRAY_DARK, TARGET_GRAY_LIGHT, TARGET_GRAY_DARK)

      private const val TARGET_WIDTH_DP = 8f
      private const val TARGET_EDGE_HEIGHT_DP = 4f

      private const val ICON_PROGRESS_THICKNESS_DP = 2f

      /**
       * Also a dp value; it is converted to iconPadding below.
       */
      private const val ICON_PADDING = 5f
    }

    /**
     * The dp constants are converted to pixels once, using the display metrics of the context
     * passed at construction.
     */
    private val barBorderThicknessPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, BAR_BORDER_THICKNESS_DP)
    private val targetWidthPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, TARGET_WIDTH_DP)
    private val targetEdgeHeightPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, TARGET_EDGE_HEIGHT_DP)
    private val iconProgressThicknessPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, ICON_PROGRESS_THICKNESS_DP)
    private val iconPadding = EnDrawUtil.dpToPx(context.resources.displayMetrics, ICON_PADDING)

    private val barBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      style = Paint.Style.FILL
      color = BAR_BACKGROUND_LIGHT_GRAY
    }

    private val barForegroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      style = Paint.Style.FILL
    }

    private val barBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      style = Paint.Style.STROKE
      color = BAR_BORDER_GRAY
      strokeWidth = barBorderThicknessPx
    }

    private val targetGradientPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      style = Paint.Style.FILL
    }

    private val targetEdgePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      style = Paint.Style.FILL
      color = Color.BLACK
    }

    private val iconProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
      style = Paint.Style.STROKE
      color = ICON_GRAY
      strokeWidth = iconProgressThicknessPx
    }

    /**
     * The view also reads this rectangle for hit testing.
     */
    internal val barRect = RectF()
    private val barBorderRect = RectF()
    private val barProgressRect = RectF()
    private val targetTopEdgeRect = RectF()
    private val targetBottomEdgeRect = RectF()
    private val targetGradientRect = RectF()

    /**
     * Null means no fill is drawn; computeProgressRect leaves the old rectangle in place and draw
     * skips it.
     */
    internal var progress: Float? = null
      set(value) {
        field = value
        computeProgressRect()
        invalidateSelf()
      }

    /**
     * Setting a gradient rebuilds the fill shader against the current bar rectangle.
     */
    internal var gradient: Gradient? = null
      set(value) {
        field = value
        computeGradientRect()
        invalidateSelf()
      }

    internal var barWidthPx = 0f
      set(value) {
        field = value
        computeAllRects()
        invalidateSelf()
      }

    internal var target: Target? = null
      set(value) {
        field = value
        computeTargetRect()
        invalidateSelf()
      }

    internal var barEdgeRadiusPx = 0f
      set(value) {
        field = value
        invalidateSelf()
      }

    internal var iconDrawables: List<IconDrawable> = emptyList()
      set(value) {
        field = value
        // Tints every icon ICON_GRAY; SRC_ATOP keeps each icon's alpha, so only its visible pixels
        // turn gray.
        value.forEach { drawable ->
          drawable.colorFilter = PorterDuffColorFilter(
            ICON_GRAY,
            PorterDuff.Mode.SRC_ATOP
          )
        }

        computeIconDrawableRect()
        invalidateSelf()
      }

    /**
     * Drawable
     */

    override fun onBoundsChange(bounds: Rect) {
      super.onBoundsChange(bounds)

      computeAllRects()
    }

    private fun computeAllRects() {
      // Reset the bar
      val barCenterX = bounds.exactCenterX()
      // The bar is centred horizontally and spans the full height; for bounds 0 to 100 wide and a
      // barWidthPx of 20, it runs from 40 to 60.
      barRect.set(
        barCenterX - barWidthPx / 2,
        bounds.top.toFloat(),
        barCenterX + barWidthPx / 2,
        bounds.bottom.toFloat()
      )
      // The border needs to be inset by half its width
      barBorderRect.set(barRect)
      // A stroke is centred on its path, so an inset of half the stroke width keeps the whole
      // border inside barRect.
      barBorderRect.inset(barBorderThicknessPx / 2, barBorderThicknessPx / 2)

      computeProgressRect()
      computeGradientRect()
      computeTargetRect()
      computeIconDrawableRect()
    }

    /**
     * Example: with a bottom of 300, a height of 200 and a progress of 0.25, the fill runs from
     * 250 to 300. Values outside 0 to 1 are not clamped here.
     */
    private fun computeProgressRect() {
      progress?.let { progress ->
        barProgressRect.set(
          barRect.left,
          barRect.bottom - progress * barRect.height(),
          barRect.right,
          barRect.bottom
        )
      }
    }

    /**
     * The shader depends on barRect, so it is rebuilt whenever the bar moves or resizes.
     */
    private fun computeGradientRect() {
      gradient?.let { gradient ->
        barForegroundPaint.shader = gradient.asLinearGradientShader(barRect)
      }
    }

    /**
     * The range reaches targetWidthPx past the bar on each side. Both edges lie inside the range:
     * the top edge hangs below the high mark and the bottom edge sits above the low mark. Example:
     * with a bottom of 300, a height of 200, low 0.2 and high 0.6, the top edge runs from 180 to
     * 184, the bottom edge from 256 to 260, and the gradient fills 184 to 256.
     */
    private fun computeTargetRect() {
      target?.let { target ->
        val targetLeft = barRect.left - targetWidthPx
        val targetRight = barRect.right + targetWidthPx

        val topTargetEdgeTop = barRect.bottom - target.high * barRect.height()
        val topTargetEdgeBottom = topTargetEdgeTop + targetEdgeHeightPx
        targetTopEdgeRect.set(targetLeft, topTargetEdgeTop, targetRight, topTargetEdgeBottom)

        val bottomTargetEdgeBottom = barRect.bottom - target.low * barRect.height()
        val bottomTargetEdgeTop = bottomTargetEdgeBottom - targetEdgeHeightPx
        targetBottomEdgeRect.set(targetLeft, bottomTargetEdgeTop, targetRight, bottomTargetEdgeBottom)

        targetGradientRect.set(
          targetLeft,
          targetTopEdgeRect.bottom,
          targetRight,
          targetBottomEdgeRect.top
        )
        // Start and end share the same x, so the gradient runs vertically: dark at the top edge,
        // light in the middle, dark at the bottom edge.
        targetGradientPaint.shader = LinearGradient(
          targetGradientRect.left,
          targetGradientRect.top,
          targetGradientRect.left,
          targetGradientRect.bottom,
          TARGET_RANGE_GRADIENT_COLORS,
          null,
          Shader.TileMode.CLAMP
        )
      }
    }

    private fun computeIconDrawableRect() {
      iconDrawables.forEach { iconDrawable ->
        val iconDrawableWidth = iconDrawable.intrinsicWidth
        val iconDrawableHeight = iconDrawable.intrinsicHeight

        // Each icon is centred vertically on its progress line, using the same bottom-up mapping
        // as the fill.
        val iconDrawableTop =
          Math.round(barRect.bottom - iconDrawable.progress * barRect.height() -
            iconDrawableHeight / 2)
        val iconDrawableBottom = iconDrawableTop + iconDrawableHeight

        val iconDrawableLeft: Int
        val iconDrawableRight: Int
        when (iconDrawable.icon.side) {
          IconSide.left -> {
            // A left icon ends past the target overhang plus the padding, so it stays clear of the
            // range edges; right icons mirror this.
            iconDrawableRight = Math.round(barRect.left - targetWidthPx - iconPadding)
            iconDrawableLeft = iconDrawableRight - iconDrawableWidth
          }
          IconSide.right -> {
            iconDrawableLeft = Math.round(barRect.right + targetWidthPx + iconPadding)
            iconDrawableRight = iconDrawableLeft + iconDrawableWidth
          }
        }

        iconDrawable.setBounds(
          iconDrawableLeft,
          iconDrawableTop,
          iconDrawableRight,
          iconDrawableBottom
        )
      }
    }

    /**
     * The order is target range, icon lines and icons, bar background, fill, then border; each
     * later step covers earlier ones where they overlap.
     */
    override fun draw(canvas: Canvas) {
      // Draw range first, so everything else can draw on top of it.
      if (target != null) {
        canvas.drawRect(targetGradientRect, targetGradientPaint)
        canvas.drawRect(targetTopEdgeRect, targetEdgePaint)
        canvas.drawRect(targetBottomEdgeRect, targetEdgePaint)
      }

      // Draw icons before background, so the background can draw on top
      // of them.
      iconDrawables.forEach { iconDrawable ->
        val y = barRect.bottom - iconDrawable.progress * barRect.height()
        canvas.drawLine(
          barRect.left - targetWidthPx,
          y,
          barRect.right + targetWidthPx,
          y,
          iconProgressPaint
        )
        // Each icon is drawn after its line, so it sits on top of it.
        iconDrawable.draw(canvas)
      }

      // Draw background & border
      canvas.drawRoundRect(barRect, barEdgeRadiusPx, barEdgeRadiusPx, barBackgroundPaint)
      // The fill needs both values: progress sets its rectangle, and the gradient supplies the
      // shader that gives its paint its look.
      if (progress != null && gradient != null) {
        canvas.drawRoundRect(barProgressRect, barEdgeRadiusPx, barEdgeRadiusPx, barForegroundPaint)
      }
      canvas.drawRoundRect(barBorderRect, barEdgeRadiusPx, barEdgeRadiusPx, barBorderPaint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
  }

  private class IconDrawable(
    context: Context,
    val icon: Icon
  ) : Drawable() {
    /**
     * Resolved once, from the drawable resource of the icon's kind.
     */
    val inner: Drawable = EnDrawUtil.getDrawable(context, icon.kind.drawableId)

    val progress: Float
      get() {
        return icon.progress
      }

    override fun getIntrinsicWidth() = inner.intrinsicWidth

    override fun getIntrinsicHeight() = inner.intrinsicHeight

    /**
     * Keeps the inner drawable on the same bounds, so it draws where computeIconDrawableRect
     * placed this one.
     */
    override fun onBoundsChange(bounds: Rect) {
      super.onBoundsChange(bounds)
      inner.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    override fun draw(canvas: Canvas) {
      inner.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
      inner.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
      inner.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = inner.opacity
  }

  /**
   * VDOM
   */

  private data class Icon(
    val kind: IconKind,
    val side: IconSide,
    val progress: Float
  ) {
    companion object {
      /**
       * Reads "icon", "side" and "progress"; an unknown icon or side name throws from the enum
       * valueOf.
       */
      val decoder = object : JsonDecoder<Icon> {
        override fun decode(json: Any?): Icon {
          json as JSONObject
          return Icon(
            kind = IconKind.decoder.decode(json["icon"]),
            side = IconSide.decoder.decode(json["side"]),
            progress = floatJsonCodec.decode(json["progress"]).toFloat()
          )
        }
      }
    }
  }

  private enum class IconKind(val drawableId: Int) {
    droplet(R.drawable.vdom__vertical_progress__droplet),
    snowflake(R.drawable.vdom__vertical_progress__snowflake),
    streetview(R.drawable.vdom__vertical_progress__streetview);

    companion object {
      val decoder = object : JsonDecoder<IconKind> {
        override fun decode(json: Any?): IconKind = valueOf(json as String)
      }
    }
  }

  private enum class IconSide {
    left,
    right;

    companion object {
      val decoder = object : JsonDecoder<IconSide> {
        override fun decode(json: Any?): IconSide = valueOf(json as String)
      }
    }
  }

  /**
   * Progress fractions of the bar for the lower and upper marks of the range.
   */
  data class Target(
    val low: Float,
    val high: Float
  ) {
    companion object {
      val decoder = object : JsonDecoder<Target?> {
        override fun decode(json: Any?): Target? {
          json as JSONObject
          return when {
            // isNull is true both for a missing key and for JSON null, so if either bound is
            // absent there is no target and the range is hidden.
            json.isNull("targetLow") || json.isNull("targetHigh") -> null
            else ->
              Target(
                (floatJsonCodec.decode(json.get("targetLow"))),
                (floatJsonCodec.decode(json.get("targetHigh")))
              )
          }
        }
      }
    }
  }
}
