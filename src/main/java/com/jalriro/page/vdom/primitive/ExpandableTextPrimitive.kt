/*
 * Renders collapsible styled text from vdom JSON. When collapsed, the text is cut at a character
 * or line limit and ends with an ellipsis plus a "read more" span, and a tap expands it. When
 * expanded, an optional "read less" span is appended and a tap collapses it. Each reconciliation
 * writes fields on the inner view and calls refreshText, which rebuilds the whole styled string.
 * For a line limit, onMeasure first computes lineEndIndex from the measured width, and refreshText
 * then cuts at that index. A tap reports the new expanded state through the expanded-state
 * reconciliation before applying it to the view.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.ImperativeReconciliation3
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.ui.EnFontMetrics
import com.jalriro.page.vdom.ui.FontFace
import com.jalriro.page.vdom.ui.FontWeight
import com.jalriro.page.vdom.ui.TextAppearance
import com.jalriro.util.Span
import org.json.JSONObject

class ExpandableTextPrimitive(orchestrator: Orchestrator) : Primitive() {

    override val rootView: View
        get() = root

    private val root = ExpandableTextView(orchestrator.context)

    /**
     * Binds "expandedState" in both directions: vdom values set root.isExpanded, and native taps
     * are reported through "onExpandedStateChange".
     */
    private val expandedStateRecon =
        OnValueChangeReconciliation(
            "expandedState",
            "onExpandedStateChange",
            booleanJsonCodec, true,
            {
                root.isExpanded = it
            }
        )
    /**
     * root is declared above this property, so root.textSize is already available as the default
     * appearance's font size. Declaring root below it would read an uninitialized property.
     */
    private val recons = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler(
                "appearance",
                ValueReconciler(
                    TextAppearance.Decoder(orchestrator.context),
                    TextAppearance(FontFace.regular, root.textSize)
                )
            )
        ) {
            // Changing the typeface or size changes text widths, so the text is rebuilt.
            root.typeface = it.fontFace.typeface
            root.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.fontSize)
            root.refreshText()
        },
        ImperativeReconciliation3(
            AtKeyReconciler(
                "text",
                ValueReconciler(Span.Text.decoder, EMPTY_TEXT_SPAN)
            ),
            AtKeyReconciler(
                "readMore",
                ValueReconciler(Span.Text.decoder, EMPTY_TEXT_SPAN)
            ),
            AtKeyReconciler(
                "readLess",
                ValueReconciler(NullableJsonDecoder(Span.Text.decoder), null)
            )
        ) { span, readMore, readLess ->
            with(root) {
                this.textSpan = span
                this.readMoreSpan = readMore
                this.readLessSpan = readLess
                refreshText()
            }
        },
        ImperativeReconciliation2(
            AtKeyReconciler(
                "limitType",
                ValueReconciler(LimitType.codec, LimitType.characters)
            ),
            AtKeyReconciler(
                "limit",
                ValueReconciler(intJsonCodec, 1)
            )
        ) { limitType, limitAmount ->
            with(root) {
                this.limitType = limitType
                this.limitAmount = limitAmount
                refreshText()
            }
        },
        expandedStateRecon
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    private inner class ExpandableTextView(context: Context) : AppCompatTextView(context) {

        var isExpanded: Boolean = false
            set(value) {
                field = value
                // For example, a lines limit of 3 while collapsed gives maxLines 3, and expanding
                // gives Int.MAX_VALUE. A characters limit always gives Int.MAX_VALUE, because
                // cutting is done by refreshText instead.
                maxLines = if (isLineRestricted()) {
                    limitAmount
                } else {
                    Int.MAX_VALUE
                }
                refreshText()
            }

        var limitType = LimitType.characters
        var limitAmount: Int = 1
        /**
         * Set by LimitType.onMeasure. INVALID_END_INDEX (-1) means no cut point is known, and
         * refreshText then uses the full length.
         */
        var lineEndIndex: Int = INVALID_END_INDEX
        var textSpan: Span.Text = EMPTY_TEXT_SPAN
        var readMoreSpan: Span.Text = EMPTY_TEXT_SPAN
        var readLessSpan: Span.Text? = null
        private val metrics = EnFontMetrics()

        private fun isLineRestricted(): Boolean {
            return !isExpanded && limitType == LimitType.lines
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            // Assigning plain text forces a new layout, and the following onMeasure recomputes
            // lineEndIndex and rebuilds the styled text.
            if (isLineRestricted()) {
                // Refresh text to force re-laying out text
                // TODO: For a relatively long string, it might be better to cache the
                //  measured styled text (during onMeasure), and restore it here.
                //  But they normally aren't that long.
                text = textSpan.text
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Only collapsed text needs a cut point, so the index is recomputed and the text
            // rebuilt after each measure.
            if (!isExpanded) {
                limitType.onMeasure(this)
                refreshText()
            }
        }

        fun refreshText() {
            // The text is rebuilt from textSpan every time, so repeated calls never stack ellipses
            // or labels, and the click listener is replaced on each call.
            val styledText = SpannableStringBuilder()
            textSpan.append(context, metrics, styledText)
            if (!isExpanded) {
                // In this state, we need to add in the read more
                val maxLength = when (limitType) {
                    LimitType.characters -> limitAmount
                    LimitType.lines -> {
                        // lineEndIndex could be INVALID_END_INDEX if the layout hasn't
                        // been created yet
                        // TODO: Hm might actually be possible to hit onMeasure
                        //  and still have invalid end index...
                        if (lineEndIndex < 0) {
                            styledText.length
                        } else {
                            lineEndIndex
                        }
                    }
                }
                // For example, a characters limit of 10 with 25 characters of text replaces
                // characters 10 to 24 with the ellipsis and a space, then appends readMore. Text
                // of 8 characters stays whole, with a no-op listener.
                if (styledText.length <= maxLength) {
                    // Doesn't need the ellipsis; just leave as is
                    setOnClickListener { }
                } else {
                    styledText.replace(maxLength, styledText.length, ELLIPSIZE)
                    readMoreSpan.append(context, metrics, styledText)
                    setOnClickListener {
                        updateFromNative(true)
                    }
                }
            } else {
                readLessSpan?.let {
                    styledText.append(SPACE)
                    it.append(context, metrics, styledText)
                    setOnClickListener {
                        updateFromNative(false)
                    }
                } ?: run {
                    setOnClickListener {}
                }
            }
            this.text = styledText
        }
    }

    private fun updateFromNative(isExpanded: Boolean) {
        // The change is reported to the vdom first, then applied to the view, whose setter
        // rebuilds the text.
        expandedStateRecon.updateFromNative(isExpanded)
        root.isExpanded = isExpanded
    }

    private enum class LimitType {
        characters {
            override fun onMeasure(view: ExpandableTextView) {
                // The entire length, according to the (potentially) ellipsized text
                view.lineEndIndex = INVALID_END_INDEX
            }
        },
        lines {
            override fun onMeasure(view: ExpandableTextView) {
                // For example, with 300 px available and a limit of 3, the budget is 900 px. The
                // length of TextUtils.ellipsize's result shows whether the text fits in that
                // budget.
                val availableWidth = view.measuredWidth - (view.compoundPaddingLeft + view.compoundPaddingRight)
                val fullTextSize =
                    availableWidth * view.limitAmount
                // Find out how many characters you can fit from the beginning, according to the fixed-line with.
                val textSize = TextUtils.ellipsize(
                    view.textSpan.text,
                    view.paint,
                    fullTextSize.toFloat(),
                    TextUtils.TruncateAt.END
                ).length
                // When the text does not fit, the cut point is the character offset on the last
                // allowed line at the available width minus the width of the space, ellipsis and
                // readMore text. This leaves room for those parts to be appended on that line.
                val actualTextSize = if (textSize < view.textSpan.text.length) {
                    // This string may be truncated, so we need to give room for the read more string.
                    // Find out how much space the read more takes "on the end of the fixed line with,"
                    // and use 'getOffsetForHorizontal()' to know where that point exists at a specific width.
                    val ellipsize = SPACE + ELLIPSIZE + view.readMoreSpan.text
                    val ellipsizeTextWidth = view.paint.measureText(
                        ellipsize
                    )
                    // coerceAtLeast(0) keeps the line index at 0 or above when limitAmount is 0 or
                    // negative.
                    view.layout.getOffsetForHorizontal(
                        (view.limitAmount - 1).coerceAtLeast(0),
                        availableWidth - ellipsizeTextWidth
                    )
                } else {
                    textSize
                }
                view.lineEndIndex = actualTextSize
            }
        };

        abstract fun onMeasure(view: ExpandableTextView)

        companion object {
            // Encodes by enum name, so JSON must hold exactly "characters" or "lines". valueOf
            // throws IllegalArgumentException for any other string, and the cast throws for a
            // non-string value.
            val codec = object : JsonCodec<LimitType> {
                override fun encode(content: LimitType): Any {
                    return content.toString()
                }

                override fun decode(json: Any?): LimitType {
                    return valueOf(json as String)
                }
            }
        }
    }

    private companion object {
        @Deprecated("Use Reconciler-specific")
        const val INVALID_END_INDEX = -1

        @Deprecated("Use Reconciler-specific")
        const val ELLIPSIZE = "\u2026 "
        @Deprecated("Use Reconciler-specific")
        const val SPACE = " "
        /**
         * The shared default for the text and readMore keys.
         */
        val EMPTY_TEXT_SPAN = Span.Text(
            "", Color.BLACK, FontWeight.regular, underline = false, strikethrough = false, relativeSize = 1f
        )
    }
}
