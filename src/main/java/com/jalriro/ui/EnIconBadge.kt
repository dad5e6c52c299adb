/*
 * Draws a badge sized from the view's height and chosen by the simplified badge state: a ringed
 * dot, or a ringed pill holding a count. The colour setters and setState only store values and
 * invalidate; onDraw works out all the geometry.
 */
package com.jalriro.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.jalriro.util.ENBadgeState

/**
 * The badge drawn on an icon: nothing (unbadged), a dot (badged) or a pill with a count
 * (numbered), in the tint colour and ringed with the background colour.
 */
class EnIconBadge(context: Context) : View(context) {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * setBackgroundColor is overridden to set this ring colour instead of the view's background.
     */
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val rect = RectF()

    var state: ENBadgeState = ENBadgeState.UNBADGED
        private set

    fun setTintColor(color: Int) {
        fill.color = color
        invalidate()
    }

    override fun setBackgroundColor(color: Int) {
        ring.color = color
        invalidate()
    }

    fun setTextColor(color: Int) {
        text.color = color
        invalidate()
    }

    fun setState(state: ENBadgeState, animated: Boolean) {
        val changed = state != this.state
        this.state = state
        invalidate()
        // Pops in by scaling from 0 to 1 over 200 ms, but only when asked to, when the state
        // changed, and when it now shows something.
        if (animated && changed && state != ENBadgeState.UNBADGED) {
            scaleX = 0f
            scaleY = 0f
            animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        // The ring width is a tenth of the height.
        val border = h / 10
        when (val s = state.simplified()) {
            is ENBadgeState.NUMBERED -> {
                val label = if (s.num > 99) "99+" else s.num.toString()
                text.textSize = h * 0.6f
                // At least as wide as it is tall, so short labels give a circle, and never wider
                // than the view: with h 20 and "5" about 7 wide, 7 + 10 = 17, so the width is 20.
                val w = maxOf(h, text.measureText(label) + h / 2).coerceAtMost(width.toFloat())
                rect.set(0f, 0f, w, h)
                canvas.drawRoundRect(rect, h / 2, h / 2, ring)
                rect.inset(border, border)
                canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, fill)
                // Centred vertically by moving the baseline by half of ascent plus descent.
                canvas.drawText(label, w / 2, h / 2 - (text.descent() + text.ascent()) / 2, text)
            }
            ENBadgeState.BADGED -> {
                // The dot's radius is a quarter of the height, ringed by the border width.
                canvas.drawCircle(h / 2, h / 2, h / 4 + border, ring)
                canvas.drawCircle(h / 2, h / 2, h / 4, fill)
            }
            else -> {}
        }
    }
}
