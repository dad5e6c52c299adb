/*
 * Draws one of two prebuilt text labels centered in its bounds, chosen by the on flag: black
 * hide-all text when on, white show-all text when off. Both StaticLayouts are built once at
 * construction from string resources, each only as wide as its measured text.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.jalriro.R
import com.jalriro.util.EnDrawUtil

class ToggleAllDrawable(
    context: Context,
    initState: Boolean
) : Drawable() {
    /**
     * Setting on does not invalidate the drawable, so a redraw must be triggered separately.
     */
    var on = initState

    override fun draw(canvas: Canvas) {
        val height = bounds.height().toFloat()

        val width = bounds.width().toFloat()

        val layout = if (on) hideAllLayout else showAllLayout

        // save and restore keep the translation from carrying into later drawing on the same
        // canvas.
        canvas.save()
        // Offsets by half the leftover space. For example, 200 by 80 bounds and a 120 by 40 layout
        // give (40, 20).
        canvas.translate((width - layout.width) / 2f, (height - layout.height) / 2f)
        layout.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    /**
     * Reported as translucent because only the text pixels are painted.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private val hideTextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.DITHER_FLAG)
        .apply {
            textSize =
                EnDrawUtil.spToPx(context.resources.displayMetrics, 12f)
            color = Color.BLACK
        }

    private val showTextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.DITHER_FLAG)
        .apply {
            textSize =
                EnDrawUtil.spToPx(context.resources.displayMetrics, 12f)
            color = Color.WHITE
        }

    private val hideAll = context.getString(R.string.sticker_filter_two_line_hide_all)

    private val showAll = context.getString(R.string.sitcker_filter_two_line_show_all)

    /**
     * Width comes from the measured text rounded by EnDrawUtil.floatToIntSize, so centered
     * alignment has no extra width to spread into.
     */
    private val hideAllLayout = StaticLayout.Builder
        .obtain(
            hideAll, 0, hideAll.length, hideTextPaint,
            EnDrawUtil.floatToIntSize(
                hideTextPaint.measureText(hideAll)
            )
        )
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setLineSpacing(0f, 1f)
        .setIncludePad(true)
        .build()

    private val showAllLayout = StaticLayout.Builder
        .obtain(
            showAll, 0, showAll.length, showTextPaint,
            EnDrawUtil.floatToIntSize(
                showTextPaint.measureText(showAll)
            )
        )
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setLineSpacing(0f, 1f)
        .setIncludePad(true)
        .build()
}
