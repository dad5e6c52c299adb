/*
 * Provides a horizontal picker that draws a bold "Aa" sample for each TextSize value in
 * equal-width cells and lets the user tap one to select it. The view hands drawing and state to
 * its inner drawable, which is set as its background. Touches go through a GestureDetector to the
 * drawable's onTap, which maps the tap x to a cell and sets selected. The selected setter notifies
 * the OnTextSizeChanged listener and invalidates, so draw repaints the chosen cell in the
 * highlight color. Text layouts are rebuilt in onBoundsChange whenever the drawable is resized,
 * and draw reuses them.
 */
package com.jalriro.ui.sketch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.jalriro.R
import com.jalriro.model.sketch.serializable.SerializableTextPaint.TextSize
import com.jalriro.util.EnDrawUtil

class EnSketchTextSizePicker(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnTextSizeChanged {
        fun onTextSizeChanged(textSize: TextSize)
    }

    internal val drawable: EnSketchTextSizePickerDrawable
    internal val detector: GestureDetector

    init {
        drawable = EnSketchTextSizePickerDrawable(context)
        setBackgroundDrawable(drawable)
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return drawable.onTap(e)
            }

            // Returning true claims the gesture. If this returned false, onTouchEvent would reject
            // the down event and the later tap-up would never reach onSingleTapUp.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })
    }

    /**
     * State is held in the drawable, so setting a non-null value here also fires the listener.
     */
    var selected: TextSize?
        get() = drawable.selected
        set(value) {
            drawable.selected = value
        }

    fun setOnTextSizeChangedListener(listener: OnTextSizeChanged?) {
        drawable.listener = listener
    }

    fun setHighlightColor(@ColorInt color: Int) {
        drawable.highlightColor = color
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return detector.onTouchEvent(event)
    }

    class EnSketchTextSizePickerDrawable(context: Context) : Drawable() {

        internal val values: Array<TextSize> = TextSize.VALUES
        private val paints: Array<TextPaint>
        private var debugPaint: Paint
        @ColorInt internal val normalColor: Int
        @ColorInt internal var highlightColor = Color.RED
            set(value) {
                field = value
                invalidateSelf()
            }
        internal lateinit var layout: Array<StaticLayout>
        /**
         * The listener is notified before the field changes and on every non-null assignment,
         * including reselecting the current size; assigning null only clears the highlight without
         * a callback.
         */
        var selected: TextSize? = null
            set(selected) {
                selected?.let {
                    listener?.onTextSizeChanged(it)
                }
                field = selected
                invalidateSelf()
            }
        internal var listener: OnTextSizeChanged? = null

        init {
            normalColor = ResourcesCompat.getColor(context.resources, R.color.enGray3, null)
            debugPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                style = Paint.Style.FILL
                color = Color.RED
            }
            val typeface = Typeface.DEFAULT_BOLD
            val singlePixel = context.resources.getDimension(R.dimen.singlePixel)
            paints = Array(values.size) { i ->
                TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                    style = Paint.Style.FILL
                    this.typeface = typeface
                    textSize = values[i].getSize(context)
                    // Stroke width scales with text size so extra_large gets exactly singlePixel;
                    // for example, a size half of extra_large gets half a singlePixel. It only
                    // matters when a selected cell switches to STROKE style.
                    strokeWidth = singlePixel * textSize / TextSize.extra_large.getSize(context)
                }
            }
        }

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            val width = bounds.width()
            // This is an integer cell width: for example, 400px bounds with four sizes gives 100px
            // per cell, and each layout centers "Aa" within its cell.
            val cellWidth = width / values.size
            layout = Array(values.size) { i ->
                StaticLayout.Builder.obtain("Aa", 0, 2, paints[i], cellWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0f, 1.25f)
                    .setIncludePad(true).build()
            }
        }

        override fun draw(canvas: Canvas) {
            val width = bounds.width().toFloat()
            val height = bounds.height().toFloat()
            val cellWidth = width / values.size
            // The last layout sets one shared baseline for all sizes: for example, height 100, a
            // first baseline of 40 and topPadding 5 give (100 + 40) / 2 + 5 = 75.
            val referenceLayout = layout[layout.size - 1]
            val baseline = (height + referenceLayout.getLineBaseline(0)) / 2f + referenceLayout.topPadding
            for (i in values.indices) {
                // Paints are mutated on each draw, so style and color are reset in every branch,
                // including unselected cells.
                val paint = layout[i].paint
                if (values[i] == selected) {
                    // A highlight matching white is swapped for a black outline instead of a white
                    // fill.
                    if (EnDrawUtil.match(Color.WHITE, highlightColor)) {
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.BLACK
                    } else {
                        paint.style = Paint.Style.FILL
                        paint.color = highlightColor
                    }
                } else {
                    paint.style = Paint.Style.FILL
                    paint.color = normalColor
                }
                canvas.save()
                // Shifts each cell right by its index and vertically so its own first baseline
                // lands on the shared baseline.
                canvas.translate(i * cellWidth, baseline - layout[i].getLineBaseline(0))
                layout[i].draw(canvas)
                canvas.restore()
            }
        }

        fun onTap(e: MotionEvent?): Boolean {
            // The tap x is divided by the cell width and truncated to pick the cell: for example,
            // x 250 with 100px cells selects index 2. Taps past the right edge fall outside
            // values.indices and return false.
            val itemWidth = bounds.width().toFloat() / values.size
            val tapIndex = ((e?.x ?: -1f) / itemWidth).toInt()
            if (tapIndex in values.indices) {
                selected = values[tapIndex]
                invalidateSelf()
                return true
            }
            return false
        }

        override fun setAlpha(alpha: Int) {
            // Ignore alpha. We don't support alpha here.
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // Ignore color filters. We don't support color filters here.
        }

        /**
         * Reports translucent because only the glyphs are painted, leaving the rest of the bounds
         * transparent.
         */
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        companion object {
            private const val DEBUG = false
        }
    }
}
