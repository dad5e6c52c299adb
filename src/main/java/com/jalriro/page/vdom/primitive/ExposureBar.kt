/*
 * Provides a vertical exposure slider primitive. A vdom value is reconciled through
 * OnValueChangeReconciliation and sets the rate on a custom View, and dragging that View reports
 * new rates back through the same reconciliation. ExposureBarView owns an ExposureBarDrawable as
 * its background and forwards each rate to it. The drawable then rebuilds its bar, circle and ray
 * rectangles from the rate and its bounds and redraws. Touch handling reads the drawable's
 * mainBarRect, so hit testing depends on the drawable having been given bounds, and rates run from
 * 0 at the bottom to 1 at the top.
 */
package com.jalriro.page.vdom.primitive

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import com.jalriro.page.vdom.diff.FeatureDiff
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.addFeatureId
import org.json.JSONObject
import sdk.pendo.io.Pendo
import kotlin.math.max
import kotlin.math.min

class ExposureBar(orchestrator: Orchestrator) : Primitive() {
    
    override val rootView: View
    private val root = ExposureBarView(orchestrator.context)
    
    init {
        rootView = root
    }
    
    /**
     * Binds the "value" prop and the "onValueChange" event with the float codec, starting at 0.5.
     * Its callback pushes each reconciled rate into the view through the exposureRate setter,
     * which does not fire onValueChange.
     */
    private val exposureRateValue = OnValueChangeReconciliation(
        "value",
        "onValueChange",
        floatJsonCodec,
        INITIAL_EXPOSURE_RATE
    ) { value ->
        root.exposureRate = value
    }
    
    init {
        // Drag results flow back through updateFromNative, so the reconciliation learns about
        // rates the user changed.
        root.onValueChange = { value ->
            exposureRateValue.updateFromNative(value)
        }
    }
    
    /**
     * Applies the current value first, then re-tags the view with addFeatureId only when
     * FeatureDiff reports a change between prev and next.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        exposureRateValue.render(renderPass, next)
        
        val diff = FeatureDiff(prev, next)
        if (diff.hasChanged) {
            root.addFeatureId(diff.next)
        }
    }
    
    /**
     * Only the reconciliation is recycled; the view and its drawable are left as they are.
     */
    override fun destroy(vdom: JSONObject) {
        exposureRateValue.recycle()
    }
    
    
    internal class ExposureBarView(
        context: Context
    ) : View(context) {
        
        private val drawable = ExposureBarDrawable(context)
        var onValueChange: (Float) -> Unit = {}
        
        init {
            background = drawable
        }
        
        /**
         * Unlike onExposureRateValueChange, setting this skips onValueChange, so rates applied
         * from render are not reported back as user input.
         */
        var exposureRate: Float
            get() = drawable.exposureRate
            set(value) {
                drawable.exposureRate = value
            }
        
        private fun onExposureRateValueChange(nextExposureRate: Float) {
            drawable.exposureRate = nextExposureRate
            onValueChange(nextExposureRate)
        }
        
        private var isDragging = false
        
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                // Claims the gesture only when the press lands inside the 20dp-wide, full-height
                // strip. Returning true here is what lets MOVE events arrive, and disallowing
                // intercept keeps a scrolling parent from taking over the drag.
                MotionEvent.ACTION_DOWN -> {
                    if (drawable.mainBarRect.contains(event.x, event.y)) {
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
                // The final position is applied once more before the drag ends, and the click
                // analytic is sent on every UP, whether or not a drag was in progress.
                MotionEvent.ACTION_UP -> {
                    if (isDragging) {
                        handleDrag(event.y)
                        isDragging = false
                    }
                    
                    Pendo.sendClickAnalytic(this)
                }
            }
            
            return false
        }
        
        /**
         * Maps y to a fraction of mainBarRect clamped to 0..1, then inverts it so the top is 1.
         * With top 0 and height 200, y = 50 gives 0.25 and a rate of 0.75, while y = -30 clamps to
         * a rate of 1.
         */
        private fun handleDrag(y: Float) {
            val mainBarRect = drawable.mainBarRect
            val xOffsetPercentage =
                max(0f, min(1f, (y - mainBarRect.top) / mainBarRect.height()))
            onExposureRateValueChange(1 - xOffsetPercentage)
        }
    }
    
    
    private class ExposureBarDrawable(context: Context) : Drawable() {
        
        /**
         * The initializer writes the backing field directly, so the setter, and with it
         * computeExposureRateRect, does not run before the pixel sizes below exist. A rate set
         * before bounds are known is laid out against empty bounds until onBoundsChange recomputes
         * everything.
         */
        internal var exposureRate = INITIAL_EXPOSURE_RATE
            set(value) {
                field = value
                computeExposureRateRect()
                invalidateSelf()
            }
        
        private val barGapPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, BAR_GAP_DP)
        private val circleRadiusPx =
            EnDrawUtil.dpToPx(context.resources.displayMetrics, CIRCLE_RADIUS_DP)
        private val halfRectLenPx =
            EnDrawUtil.dpToPx(context.resources.displayMetrics, HALF_RECT_LENGTH_DP)
        private val mainBarWidthPx =
            EnDrawUtil.dpToPx(context.resources.displayMetrics, MAIN_BAR_WIDTH_DP)
        private val barEdgeRadiusPx =
            EnDrawUtil.dpToPx(context.resources.displayMetrics, BAR_EDGE_RADIUS_DP)
        private val barWidthPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, BAR_WIDTH_DP)
        
        private val barBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
            .apply {
                this.style = Paint.Style.FILL
                this.color = Color.argb(255, 244, 245, 247)
            }
        
        /**
         * Read by ExposureBarView for hit testing and drag mapping, and set only in
         * computeAllRects.
         */
        internal val mainBarRect = RectF()
        private val topBarRect = RectF()
        private val bottomBarRect = RectF()
        private val sunCircle = RectF()
        private val sunBarRect = RectF()
        
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            computeAllRects()
        }
        
        private fun computeAllRects() {
            val centerX = bounds.exactCenterX()
            
            mainBarRect.set(
                centerX - mainBarWidthPx / 2,
                bounds.top.toFloat(),
                centerX + mainBarWidthPx / 2,
                bounds.bottom.toFloat()
            )
            
            computeExposureRateRect()
        }
        
        private fun computeExposureRateRect() {
            val centerX = bounds.exactCenterX()
            val left = centerX - barWidthPx / 2
            val right = centerX + barWidthPx / 2
            
            // py is the distance from the circle centre to the end of each background bar: radius,
            // gap, full ray length, gap. At density 1 that is 6 + 2 + 6 + 2 = 16px.
            val py = 2 * barGapPx + circleRadiusPx + 2 * halfRectLenPx
            val peakPointTop = bounds.top + py
            val peakPointBottom = bounds.bottom - py
            
            // With bounds 0..200 at density 1, the limits are 16 and 184. Rate 0.5 gives 100, rate
            // 0.95 gives 10 and is raised to 16, and rate 0 gives 200 and is capped at 184, so the
            // sun and its rays stay inside the bounds.
            val peakPointY = min(
                (bounds.top + bounds.bottom) * (1 - exposureRate),
                peakPointBottom
            ).coerceAtLeast(peakPointTop) // 最小值 peakPointTop, 最大值 peakPointBottom
            
            topBarRect.set(
                left,
                bounds.top.toFloat(),
                right,
                peakPointY - py
            )
            bottomBarRect.set(
                left,
                peakPointY + py,
                right,
                bounds.bottom.toFloat()
            )
            sunCircle.set(
                centerX - circleRadiusPx,
                peakPointY - circleRadiusPx,
                centerX + circleRadiusPx,
                peakPointY + circleRadiusPx
            )
            // Describes a single ray above the circle; draw rotates it around the circle centre to
            // produce the others.
            sunBarRect.set(
                left,
                peakPointY - circleRadiusPx - barGapPx - 2 * halfRectLenPx,
                right,
                peakPointY - circleRadiusPx - barGapPx
            )
        }
        
        override fun draw(canvas: Canvas) {
            canvas.drawRoundRect(topBarRect, barEdgeRadiusPx, barEdgeRadiusPx, barBackgroundPaint)
            canvas.drawRoundRect(sunCircle, circleRadiusPx, circleRadiusPx, barBackgroundPaint)
            canvas.drawRoundRect(
                bottomBarRect,
                barEdgeRadiusPx,
                barEdgeRadiusPx,
                barBackgroundPaint
            )
            
            // Each pass adds another 45° around the circle centre, giving eight rays. The eight
            // steps total 360°, so the canvas ends back at its starting rotation without save and
            // restore.
            for (i in 0 until 8) {
                canvas.rotate(45f, sunCircle.centerX(), sunCircle.centerY())
                canvas.drawRect(sunBarRect, barBackgroundPaint)
            }
        }
        
        /**
         * Alpha and colour filters are ignored, so the single paint always draws in opaque light
         * grey.
         */
        override fun setAlpha(alpha: Int) {}
        
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        
        @Suppress("DEPRECATION")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
        
        companion object {
            private const val MAIN_BAR_WIDTH_DP = 20f // 触摸区域的宽度
            private const val CIRCLE_RADIUS_DP = 6f // 曝光条圆点半径
            private const val BAR_GAP_DP = 2f // 背景条与曝光条的间隔
            private const val HALF_RECT_LENGTH_DP = 3f // 矩形光线一半的长度
            private const val BAR_EDGE_RADIUS_DP = 2f // 背景条两端圆角的半径
            private const val BAR_WIDTH_DP = 2f // 背景条的宽度
        }
    }
    
    companion object {
        private const val INITIAL_EXPOSURE_RATE = 0.5f
    }
}
