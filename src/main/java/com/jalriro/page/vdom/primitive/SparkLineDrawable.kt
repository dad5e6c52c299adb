/*
 * Draws a smoothed spark line inside its bounds, with a hollow ring at the first point and an
 * optional filled dot at the last point. Point coordinates are fractions of the drawing area.
 * SparkLineInterpolator turns them into a curve in unit space, and drawMatrix, rebuilt on every
 * bounds change, maps that curve into the bounds inset by the marker size, flipping y so that 0 is
 * the bottom. Setting points rebuilds both the curve and its transformed copy, while blanks, color
 * and showEndCircle only request a redraw.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics

import com.jalriro.util.EnDrawUtil

internal class SparkLineDrawable(metrics: DisplayMetrics) : Drawable() {
    private val circleRadiusPx = EnDrawUtil.dpToPx(metrics, CIRCLE_RADIUS_DP)
    private val circleBorderPx = EnDrawUtil.dpToPx(metrics, CIRCLE_BORDER_DP)
    private val lineThicknessPx = EnDrawUtil.dpToPx(metrics, LINE_THICKNESS_DP)

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.BLACK
        strokeWidth = lineThicknessPx
    }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = Color.BLACK
        strokeWidth = circleBorderPx
    }

    /**
     * The radius is half a border wider than circleRadiusPx, so a stroke of circleBorderPx centred
     * on this circle covers exactly the band from circleRadiusPx to circleRadiusPx plus the
     * border.
     */
    private val circlePath = Path().apply {
        addCircle(0f, 0f, circleRadiusPx + (circleBorderPx / 2), Path.Direction.CCW)
    }

    private val interpolator = SparkLineInterpolator()

    private val drawPathBounds = RectF()
    private val drawMatrix = Matrix()
    private val drawPath = Path()

    internal var points: List<PointF>
        get() = interpolator.points
        set(value) {
            // The interpolator must be updated first, because invalidateDrawPath transforms the
            // interpolator's freshly rebuilt path with the current matrix.
            interpolator.points = value
            invalidateDrawPath()
            invalidateSelf()
        }

    internal var blanks: List<Blank> = emptyList()
        set(value) {
            field = value
            invalidateSelf()
        }

    internal var color: Int = Color.BLACK
        set(value) {
            field = value
            linePaint.color = value
            circlePaint.color = value
            invalidateSelf()
        }

    internal var showEndCircle: Boolean = true
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        drawPathBounds.set(bounds)
        // Insetting by the full marker size keeps a ring drawn at an edge point inside the bounds.
        // For example, with a 4 px radius and a 2 px border, bounds of 0,0,100,50 become
        // 6,6,94,44.
        drawPathBounds.inset(circleRadiusPx + circleBorderPx, circleRadiusPx + circleBorderPx)
        drawMatrix.run {
            reset()
            preTranslate(drawPathBounds.left, drawPathBounds.bottom)
            // The combined matrix maps unit x to left + x * width and unit y to bottom - y *
            // height, so the path agrees with transformX and transformY.
            preScale(drawPathBounds.width(), -drawPathBounds.height())
        }
        invalidateDrawPath()
    }

    override fun draw(canvas: Canvas) {

        if (points.isEmpty()) return

        val startX = transformX(points[0].x)
        val startY = transformY(points[0].y)

        // draw line
        canvas.apply {
            save()
            translate(startX, startY)
            // Cutting out the ring's area keeps the line from showing through the hollow start
            // ring.
            differenceClipPath(circlePath)
            translate(-startX, -startY)
            for (blank in blanks) {
                val start = transformX(blank.start)
                val end = transformX(blank.end)
                // Each blank removes a full-height vertical strip between its transformed start
                // and end x. This cuts a gap into the line without affecting the circles, which
                // are drawn after restore.
                differenceClipRect(start, bounds.top.toFloat(), end, bounds.bottom.toFloat())
            }
            drawPath(drawPath, linePaint)
            restore()
        }

        // draw first circle
        canvas.apply {
            save()
            translate(startX, startY)
            // circlePaint is shared by both markers, so its style is set before each use: a stroke
            // here for the hollow start ring, and fill-and-stroke below for the solid end dot.
            circlePaint.style = Paint.Style.STROKE
            drawPath(circlePath, circlePaint)
            restore()
        }

        // draw last joint
        if (showEndCircle) {
            val last = points.last()
            val lastX = transformX(last.x)
            val lastY = transformY(last.y)
            canvas.apply {
                save()
                translate(lastX, lastY)
                circlePaint.style = Paint.Style.FILL_AND_STROKE
                drawPath(circlePath, circlePaint)
                restore()
            }
        }
    }

    private fun transformX(x: Float): Float {
        return drawPathBounds.left + x * drawPathBounds.width()
    }

    private fun transformY(y: Float): Float {
        return drawPathBounds.bottom - y * drawPathBounds.height()
    }

    private fun invalidateDrawPath() {
        interpolator.path.transform(drawMatrix, drawPath)
    }

    /**
     * Alpha and colour filters are ignored; only the color property changes the paints.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        const val CIRCLE_RADIUS_DP = 2f
        const val CIRCLE_BORDER_DP = 1f
        const val LINE_THICKNESS_DP = 1f
    }
}
