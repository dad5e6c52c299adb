/*
 * Draws a rounded-rect button fill whose color follows the pressed state. Callers set an
 * Interaction.Color and a corner radius. State changes and setBackgroundColor both go through
 * updateColor to pick the paint color. Bounds changes rebuild the path that draw fills. With no
 * color set, the fill stays the transparent base color.
 */
package com.jalriro.page.vdom.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.jalriro.R
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.util.EnDrawUtil

internal class ColoredButtonBackground(context: Context): Drawable() {

    companion object {

        const val PADDING = 8.0f
    }

    private val baseBackgroundColor = EnDrawUtil.getColor(context.resources, R.color.transparent)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = baseBackgroundColor
        style = Paint.Style.FILL
    }
    private val drawBounds = RectF()
    private val path = Path()
    private val paddingPx = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, PADDING)
    private var interactionColor: Interaction.Color? = null
    private var cornerRadius = 0f

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun isStateful(): Boolean {
        return true
    }

    override fun getPadding(padding: Rect): Boolean {
        // Reports the same padding on all four sides; set returns nothing, so let turns it into
        // the true that means padding exists.
        return padding.set(paddingPx, paddingPx, paddingPx, paddingPx).let { true }
    }

    /**
     * The path is built with the cornerRadius current at this moment, so a radius set later only
     * shows after the next bounds change.
     */
    override fun onBoundsChange(bounds: Rect) {
        drawBounds.set(bounds)
        with (path) {
            reset()
            addRoundRect(drawBounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    /**
     * Always returns true, so the owner redraws on every state change, even when the chosen color
     * did not change.
     */
    override fun onStateChange(state: IntArray): Boolean {
        updateColor(state)
        return true
    }

    fun setBackgroundColor(interactionColor: Interaction.Color) {
        this.interactionColor = interactionColor
        // Applies the new color at once for the current drawable state instead of waiting for the
        // next state change.
        updateColor(state)
        invalidateSelf()
    }

    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        invalidateSelf()
    }

    /**
     * A pressed state uses pressed(), and any other state uses normal. If that value is null, or
     * no color is set, the fill falls back to baseBackgroundColor.
     */
    private fun updateColor(state: IntArray) {
        interactionColor?.let {
            paint.color = when (Interaction.State.fromDrawableState(state)) {
                Interaction.State.pressed -> interactionColor?.pressed()
                else -> interactionColor?.normal
            } ?: baseBackgroundColor
        } ?: run {
            paint.color = baseBackgroundColor
        }
    }
}
