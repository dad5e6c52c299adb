/*
 * Renders multiline text as a vdom primitive through BalancedTextView, a ViewGroup that wraps one
 * TextView. Reconcilers map the text, color, appearance.fontFace and appearance.fontSize keys onto
 * the view. Each property setter updates the TextView and also a TextLayoutBuilder that mirrors
 * its text settings. The builder is used only during measurement: when the width is AT_MOST and
 * the text wraps to exactly two lines, the view searches for the narrowest width that still gives
 * two lines and measures the TextView at that width. The result is cached for the last width,
 * text, typeface and size.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.FontFace
import com.jalriro.util.EnDrawUtil
import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder
import kotlin.math.min
import org.json.JSONObject

internal class MultilineTextPrimitive(val orchestrator: Orchestrator): Primitive() {
    override val rootView = BalancedTextView(orchestrator.context)

    /**
     * The four reconcilers render and recycle together. The color falls back to the TextView's
     * color at construction, and the font size falls back to 0.
     */
    private val recons = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler("text", ValueReconciler(stringJsonCodec, ""))
        ) { str: String -> rootView.text = str },
        ImperativeReconciliation(
            AtKeyReconciler("color", ValueReconciler(rgbaColorJsonCodec, rootView.color))
        ) { color -> rootView.color = color },
        ImperativeReconciliation(
            AtKeyReconciler(
                "appearance",
                AtKeyReconciler("fontFace", ValueReconciler(FontFace.codec, FontFace.regular))
            )
        ) { fontFace -> rootView.typeface = fontFace.typeface },
        ImperativeReconciliation(
            AtKeyReconciler(
                "appearance",
                AtKeyReconciler("fontSize", ValueReconciler(FontSizeJsonDecoder(orchestrator.context), 0F))
            )
        ) { fontSize -> rootView.fontSize = fontSize }
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
    }

    class BalancedTextView(context: Context): ViewGroup(context) {
        /**
         * Padding is zeroed so that the width given to the TextView matches the width the builder
         * lays text out in.
         */
        private val textView = TextView(context)
            .also { addView(it) }
            .apply { setPadding(0,0,0,0) }

        private val textLayoutBuilder = TextLayoutBuilder()
        private val sizeCache = CachedLineBreak()

        /**
         * View title text accessor that delegates to the internal TextView.
         */
        var text: String
            set(value) {
                textView.text = value
                // This reads back through the getter, so the TextView must be set first.
                textLayoutBuilder.setText(text)
            }
            get() = textView.text.toString()

        /**
         * View title text color accessor that delegates to the internal TextView.
         */
        var color: Int
            set(value) {
                textView.setTextColor(value)
                textLayoutBuilder.setTextColor(value)
            }
            get() = textView.currentTextColor

        /**
         * View title text size accessor that delegates to the internal TextView.
         */
        var fontSize: Float
            set(value) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
                // The builder takes an Int size, so the float pixel size is converted. The
                // TextView keeps the exact float.
                textLayoutBuilder.setTextSize(EnDrawUtil.floatToIntOffset(value))
            }
            get() = textView.textSize

        var typeface: Typeface
            set(value) {
                textView.typeface = value
                textLayoutBuilder.setTypeface(value)
            }
            get() = textView.typeface

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            when (MeasureSpec.getMode(widthMeasureSpec)) {
                MeasureSpec.AT_MOST -> {
                    val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
                    val result = textLayoutBuilder
                        .setWidth(measuredWidth)
                        .build()
                    // If build() returns null, lineCount is null and the plain measurement path is
                    // taken.
                    val lineCount = result?.lineCount
                    // Balancing applies only to exactly two wrapped lines. Text with an explicit
                    // newline, one line, or three or more lines is measured as given. Example: if
                    // 300px wraps to two lines and the search finds 220px, the TextView is
                    // measured at exactly 220px.
                    if (lineCount == 2 && !(text.contains('\n'))) {

                        val cachedWidth = sizeCache.getCachedLineBreakWidth(measuredWidth, text, typeface, fontSize, textLayoutBuilder)
                        // This keeps the balanced width from exceeding the space offered.
                        val smallestWidth = min(measuredWidth, cachedWidth)
                        val widthSpec = MeasureSpec.makeMeasureSpec(smallestWidth, MeasureSpec.EXACTLY)
                        measureChild(textView, widthSpec, heightMeasureSpec)
                    }
                    else {
                        measureChild(textView, widthMeasureSpec, heightMeasureSpec)
                    }
                }
                MeasureSpec.EXACTLY,
                MeasureSpec.UNSPECIFIED -> {
                    measureChild(textView, widthMeasureSpec, heightMeasureSpec)
                }
            }
            setMeasuredDimension(textView.measuredWidth, textView.measuredHeight)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // The TextView is laid out again only when this view's bounds change, and it fills
            // them.
            if(changed) {
                textView.layout(0,0, r - l, b - t)
            }
        }

        class CachedLineBreak {
            data class CachedValues(
                val cachedWidth: Int,
                val forWidth: Int,
                val forText: String,
                val forTypeface: Typeface,
                val forFontSize: Float
            ) {
                /**
                 * This returns the cached width only when all four inputs equal the ones it was
                 * computed for.
                 */
                fun hit(width: Int, string: String, typeface: Typeface, fontSize: Float): Int? {
                    return if (
                        width == forWidth &&
                        string == forText &&
                        typeface == forTypeface &&
                        fontSize == forFontSize
                    ) {
                        cachedWidth
                    } else {
                        null
                    }
                }
            }

            /**
             * This is a single-entry cache, so any change of input replaces it.
             */
            var cachedValues: CachedValues? = null

            /**
             * This finds the smallest width in [lo, hi] that gives at most two lines. More than
             * two lines at mid searches wider; otherwise it searches narrower. When lo passes hi,
             * lo is the first width that fits. A null layout counts as zero lines. Example: lo=0,
             * hi=300, mid=150 gives three lines, so lo=151; mid=225 gives two lines, so hi=224,
             * and so on. The builder is left at the last probed width, and onMeasure sets the
             * width again before each build.
             */
            private fun binarySearchForRightWidth(lo: Int, hi: Int, textLayoutBuilder: TextLayoutBuilder): Int {
                if(lo > hi) {
                    return lo
                }
                var mid = ((hi-lo)/2)+lo
                val lineCount = textLayoutBuilder.setWidth(mid).build()?.lineCount ?: 0
                return if(lineCount > 2) {
                    binarySearchForRightWidth(mid+1, hi, textLayoutBuilder)
                } else {
                    binarySearchForRightWidth(lo, mid-1, textLayoutBuilder)
                }
            }

            /**
             * On a miss, this searches from 0 to width and stores the result with its inputs.
             */
            fun getCachedLineBreakWidth(width: Int, text: String, typeface: Typeface, fontSize: Float, builder: TextLayoutBuilder) = cachedValues
                ?.hit(width, text, typeface, fontSize)
                ?: binarySearchForRightWidth(0, width, builder)
                    .also { newVal ->
                        cachedValues = CachedValues(newVal, width, text, typeface, fontSize)
                    }
        }
    }
}
