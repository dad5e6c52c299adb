/*
 * Paints a vertical stroked line in one color, with a filled arrowhead pointing up at its top.
 * Both paths are rebuilt in onBoundsChange and only replayed in draw, so nothing appears until
 * bounds have been set.
 */
package com.jalriro.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class EnSubordinatePlaceholderDrawable(private val padding: Float, private val arrow_width: Float, private val arrow_height: Float, stroke_width: Float, fg_color: Int, private val height: Float) : Drawable() {
	private val stroke: Path = Path()
	private val arrow: Path = Path()
	private val fg_stroke: Paint = Paint().apply {
		style = Paint.Style.STROKE
		strokeWidth = stroke_width
		color = fg_color
	}
	private val fg_fill: Paint = Paint().apply {
		style = Paint.Style.FILL
		color = fg_color
	}

	override fun draw(canvas: Canvas) {
		canvas.drawPath(stroke, fg_stroke)
		canvas.drawPath(arrow, fg_fill)
	}

	override fun getOpacity() = PixelFormat.TRANSLUCENT
	override fun setAlpha(alpha: Int) {}
	override fun setColorFilter(colorFilter: ColorFilter?) {}

	override fun onBoundsChange(bounds: Rect) {
		super.onBoundsChange(bounds)
		// rewind empties the paths, so each bounds change starts fresh instead of adding segments
		// to the old ones.
		stroke.rewind()
		arrow.rewind()

		// Vertical line at three quarters of the width, topped by an upward arrow
		val x = bounds.width() * 0.75f
		// The line starts just below the arrowhead's base and ends padding above the fixed height
		// rather than the bounds' bottom; with padding 4, arrow_height 10 and height 40 it runs
		// from y 14 to y 36.
		stroke.moveTo(x, padding + arrow_height)
		stroke.lineTo(x, height - padding)

		// The tip sits at y = padding; the two relative lines reach the base corners at x ±
		// arrow_width/2, arrow_height lower, and close joins them back to the tip.
		arrow.moveTo(x, padding)
		arrow.rLineTo(-arrow_width / 2, arrow_height)
		arrow.rLineTo(arrow_width, 0f)
		arrow.close()
	}
}
