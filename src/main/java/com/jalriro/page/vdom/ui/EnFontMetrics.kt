package com.jalriro.page.vdom.ui

import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

/**
 * Each measure call overwrites every field on this same instance and returns it for chaining.
 */
internal class EnFontMetrics {
    companion object {
        private const val NUMBERS = "0123456789"
        /**
         * Capital letters whose top gives the cap height.
         */
        private const val TEXT = "MXAET"
    }

    /**
     * The size of the text, the hint is not included.
     */
    var textSize: Float = 0F

    /**
     * The max distance from baseline to top of any glyph, including hint and
     * leading.
     */
    var top: Float = 0F

    /**
     * The recommended distance from baseline to top of glyph, usually just the
     * ascent() + hint part.
     */
    var ascent: Float = 0F

    /**
     * The capital height of the font.
     */
    var capHeight: Float = 0F

    /**
     * The recommended distance from baseline to bottom of descender + hint.
     */
    var descent: Float = 0F

    /**
     * The max distance from baseline to bottom of any glyph.
     */
    var bottom: Float = 0F

    /**
     * The suggested val for line height, contains hint and leading.
     */
    var lineHeight: Float = 0F

    private val bounds = Rect()
    private val metrics = Paint.FontMetrics()

    fun measureForNumbers(paint: TextPaint): EnFontMetrics {
        measure(paint, NUMBERS)

        return this
    }

    fun measureForText(paint: TextPaint, text: String? = null): EnFontMetrics {
        // A null text falls back to the capital-letter sample.
        measure(paint, text ?: TEXT)

        return this
    }

    private fun measure(paint: TextPaint, measureText: String) {
        textSize = paint.textSize
        paint.getTextBounds(measureText, 0, measureText.length, bounds)
        paint.getFontMetrics(metrics)

        // FontMetrics gives top and ascent as negative values above the baseline. Negating them
        // makes every field a positive distance.
        top = -metrics.top
        ascent = -metrics.ascent
        descent = metrics.descent
        bottom = metrics.bottom

        // For example, top 20 and bottom 5 give a line height of 25.
        lineHeight = top + bottom

        // bounds.top is negative for glyphs rising above the baseline, so its negation is the
        // tallest sample glyph's height.
        capHeight = -bounds.top.toFloat()
    }
}
