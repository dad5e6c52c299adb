package com.jalriro.ui.sketch

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.jalriro.R
import com.jalriro.util.EnDrawUtil

/**
 * Drawable for drawing the tab background, a line under the tab when it is selected
 * @param context - the context of the application
 */
class TabBackgroundDrawable(context: Context): Drawable() {

    companion object {
        /**
         * The size in DP of the line drawn under the tabs if the tab is selected
         */
        const val selectedBackgroundStrokeWidthDP = 4f
    }

    private val selectedBackgroundStrokeWidthPx = EnDrawUtil.dpToPx(context.resources.displayMetrics, selectedBackgroundStrokeWidthDP)

    /**
     * Property for determining if the tab is selected
     */
    var selected = false
    set(value) {
        field = value
        // Without invalidateSelf the underline would not redraw until something else invalidated
        // the view.
        invalidateSelf()
    }

    private val paint = Paint().also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = selectedBackgroundStrokeWidthPx
        it.color = context.resources.getColor(R.color.enWhite)
    }

    /**
     * Draws a line at the bottom of the tab
     */
    override fun draw(canvas: Canvas) {
        if (selected) {
            // The stroke is centred on the line, so it is raised half the width to keep it inside
            // bounds. For example, 4dp at density 2 is 8px, drawn at bottom - 4.
            canvas.drawLine(bounds.left.toFloat(), bounds.bottom - selectedBackgroundStrokeWidthPx/2, bounds.right.toFloat(),
                bounds.bottom - selectedBackgroundStrokeWidthPx/2, paint)
        }
    }

    /**
     * Only a thin line is painted and the rest stays transparent.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Alpha and colour filters are ignored; the line is always drawn with the fixed paint.
     */
    override fun setAlpha(alpha: Int) { }

    override fun setColorFilter(colorFilter: ColorFilter?) { }

}
