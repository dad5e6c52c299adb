/*
 * Draws a circular progress ring: a gray background ring, filled clockwise from the bottom by a
 * blue sweep gradient and framed by thin borders. An optional outer target track is shaded around
 * its range and marked by two black strikes. Setting trackThicknessPx or target rebuilds every
 * rect and gradient through computeRects, which also runs on bounds changes. Setting progress only
 * invalidates. draw reads only the precomputed rects and shaders, so they must reflect the current
 * bounds, thickness and target.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import com.jalriro.util.EnDrawUtil
import kotlin.math.min
import kotlin.math.sqrt

/**
 * A Drawable for the circular progress bar, with an optional target range drawn around it.
 */
internal class CircleProgressDrawable(context: Context) : Drawable() {
    /**
     * Outermost square, sized from the shorter side of the bounds. When a target is set, the
     * target track occupies its outer band.
     */
    private val targetRect = RectF()

    internal val mainOuterRect = RectF() // entire circle
    internal val mainInnerRect = RectF() // inner circle containing child circle

    internal val childRect = RectF() // the center circle

    internal var trackThicknessPx: Float = 0f
        // should be set in code, not xml
        set(value) {
            // Every track-drawn paint shares this width. The border paint keeps its own width from
            // the dp constant.
            field = value
            targetStrikePaint.strokeWidth = value
            targetBackgroundPaint.strokeWidth = value
            mainBackgroundPaint.strokeWidth = value
            mainPaint.strokeWidth = value
            mainStartAndEndPaint.strokeWidth = value
            computeRects()
            invalidateSelf()
        }

    /** Target range as fractions (0..1) of the circle; null draws no target */
    internal var target: CircleProgressTarget? = null
        set(value) {
            field = value
            computeRects()
            invalidateSelf()
        }

    /**
     * Fraction of a full turn, where 1 is a whole circle. Null draws no progress arc. Only
     * invalidation is needed because no rect depends on it.
     */
    internal var progress: Float? = null
        set(value) {
            field = value
            invalidateSelf()
        }

    private val targetStrikePaint: Paint
    private val targetBackgroundPaint: Paint
    private val mainBackgroundPaint: Paint
    private val mainBorderPaint: Paint
    private val mainPaint: Paint
    private val mainStartAndEndPaint: Paint

    private val mainBorderThicknessPx: Int

    private val targetStrokeRect = RectF()
    private val mainStrokeRect = RectF()

    /**
     * Reported as translucent because draw paints only arcs and leaves the rest of the bounds
     * untouched.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    init {
        // The border thickness is converted to whole pixels once for this drawable.
        mainBorderThicknessPx = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, MAIN_BORDER_THICKNESS_DP)

        targetStrikePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        targetStrikePaint.style = Paint.Style.STROKE
        targetStrikePaint.color = TARGET_STRIKE_BLACK

        targetBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        targetBackgroundPaint.style = Paint.Style.STROKE

        mainBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mainBackgroundPaint.style = Paint.Style.STROKE
        mainBackgroundPaint.color = MAIN_BACKGROUND_COLOR

        mainBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mainBorderPaint.style = Paint.Style.STROKE
        mainBorderPaint.color = MAIN_BORDER_COLOR
        mainBorderPaint.strokeWidth = mainBorderThicknessPx.toFloat()

        mainPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mainPaint.style = Paint.Style.STROKE

        mainStartAndEndPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mainStartAndEndPaint.isAntiAlias = true
        mainStartAndEndPaint.style = Paint.Style.STROKE
        mainStartAndEndPaint.color = MAIN_BORDER_COLOR
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        computeRects()
    }

    private fun computeRects() {
        // For example, bounds of 200x120 give a 120 square.
        val measured = min(bounds.height(), bounds.width())

        targetRect.set(bounds.left.toFloat(), bounds.top.toFloat(), measured.toFloat(), measured.toFloat())

        // Main circle is a circle in a circle
        mainOuterRect.set(targetRect)
        // Leave room for the target track, or half the border when there is no target
        val inset = if (target != null) trackThicknessPx else mainBorderThicknessPx.toFloat() / 2
        // With trackThicknessPx 10 and a target, a 120 square becomes a 100 main circle. Without a
        // target it shrinks only by half the border, so the outer border stroke stays inside the
        // square.
        mainOuterRect.inset(inset, inset)

        mainInnerRect.set(mainOuterRect)
        // The inset applies to both sides, so the inner circle is two tracks smaller: 100 becomes
        // 80.
        mainInnerRect.inset(trackThicknessPx, trackThicknessPx)

        // For a diameter of 80 the inset is about 11.72, leaving a square of side about 56.57
        // inscribed in the inner circle.
        val childCircleInset = childRectInset(mainInnerRect.width())

        childRect.set(mainInnerRect)
        childRect.inset(childCircleInset, childCircleInset)

        // Strokes are centered on the rect, so inset by half the track
        targetStrokeRect.set(targetRect)
        // A stroke of width t centered on this rect covers exactly the outer t pixels of
        // targetRect.
        targetStrokeRect.inset(trackThicknessPx / 2.0f, trackThicknessPx / 2.0f)
        mainStrokeRect.set(mainOuterRect)
        mainStrokeRect.inset(trackThicknessPx / 2.0f, trackThicknessPx / 2.0f)

        // Gradients are rotated so they start at the bottom of the circle
        val mainGradient = SweepGradient(mainOuterRect.centerX(), mainOuterRect.centerY(), MAIN_GRADIENT_COLORS, null)
        val matrix = Matrix()
        // A SweepGradient starts at 3 o'clock. Rotating it 90 degrees moves the start to the
        // bottom, matching the arcs that begin at 90 degrees.
        matrix.preRotate(90f, mainOuterRect.centerX(), mainOuterRect.centerY())
        mainGradient.setLocalMatrix(matrix)
        mainPaint.shader = mainGradient
        val tgt = target
        if (tgt != null) {
            val center = (tgt.low + tgt.high) / 2
            // Light sits at 0, the midpoint and 1, and dark sits at each target edge. For low 0.2
            // and high 0.4 the positions are 0, 0.2, 0.3, 0.4, 1. Positions must ascend, which
            // holds when 0 <= low <= high <= 1.
            val positions = floatArrayOf(0f, tgt.low, center, tgt.high, 1f)
            val targetGradient = SweepGradient(targetRect.centerX(), targetRect.centerY(), TARGET_GRADIENT_COLORS, positions)
            val targetGradientMatrix = Matrix()
            targetGradientMatrix.preRotate(90f, targetRect.centerX(), targetRect.centerY())
            targetGradient.setLocalMatrix(targetGradientMatrix)
            targetBackgroundPaint.shader = targetGradient
        }
    }

    override fun draw(canvas: Canvas) {
        val tgt = target
        if (tgt != null) { // target draw
            // Fractions become degrees measured clockwise from the bottom. With low 0.25, the arc
            // below starts at 90 + 90 = 180, the 9 o'clock point.
            val startAngle: Float = tgt.low * 360f
            val endAngle: Float = tgt.high * 360f
            // Each strike below is a 2 degree arc that starts one degree early, so it is centered
            // on its range edge.
            val sweepAngle = endAngle - startAngle
            // Actual range
            canvas.drawArc(targetStrokeRect, 90 + startAngle, sweepAngle, false, targetBackgroundPaint)
            // Bottom Strike
            canvas.drawArc(targetStrokeRect, 89 + startAngle, 2F, false, targetStrikePaint)
            // Top Strike
            canvas.drawArc(targetStrokeRect, 89 + endAngle, 2F, false, targetStrikePaint)
        }

        // Background full circle
        canvas.drawArc(mainStrokeRect, 0f, 360f, false, mainBackgroundPaint)

        // When progress is null, the arc is skipped and isComplete stays null, so no cap is drawn.
        val isComplete: Boolean? = progress?.run {
            val progressSweepAngle = 360 * this
            // Progress 0.5 gives a 180 degree sweep, filling from the bottom clockwise to the top.
            canvas.drawArc(mainStrokeRect, 90f, progressSweepAngle, false, mainPaint)
            // Roundoff error might keep a full circle just short of 360
            progressSweepAngle > 359f
        }

        // Draw the border, use stroke so it automatically draws 50/50 in/out of the main progress circle.
        canvas.drawArc(mainOuterRect, 0f, 360f, false, mainBorderPaint)
        // The two borders sit on the main ring's outer and inner edges, and each stroke straddles
        // its edge.
        canvas.drawArc(mainInnerRect, 0f, 360f, false, mainBorderPaint)

        // Only when the sweep exceeds 359 degrees is a 2 degree border-colored mark drawn,
        // centered at the bottom where the ring starts and ends.
        if (isComplete == true) {
            // overlay the cap
            canvas.drawArc(mainStrokeRect, 89f, 2f, false, mainStartAndEndPaint)
        }
    }

    /**
     * Alpha and color filters are ignored, so the paints keep their fixed colors.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    companion object {
        // The border around the entire progress bar
        private const val MAIN_BORDER_THICKNESS_DP = 1f

        private const val TARGET_STRIKE_BLACK = Color.BLACK
        private val MOISTURE_BLUE_LIGHT = Color.argb(255, 0, 217, 255)
        private val MOISTURE_BLUE_MID = Color.argb(255, 0, 160, 254)
        private val MOISTURE_BLUE_DARK = Color.argb(255, 64, 125, 254)

        private val MAIN_BACKGROUND_COLOR = Color.argb(255, 244, 245, 247)
        private val MAIN_BORDER_COLOR = Color.argb(255, 204, 204, 204)

        private val TARGET_GRAY_DARK = Color.argb(255, 244, 245, 247)
        private val TARGET_GRAY_LIGHT = Color.argb(255, 255, 255, 255)
        private val MAIN_GRADIENT_COLORS = intArrayOf(MOISTURE_BLUE_LIGHT, MOISTURE_BLUE_MID, MOISTURE_BLUE_DARK)
        private val TARGET_GRADIENT_COLORS = intArrayOf(TARGET_GRAY_LIGHT, TARGET_GRAY_DARK,
                TARGET_GRAY_LIGHT, TARGET_GRAY_DARK, TARGET_GRAY_LIGHT)

        private fun childRectInset(circleDiameter: Float): Float {
            // This returns (d - d/√2) / 2, the per-side inset that leaves the square inscribed in
            // a circle of diameter d.
            return (circleDiameter - sqrt(circleDiameter * circleDiameter / 2)) / 2
        }
    }
}
