/*
 * Draws a horizontal row of colour swatches as the view's background drawable and turns single
 * taps into a selection. The selection is reported to an OnColorChanged listener. A styled
 * attribute picks one of two ColorPickerType renderers, a full-height bar or a circle. Both
 * renderers share paints, a checkerboard for transparent fills and a per-colour cache of tinted
 * checkmarks. Options are appended in order, and the list index is both the drawing slot and the
 * selection value.
 */
package com.jalriro.ui.sketch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.jalriro.R
import com.jalriro.ui.brand.Brand
import com.jalriro.util.EnDrawUtil
import kotlin.math.min

class EnSketchColorPicker(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * fillColor is what selected reports. The stroke is drawn only when strokeColor has non-zero
     * alpha, and checkmarkColor tints the tick shown on the selected swatch.
     */
    class ColorOption(@JvmField val fillColor: Int, internal val strokeColor: Int, internal val checkmarkColor: Int, @JvmField val description: String)
    interface OnColorChanged { fun onColorChanged(option: ColorOption) }
    internal class EnSketchColorPickerDrawable(internal val type: ColorPickerType) : Drawable() {
        /**
         * The same gap sits before the first swatch, between swatches and after the last one.
         */
        internal val margin: Float = type.context.resources.getDimension(R.dimen.skipMedium)
        internal val bounds = RectF()
        /**
         * Index into options. It can point past the end, for example through setSelected's
         * defaultIndex, and then nothing is reported and selected is transparent.
         */
        internal var current: Int = 0
        internal var listener: OnColorChanged? = null
            set(value) { field = value; triggerListener() }
        internal val selected: Int get() = when {
            current >= options.size -> Color.TRANSPARENT
            else -> options[current].fillColor
        }
        internal val options = ArrayList<ColorOption>()
        /**
         * The view width, minus one margin per gap (options + 1), is split evenly. For example,
         * width 500, margin 20 and 4 options give (500 - 100) / 4 = 100. This getter also
         * refreshes bounds, which draw then reads.
         */
        private val swatchWidth: Float get() {
            bounds.set(getBounds())
            return ((bounds.width() - (margin * (options.size + 1))) / options.size)
        }
        fun addOption(option: ColorOption) {
            options.add(option)
            triggerListener()
            invalidateSelf()
        }
        fun setSelected(color: Int, defaultIndex: Int) {
            // EnDrawUtil.match decides equality, so the first matching option wins. Without a
            // match, defaultIndex is used unchecked.
            current = options.indexOfFirst { EnDrawUtil.match(it.fillColor, color) }.takeIf { it != -1 } ?: defaultIndex
            triggerListener()
            invalidateSelf()
        }
        private fun triggerListener() {
            if (current < options.size) {
                listener?.onColorChanged(options[current])
            }
        }
        /**
         * Slots are margin + swatchWidth wide, and a tap in the trailing gap is rejected. With
         * margin 20 and swatch 100, x = 150 gives localX 130 and slot 1, and 130 ≤ 220, so it
         * selects. x = 135 gives localX 115 and slot 0, but 115 > 100, so it is ignored.
         */
        internal fun onTap(e: MotionEvent?): Boolean {
            if (e == null || e.x < margin) return false
            val localX = e.x - margin
            val newCurrent = (localX / (margin + swatchWidth)).toInt()
            if (newCurrent >= options.size) return false
            if (localX > (newCurrent * (margin + swatchWidth)) + swatchWidth) return false
            current = newCurrent
            triggerListener()
            invalidateSelf()
            return true
        }
        /**
         * Alpha and colour filters are ignored, and opacity is always reported as translucent.
         */
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
        override fun draw(canvas: Canvas) {
            // Read first, because swatchWidth also refreshes bounds, which the loop below uses.
            val width = swatchWidth
            var left = bounds.left + margin
            options.forEachIndexed { i, opt ->
                type.draw(canvas, opt, (current == i), left, bounds.top, left + width, bounds.bottom)
                left += margin + width
            }
        }
    }
    /**
     * The paints are shared and recoloured on every draw call, so each renderer sets their colours
     * before use.
     */
    abstract class ColorPickerType(val context: Context) {
        internal val checkmarkCache = CheckmarkCache(context)
        internal val smallSkip = context.resources.getDimension(R.dimen.skipSmall)
        internal val fill = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { style = Paint.Style.FILL }
        internal val stroke = Paint(fill).apply { style = Paint.Style.STROKE; strokeWidth = 3 * context.resources.getDimension(R.dimen.singlePixel) }
        internal val white = Paint(fill).apply { color = ResourcesCompat.getColor(context.resources, R.color.enWhite, null) }
        internal val gray = Paint(fill).apply { color = ResourcesCompat.getColor(context.resources, R.color.enLightGray, null) }
        internal abstract fun draw(canvas: Canvas, opt: ColorOption, selected: Boolean, l: Float, t: Float, r: Float, b: Float)
        /**
         * Tiles the rectangle with smallSkip squares alternating gray and white. Edge tiles are
         * trimmed to r and b with min.
         */
        internal fun drawCheckerboard(canvas: Canvas, l: Float, t: Float, r: Float, b: Float) {
            var i = 0
            var left = l
            while(left < r) {
                var j = 0
                var top = t
                while (top < b) {
                    canvas.drawRect(left, top, min(r, left + smallSkip), min(b, top + smallSkip), if ((i + j) % 2 == 0) gray else white)
                    j++
                    top += smallSkip
                }
                i++
                left += smallSkip
            }
        }
        internal fun drawCheckmark(canvas: Canvas, check: Drawable, l: Float, t: Float, r: Float, b: Float) {
            canvas.save()
            // Centres the checkmark by its intrinsic size, which matches the bounds the cache sets
            // at the origin.
            canvas.translate(l + (r - l - check.intrinsicWidth) / 2, t + (b - t - check.intrinsicHeight) / 2)
            check.draw(canvas)
            canvas.restore()
        }
    }
    class CheckmarkCache(internal val context: Context) {
        internal val cache = SparseArray<Drawable>()
        internal val original: Drawable? = ResourcesCompat.getDrawable(context.resources, R.drawable.sketch_colorpicker_check, null)
        /**
         * Each colour gets its own mutated copy of the checkmark, so tinting one copy leaves the
         * others unchanged. If the resource is missing, null is returned and nothing is cached.
         */
        operator fun get(color: Int): Drawable? = cache[color] ?: (
                original?.constantState?.newDrawable()?.mutate()
                ?.also { it.colorFilter = Brand.getFilter(color); it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
                ?.also { cache.put(color, it) }
        )
    }
    class StrokeLineColorPicker(context: Context) : ColorPickerType(context) {
        private val collapsedHeight = context.resources.getDimension(R.dimen.skipMedium)
        override fun draw(canvas: Canvas, opt: ColorOption, selected: Boolean, l: Float, t: Float, r: Float, b: Float) {
            // Insets the stroke by half its width so the outline stays inside the swatch
            // rectangle.
            val strokeMid = stroke.strokeWidth / 2
            fill.color = opt.fillColor
            stroke.color = opt.strokeColor
            if (selected) {
                // A selected swatch fills its whole slot height and shows the checkmark.
                canvas.drawRect(l, t, r, b, fill)
                if (Color.alpha(opt.strokeColor) != 0) canvas.drawRect(l + strokeMid, t + strokeMid, r - strokeMid, b - strokeMid, stroke)
                checkmarkCache[opt.checkmarkColor]?.also { drawCheckmark(canvas, it, l, t, r, b) }
            } else {
                // An unselected swatch is a bar collapsedHeight tall, centred vertically in the
                // slot.
                val middle = (b - t - collapsedHeight) / 2 + t
                canvas.drawRect(l, middle, r, middle + collapsedHeight, fill)
                if (Color.alpha(opt.strokeColor) != 0) canvas.drawRect(l + strokeMid, middle + strokeMid, r - strokeMid, middle + collapsedHeight - strokeMid, stroke)
            }
        }
    }
    class FillCircleColorPicker(context: Context) : ColorPickerType(context) {
        internal val circle = Path()
        override fun draw(canvas: Canvas, opt: ColorOption, selected: Boolean, l: Float, t: Float, r: Float, b: Float) {
            // A selected circle fills the smaller side of the slot, and an unselected one shrinks
            // by smallSkip.
            val radius = min(b - t, r - l) / 2 - (if (selected) 0f else smallSkip)
            val centerX = (r + l) / 2
            val centerY = (b + t) / 2
            circle.rewind()
            circle.addCircle(centerX, centerY, radius, Path.Direction.CCW)
            // A fully transparent fill is shown as a checkerboard clipped to the circle.
            if (Color.alpha(opt.fillColor) == 0) {
                canvas.save()
                canvas.clipPath(circle)
                drawCheckerboard(canvas, l, t, r, b)
                canvas.restore()
            } else {
                fill.color = opt.fillColor
                canvas.drawPath(circle, fill)
            }
            if (Color.alpha(opt.strokeColor) != 0) {
                val strokeMid = stroke.strokeWidth / 2
                circle.rewind()
                // The path is rebuilt with a radius reduced by half the stroke width so the ring
                // stays inside the fill.
                circle.addCircle(centerX, centerY, radius - strokeMid, Path.Direction.CCW)
                stroke.color = opt.strokeColor
                canvas.drawPath(circle, stroke)
            }
            if (selected) checkmarkCache[opt.checkmarkColor]?.also { drawCheckmark(canvas, it, l, t, r, b) }
        }
    }
    internal val drawable: EnSketchColorPickerDrawable
    internal val detector: GestureDetector
    val selected: Int get() = drawable.selected
    fun addOption(option: ColorOption) = drawable.addOption(option)
    fun setSelected(color: Int, defaultIndex: Int) = drawable.setSelected(color, defaultIndex)
    fun setColorChangeListener(listener: OnColorChanged?) { drawable.listener = listener }
    init {
        // Attribute value 1 selects the bar renderer, and any other value, including unset,
        // selects circles.
        val pickerType = context.obtainStyledAttributes(attrs, R.styleable.EnSketchColorPicker).run { getInt(0, 0).also { recycle() } }
        drawable = EnSketchColorPickerDrawable(when (pickerType) {
            1 -> StrokeLineColorPicker(context)
            else -> FillCircleColorPicker(context)
        })
        // As the background, the drawable's bounds follow the view size, and swatchWidth depends
        // on them.
        background = drawable
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets the detector keep the gesture so that onSingleTapUp
            // fires.
            override fun onDown(e: MotionEvent): Boolean = true
            override fun onSingleTapUp(e: MotionEvent): Boolean { return drawable.onTap(e) }
        })
        // Sample options so layout previews show a populated picker.
        if (isInEditMode) {
            addOption(ColorOption(Color.TRANSPARENT, Color.BLACK, Color.BLACK, "Transparent"))
            addOption(ColorOption(Color.BLACK, Color.GRAY, Color.WHITE, "Black"))
            addOption(ColorOption(Color.RED, Color.TRANSPARENT, Color.RED, "Red"))
            addOption(ColorOption(Color.BLUE, Color.TRANSPARENT, Color.BLUE, "Blue"))
            addOption(ColorOption(Color.GREEN, Color.TRANSPARENT, Color.GREEN, "Green"))
        }
    }
    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
