/*
 * Draws a list of rectangles, circles and text onto a canvas, recolors and restacks them as the
 * orchestrator's focus reference changes, and hit-tests taps against them. A focus-change
 * subscription stores the new reference and triggers a redraw. Draw then sorts focused shapes to
 * the end, picks each shape's color, and renders it after translating to its position; text is
 * laid out once and cached. The paint objects are reused across draws, so each color is set just
 * before use. Call destroy to end the subscription.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.SizeF

import com.jalriro.model.sketch.SketchTouchSlop
import com.jalriro.page.vdom.render.Orchestrator

class CanvasDrawable(private val shapes: List<CanvasShape>,
                     orchestrator: Orchestrator): Drawable() {
    /**
     * Created only when there is something to draw; with no shapes there is no subscription and
     * destroy has nothing to dispose.
     */
    private val focusChangeSubscription =
        if (shapes.isNotEmpty()) {
            orchestrator.focusChange.subscribe {
                currentFocusRef = it.get()
                invalidateSelf()
            }
        } else null

    fun destroy() {
        focusChangeSubscription?.dispose()
    }

    var currentFocusRef: String? = null

    private val fillPaint = FillPaint()

    class FillPaint {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).also { it.style = Paint.Style.FILL }

        // Returns the same Paint on every call, so a color set here replaces the color from any
        // earlier call.
        fun getColorFillPaint(color: Int): Paint {
            paint.color = color
            return paint
        }
    }

    class StaticLayoutCache {
        data class StaticLayoutAndSize(val staticLayout: StaticLayout, val size: SizeF)
        private val cache = HashMap<CanvasShape.Text, StaticLayoutAndSize>()

        /**
         * A hit reuses the cached layout and only repaints its color, because focus can change the
         * color but not the text. Entries are never removed from the cache.
         */
        fun getLayout(text: CanvasShape.Text, paintColor: Int): StaticLayoutAndSize {
            var t = cache[text]
            if (t != null) {
                t.staticLayout.paint.color = paintColor
                return t
            } else {
                val str = text.text
                val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
                textPaint.textSize = text.fontSize
                textPaint.color = paintColor
                // The maximum width turns off wrapping, so lines break only at line breaks inside
                // the text.
                val staticLayout =
                    StaticLayout.Builder.obtain(str, 0, str.length, textPaint, Integer.MAX_VALUE)
                        .build()

                // Width is that of the widest line
                t = StaticLayoutAndSize(
                    staticLayout,
                    SizeF(
                        (0 until staticLayout.lineCount)
                            .map { staticLayout.getLineWidth(it) }
                            .reduce { acc, next -> acc.coerceAtLeast(next) },
                        staticLayout.height.toFloat()
                    )
                )
                cache[text] = t
                return t
            }
        }
    }

    private val staticLayoutCache = StaticLayoutCache()

    override fun draw(canvas: Canvas) {
        // Focused shapes are drawn last so they end up on top
        val sortedShapes =
            shapes.sortedWith(compareBy {it.commonProps.isFocused(currentFocusRef) })

        for (shape in sortedShapes) {
            val color = shape.getColor(currentFocusRef)
            if (shape is CanvasShape.Rectangle) {
                canvas.save()
                canvas.translate(shape.commonProps.x, shape.commonProps.y)
                canvas.drawRect(
                    0f, 0f,
                    shape.width,
                    shape.height,
                    fillPaint.getColorFillPaint(color))
                canvas.restore()
            } else if (shape is CanvasShape.Circle) {
                canvas.save()
                canvas.translate(shape.commonProps.x, shape.commonProps.y)
                canvas.drawCircle(0f, 0f,
                    shape.diameter / 2,
                    fillPaint.getColorFillPaint(color))
                canvas.restore()
            } else if (shape is CanvasShape.Text) {
                canvas.save()
                val staticLayoutAndSize = staticLayoutCache.getLayout(shape, color)
                val (linesPaint, size) = staticLayoutAndSize
                // For example, bottomMiddle with a 120x40 layout at (200, 100) translates to (140,
                // 60), which puts the bottom-middle of the text on (200, 100).
                val translateCompX = shape.anchorPoint.additionalTranslationX * size.width
                val translateCompY = shape.anchorPoint.additionalTranslationY * size.height
                canvas.translate(shape.commonProps.x - translateCompX, shape.commonProps.y - translateCompY)
                linesPaint.draw(canvas)
                canvas.restore()
            }
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int =
        PixelFormat.TRANSLUCENT

    /**
     * Scans from the end of the list so that later shapes win where shapes overlap. Text is never
     * hit, a point exactly on a circle's edge counts as a miss, and null means nothing was hit.
     */
    fun click(x: Float, y: Float): CanvasShape? {
        for (shape in shapes.reversed()) {
            if (shape is CanvasShape.Rectangle) {
                if (shape.bounds.contains(x, y)) {
                    return shape
                }
            } else if (shape is CanvasShape.Circle) {
                if (SketchTouchSlop.distance(x, y, shape.commonProps.x, shape.commonProps.y) < shape.diameter / 2) {
                    return shape
                }
            } else if (shape is CanvasShape.Text) {
                continue
            }
        }
        return null
    }
}
