/*
 * Turns JSON descriptions of rich-text runs into Span values and renders a list of them into one
 * Spannable. The companion decoder reads "spanType" and hands the object to the matching subclass
 * decoder. build measures the caller's paint into one shared EnFontMetrics, then has each span
 * append its characters and attach Android spans to a shared SpannableStringBuilder, in list
 * order. Text runs only add styling spans; icons, superscripts and circled numbers draw a Drawable
 * over their characters through ReplacementSpan or TopImageSpan, sized from the measured metrics
 * or fixed dp/sp sizes.
 */
package com.jalriro.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.annotation.DrawableRes
import com.jalriro.R
import com.jalriro.page.vdom.drawable.CircleTextDrawable
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.ui.EnFontMetrics
import com.jalriro.page.vdom.ui.FontFace
import com.jalriro.page.vdom.ui.FontWeight
import org.json.JSONObject

sealed class Span {

    /**
     * Called by build in list order; each implementation records builder.length before appending,
     * so its spans cover only the characters it adds at the current end.
     */
    internal abstract fun append(context: Context, metrics: EnFontMetrics, builder: SpannableStringBuilder)

    data class Text(
        val text: String,
        val color: Int,
        val weight: FontWeight,
        val underline: Boolean,
        val strikethrough: Boolean,
        val relativeSize: Float,
    ) : Span() {
        override fun append(context: Context, metrics: EnFontMetrics, builder: SpannableStringBuilder) {
            val start = builder.length
            builder.append(text)
            val end = builder.length
            val sizeSpan = RelativeSizeSpan(relativeSize)
            // INCLUSIVE_EXCLUSIVE does not extend a span over text appended at its end, so the
            // next span's characters never inherit this run's size, colour or style.
            builder.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            if (weight == FontWeight.bold) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            if (weight == FontWeight.medium) {
                // The StyleSpan constructor with a weight adjustment exists only from API 33; it
                // pairs BOLD with mediumFontWeightAdjust (-100). Older versions render medium as
                // plain bold.
                if (Build.VERSION.SDK_INT >= 33) {
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD, mediumFontWeightAdjust),
                        start,
                        end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } else {
                    builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            if (underline) {
                builder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            if (strikethrough) {
                builder.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        companion object {
            /**
             * Wraps the colour codec with Color.BLACK as the default value.
             */
            private val colorDecoder = DefaultJsonDecoder(rgbaColorJsonCodec, Color.BLACK)
            private val fontWeightDecoder = DefaultJsonDecoder(FontWeight.decoder, FontWeight.regular)
            val decoder = JsonDecoder { origJson ->
                val json = origJson as JSONObject
                // getString throws JSONException when "text" is absent; the flags default to false
                // and relativeSize to 1.0, narrowed to Float.
                Text(
                    text = json.getString("text"),
                    color = colorDecoder.decode(json.opt("color")),
                    weight = fontWeightDecoder.decode(json.opt("fontWeight")),
                    underline = json.optBoolean("underline", false),
                    strikethrough = json.optBoolean("strikethrough", false),
                    relativeSize = json.optDouble("relativeSize", 1.0).toFloat(),
                )
            }
        }
    }

    private data class TopCircleNumber(
        val number: String,
        val color: Int,
    ) : Span() {

        override fun append(context: Context, metrics: EnFontMetrics, builder: SpannableStringBuilder) {
            // The circle's text size is 8sp converted to pixels with the current display metrics.
            val drawable = CircleTextDrawable(EnDrawUtil.spToPxSize(context.resources.displayMetrics, TEXT_SIZE_SP))
            drawable.setText(number)
            // SRC_IN keeps the drawable's shape and replaces its pixels with the given colour.
            drawable.setColorFilter(
                PorterDuffColorFilter(
                    color,
                    PorterDuff.Mode.SRC_IN
                )
            )
            val drawableSize = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, DRAWABLE_SIZE_DP)
            // Square 13dp bounds anchored at the origin; draw translates the canvas to the span's
            // position instead of moving these bounds.
            drawable.setBounds(
                0,
                0,
                drawableSize,
                drawableSize,
            )
            val start = builder.length
            // A single space is the placeholder character that TopCircleNumberSpan replaces.
            builder.append(" ")
            val end = builder.length
            builder.setSpan(TopCircleNumberSpan(drawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        private class TopCircleNumberSpan(val drawable: Drawable): ReplacementSpan() {
            override fun getSize(
                paint: Paint,
                text: CharSequence?,
                start: Int,
                end: Int,
                fm: Paint.FontMetricsInt?
            ): Int {
                // fm is non-null only when layout asks for line metrics. The line's top is raised
                // by however far the drawable extends below the line's mid-height. Example: top
                // -20, bottom 5 gives height 25 and half 12 (integer division); with a 39px
                // drawable, overhang is 27, so top becomes -47.
                if (fm != null) {
                    val height = -fm.top + fm.bottom
                    val overhang = drawable.bounds.bottom - (height / 2)
                    if (overhang > 0) {
                        fm.top -= overhang
                    }
                }
                // The horizontal advance equals the drawable's width, so following text starts
                // right after the circle.
                return drawable.bounds.width()
            }

            override fun draw(
                canvas: Canvas,
                text: CharSequence?,
                start: Int,
                end: Int,
                x: Float,
                top: Int,
                y: Int,
                bottom: Int,
                paint: Paint
            ) {
                canvas.save()
                // Moves the origin to the span's x and the line's top, so the circle hangs from
                // the top of the line rather than the baseline.
                canvas.translate(x, top.toFloat())
                drawable.draw(canvas)
                canvas.restore()
            }
        }

        companion object {
            const val DRAWABLE_SIZE_DP = 13f
            const val TEXT_SIZE_SP = 8f
            val decoder = JsonDecoder { json ->
                json as JSONObject
                TopCircleNumber(
                    json.getString("number"),
                    rgbaColorJsonCodec.decode(json["color"])
                )
            }
        }
    }

    private data class Superscript(
        val text: String,
        val color: Int,
        val weight: Int,
    ) : Span() {

        override fun append(context: Context, metrics: EnFontMetrics, builder: SpannableStringBuilder) {

            // The drawable draws at half the text size measured by build.
            val drawable = SuperscriptDrawable(metrics.textSize, text)

            // Vertical offset for the bounds; the height comes from the symbol's measured glyph
            // rectangle.
            val spanTop = Math.round(metrics.top - metrics.capHeight)
            drawable.setBounds(0, spanTop, drawable.intrinsicWidth, drawable.intrinsicHeight + spanTop)
            drawable.textPaint.color = color
            // Typeface.create with an integer applies the numeric weight taken from FontWeight.
            drawable.textPaint.typeface = Typeface.create(FontFace.regular.typeface, weight)

            val start = builder.length
            // Unlike icons, the superscript's own characters are appended and then covered by
            // TopImageSpan.
            builder.append(text)
            val end = builder.length

            builder.setSpan(TopImageSpan(metrics, drawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        private class SuperscriptDrawable(
            val textSize: Float,
            val symbol: String,
        ) : Drawable() {
            /**
             * Colour and typeface set here are overwritten in append before use.
             */
            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                color = Color.BLACK
                this.textSize = textSize / 2f
            }
            /**
             * Separate metrics measured at the half size, independent of the shared metrics in
             * build.
             */
            val metrics = EnFontMetrics().measureForText(textPaint)
            /**
             * Tight glyph bounds of the symbol; their width and height are the intrinsic size.
             */
            val textRect = Rect().also { r ->
                textPaint.getTextBounds(symbol, 0, symbol.length, r)
            }

            override fun draw(canvas: Canvas) {
                // The baseline sits capHeight below bounds.top, so the top of capital glyphs lines
                // up with the top of the bounds.
                canvas.drawText(symbol, bounds.left.toFloat(), bounds.top + metrics.capHeight, textPaint)
            }


            override fun setAlpha(alpha: Int) {

            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
            }

            /**
             * Reported as translucent because only glyph pixels are painted.
             */
            override fun getOpacity(): Int {
                return PixelFormat.TRANSLUCENT
            }

            override fun getIntrinsicWidth(): Int {
                return textRect.width()
            }

            override fun getIntrinsicHeight(): Int {
                return textRect.height()
            }
        }

        companion object {
            private val fontWeightDecoder = DefaultJsonDecoder(FontWeight.decoder, FontWeight.regular)
            val decoder = JsonDecoder { json ->
                json as JSONObject
                Superscript(
                    text = json.getString("text"),
                    color = DefaultJsonDecoder(rgbaColorJsonCodec, Color.BLACK).decode(json.opt("color")),
                    weight = fontWeightDecoder.decode(json.opt("fontWeight")).fontWeight
                )
            }

        }
    }

    private data class Icon(
        val kind: IconKind,
        val color: Int,
    ) : Span() {
        override fun append(
            context: Context,
            metrics: EnFontMetrics,
            builder: SpannableStringBuilder
        ) {
            // mutate gives this drawable its own state, so the colour filter does not carry over
            // to other uses of the same resource.
            val drawable = EnDrawUtil.getDrawable(context, kind.resourceId).mutate()
            // SRC_ATOP paints the colour only over the icon's opaque pixels.
            drawable.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
            val side = metrics.lineHeight
            // Scales width to keep the aspect ratio at line height. Example: lineHeight 24 with a
            // 18x12 intrinsic size gives 24 / 12 * 18 = 36 wide by 24 high.
            val width = side / drawable.intrinsicHeight * drawable.intrinsicWidth
            drawable.setBounds(0, 0, Math.round(width), Math.round(side))
            val start = builder.length
            // A space is the placeholder character covered by the icon.
            builder.append(" ")
            val end = builder.length

            builder.setSpan(
                TopImageSpan(metrics, drawable),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        /**
         * Constant names double as the JSON "icon" values, so renaming one breaks decoding of
         * existing data.
         */
        enum class IconKind {
            aquamanRoom {
                override val resourceId = R.drawable.vdom__text__aquaman_room
            },
            aquamanTarget {
                override val resourceId = R.drawable.vdom__text__aquaman_target
            },
            aquamanTrendDown {
                override val resourceId = R.drawable.vdom__text__aquaman_trend_down
            },
            aquamanTrendRight {
                override val resourceId = R.drawable.vdom__text__aquaman_trend_right
            },
            aquamanTrendUp {
                override val resourceId = R.drawable.vdom__text__aquaman_trend_up
            },
            bookmark {
                override val resourceId = R.drawable.vdom__text__bookmark
            },
            circleCheck {
                override val resourceId = R.drawable.vdom_circle_check
            },
            circleCheckHollowLarge {
                override val resourceId = R.drawable.vdom_circle_check_hollow_large
            },
            dropdown {
                override val resourceId = R.drawable.vdom__text__dropdown
            },
            home {
                override val resourceId = R.drawable.vdom__text__home
            },
            test {
                override val resourceId = R.drawable.vdom__text__test
            },
            plus {
                override val resourceId = R.drawable.document_rooms_plus
            },
            weather {
                override val resourceId = R.drawable.weather_condition_clouds
            };

            /**
             * Each constant supplies its drawable resource; adding a kind requires an override
             * here.
             */
            @get:DrawableRes
            abstract val resourceId: Int
        }

        companion object {
            val decoder = JsonDecoder { json ->
                json as JSONObject
                // IconKind.valueOf throws IllegalArgumentException for an unknown name, and
                // json["color"] throws JSONException when the key is absent, since no default is
                // applied.
                Icon(
                    kind = IconKind.valueOf(json.getString("icon")),
                    color = rgbaColorJsonCodec.decode(json["color"])
                )
            }
        }
    }

    companion object {

        /**
         * Applied to BOLD for medium-weight text from API 33 upward.
         */
        const val mediumFontWeightAdjust = -100


        val decoder = JsonDecoder<Span> { json ->
            json as JSONObject
            // A missing "spanType" throws JSONException; an unrecognised value throws
            // IllegalArgumentException that names it.
            when (val t = json.getString("spanType")) {
                "text" -> {
                    Text.decoder.decode(json)
                }
                "icon" -> {
                    Icon.decoder.decode(json)
                }
                "superscript" -> {
                    Superscript.decoder.decode(json)
                }
                "topCircleNumber" -> {
                    TopCircleNumber.decoder.decode(json)
                }
                else -> {
                    throw IllegalArgumentException("Unknown spanType: $t")
                }
            }
        }

        /**
         * One instance shared by every build call and re-measured at the start of each.
         */
        private val metrics = EnFontMetrics()

        fun build(context: Context, paint: TextPaint, spans: List<Span>): Spannable {
            // Must run before any append, because Superscript and Icon size themselves from these
            // metrics.
            metrics.measureForText(paint)
            val builder = SpannableStringBuilder()
            spans.forEach { span ->
                span.append(context, metrics, builder)
            }
            // The builder itself is returned, typed as Spannable.
            return builder
        }
    }
}
