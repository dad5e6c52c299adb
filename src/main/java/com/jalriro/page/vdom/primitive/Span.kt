/*
 * Turns JSON span descriptions into one styled Spannable for drawing. Span.decoder reads
 * "spanType" and hands the same JSON object to one of four subclass decoders: text, superscript,
 * icon or topCircleNumber. build measures the given TextPaint once into a shared EnFontMetrics,
 * then calls append on each span in list order, so each span's characters follow the previous
 * span's. Text only adds character styles. The other three insert characters covered by a span
 * that draws a drawable sized from those metrics.
 */
package com.jalriro.page.vdom.primitive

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
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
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
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.TopImageSpan

import org.json.JSONObject

internal sealed class Span {

	/**
	 * Draws small raised text through a drawable instead of a character style, so its size and
	 * colour come from the drawable's own paint.
	 */
	private data class Superscript(
		val text: String,
		val color: Int,
		val bold: Boolean,
	): Span() {

		override fun append(
			context: Context,
			metrics: EnFontMetrics,
			builder: SpannableStringBuilder,
		) {
			val textDrawable = SuperscriptDrawable(metrics.textSize, text).also { d ->
				val xOffset = 0
				// The bounds start one cap height above metrics.top. For example, top = -20.4 and
				// capHeight = 14 give round(-34.4) = -34.
				val yOffset = Math.round(metrics.top - metrics.capHeight)
				d.setBounds(
					xOffset, yOffset,
					xOffset + d.intrinsicWidth,
					yOffset + d.intrinsicHeight,
				)

				// Colour and weight go on the drawable's paint, because the drawable draws the
				// glyphs itself and the builder text under TopImageSpan carries no style.
				d.textPaint.color = color
				d.textPaint.typeface = Typeface.create(
					FontFace.regular.typeface,
					if (bold) Typeface.BOLD else Typeface.NORMAL,
				)
			}

			val startIndex = builder.length
			// The real characters are appended, and the image span covers exactly this range.
			builder.append(text)
			val endIndex = builder.length

			builder.setSpan(
				TopImageSpan(metrics, textDrawable),
				startIndex,
				endIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
			)
		}


		/**
		 * Properties initialise in declaration order, so textPaint must come before metrics and
		 * textRect, which both read it.
		 */
		private class SuperscriptDrawable(
			val textSize: Float,
			val symbol: String,
		): Drawable() {
			// If this is a superscript drawable, then use 1/2 textSize.
			val textPaint: TextPaint =
				TextPaint(
					Paint.ANTI_ALIAS_FLAG or
							Paint.DITHER_FLAG,
				).apply {
					color = Color.BLACK
					// Half the passed size, so a 28px line gives a 14px superscript.
					this.textSize = textSize / 2
				}

			val metrics = EnFontMetrics()
				.measureForText(textPaint)

			val textRect = Rect()
				.also { rect -> textPaint.getTextBounds(symbol, 0, symbol.length, rect) }

			override fun draw(canvas: Canvas) {
				// A baseline one cap height below the top edge puts the top of capital letters on
				// the drawable's upper bound.
				canvas.drawText(
					/* text = */ symbol,
					/* x = */ bounds.left.toFloat(),
					/* y = */ bounds.top + metrics.capHeight,
					/* paint = */ textPaint,
				)
			}

			/**
			 * Alpha and colour filters are ignored; the only way to colour the text is
			 * textPaint.color.
			 */
			override fun setAlpha(alpha: Int) {
				// no-op
			}

			override fun setColorFilter(colorFilter: ColorFilter?) {
				// no-op
			}

			override fun getOpacity(): Int =
				PixelFormat.TRANSLUCENT

			/**
			 * getTextBounds gives the tight ink box, so width and height have no padding or side
			 * bearings.
			 */
			override fun getIntrinsicWidth(): Int =
				textRect.width()

			override fun getIntrinsicHeight(): Int =
				textRect.height()
		}


		companion object {

			/**
			 * A missing or null "fontWeight" falls back to regular, which means not bold.
			 */
			private val fontWeightDecoder: JsonDecoder<FontWeight> =
				DefaultJsonDecoder(
					inner = FontWeight.decoder,
					defaultValue = FontWeight.regular,
				)

			val decoder = object: JsonDecoder<Superscript> {

				private val colorDecoder: JsonDecoder<Int> =
					DefaultJsonDecoder(
						inner = rgbaColorJsonCodec,
						defaultValue = Color.BLACK,
					)

				override fun decode(json: Any?): Superscript {
					// A non-object input throws ClassCastException, and a missing "text" makes
					// getString throw. Colour falls back to black.
					json as JSONObject
					return Superscript(
						text = json.getString("text"),
						color = colorDecoder.decode(json.opt("color")),
						bold = fontWeightDecoder.decode(json.opt("fontWeight")).isBold,
					)
				}
			}
		}
	}


	private data class Text(
		val text: String,
		val color: Int,
		val bold: Boolean,
		val underline: Boolean,
	): Span() {

		override fun append(
			context: Context,
			metrics: EnFontMetrics,
			builder: SpannableStringBuilder,
		) {
			val startIndex = builder.length
			builder.append(text)
			val endIndex = builder.length

			// The foreground colour is always set, even the default black, so it overrides the
			// paint colour for this range.
			builder.setSpan(
				ForegroundColorSpan(color),
				startIndex,
				endIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
			)

			if (bold) {
				builder.setSpan(
					StyleSpan(Typeface.BOLD),
					startIndex,
					endIndex,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
				)
			}

			if (underline) {
				builder.setSpan(
					UnderlineSpan(),
					startIndex,
					endIndex,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
				)
			}
		}


		companion object {

			private val colorDecoder: JsonDecoder<Int> =
				DefaultJsonDecoder(
					inner = rgbaColorJsonCodec,
					defaultValue = Color.BLACK,
				)

			private val fontWeightDecoder: JsonDecoder<FontWeight> =
				DefaultJsonDecoder(
					inner = FontWeight.decoder,
					defaultValue = FontWeight.regular,
				)

			val decoder = object: JsonDecoder<Text> {
				override fun decode(json: Any?): Text {
					json as JSONObject
					// "underline" defaults to false when absent.
					return Text(
						text = json.getString("text"),
						color = colorDecoder.decode(json.opt("color")),
						bold = fontWeightDecoder.decode(json.opt("fontWeight")).isBold,
						underline = json.optBoolean("underline", false),
					)
				}
			}
		}
	}


	private data class Icon(
		val kind: IconKind,
		val color: Int,
	): Span() {

		override fun append(
			context: Context,
			metrics: EnFontMetrics,
			builder: SpannableStringBuilder,
		) {
			// Scale the icon to the line height, keeping its aspect ratio.
			val drawable = EnDrawUtil.getDrawable(context, kind.resourceId)
				.mutate()
				.also { d ->
					d.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

					// The drawable was mutated before tinting, so the filter stays off other
					// drawables that share its state. Height matches the line height and width
					// keeps the aspect ratio. For example, lineHeight 30 and a 24x48 icon give
					// scale 0.625 and bounds (0, 0, 15, 30).
					val iconSize = metrics.lineHeight
					val scale = iconSize / d.intrinsicHeight
					val iconWidth = scale * d.intrinsicWidth

					d.setBounds(
						0, 0,
						Math.round(iconWidth),
						Math.round(iconSize),
					)
				}

			val startIndex = builder.length
			// A single space is the placeholder that TopImageSpan replaces with the icon.
			builder.append(" ")
			val endIndex = builder.length

			builder.setSpan(
				TopImageSpan(metrics, drawable),
				startIndex,
				endIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
			)
		}


		/**
		 * Constant names must match the JSON "icon" string exactly, since decoding uses valueOf.
		 * Renaming a constant changes which input is accepted.
		 */
		enum class IconKind {
			aquamanRoom {
				override val resourceId: Int = R.drawable.vdom__text__aquaman_room
			},
			aquamanTarget {
				override val resourceId: Int = R.drawable.vdom__text__aquaman_target
			},
			aquamanTrendDown {
				override val resourceId: Int = R.drawable.vdom__text__aquaman_trend_down
			},
			aquamanTrendRight {
				override val resourceId: Int = R.drawable.vdom__text__aquaman_trend_right
			},
			aquamanTrendUp {
				override val resourceId: Int = R.drawable.vdom__text__aquaman_trend_up
			},
			bookmark {
				override val resourceId: Int = R.drawable.vdom__text__bookmark
			},
			dropdown {
				override val resourceId: Int = R.drawable.vdom__text__dropdown
			},
			home {
				override val resourceId: Int = R.drawable.vdom__text__home
			},
			test {
				override val resourceId: Int = R.drawable.vdom__text__test //for testing use
			}
			;

			@get:DrawableRes abstract val resourceId: Int
		}


		companion object {

			val decoder = object: JsonDecoder<Icon> {
				override fun decode(json: Any?): Icon {
					json as JSONObject
					val icon = json.getString("icon")

					// An unknown icon name makes valueOf throw IllegalArgumentException. Unlike
					// Text, "color" is required here, because json["color"] throws when it is
					// absent.
					return Icon(
						kind = IconKind.valueOf(icon),
						color = rgbaColorJsonCodec.decode(json["color"]),
					)
				}
			}
		}
	}


	private data class TopCircleNumber(
		val number: String,
		val color: Int,
	): Span() {

		override fun append(
			context: Context,
			metrics: EnFontMetrics,
			builder: SpannableStringBuilder,
		) {
			// Get resources
			val resources = context.resources

			// The 8sp text size and 13dp drawable size are turned into pixels from the device
			// display metrics.
			val textSize = EnDrawUtil.spToPxSize(
				resources.displayMetrics,
				TEXT_SIZE_SP,
			)

			// Generate text drawable.
			val textDrawable = CircleTextDrawable(textSize).also { d ->
				d.setText(number)
				// SRC_IN repaints the drawable's own pixels in the given colour.
				d.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
				val size = EnDrawUtil.dpToPxSize(
					resources.displayMetrics,
					DRAWABLE_SIZE_DP,
				)

				d.setBounds(0, 0, size, size)
			}

			val startIndex = builder.length
			builder.append(" ")
			val endIndex = builder.length

			builder.setSpan(
				TopCircleNumberSpan(textDrawable),
				startIndex,
				endIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
			)
		}


		/**
		 * Replaces the placeholder space with the drawable, anchored to the line top rather than
		 * the baseline.
		 */
		private class TopCircleNumberSpan(
			val drawable: Drawable,
		): ReplacementSpan() {

			override fun getSize(
				paint: Paint,
				text: CharSequence?,
				start: Int,
				end: Int,
				fm: Paint.FontMetricsInt?,
			): Int {
				// Android may pass null fm when it only needs the width. For example, top -24 and
				// bottom 6 give height 15. A 39px drawable then gives topOffset 24, so fm.top
				// becomes -48 and the line grows upward. Only top is changed; ascent is not.
				if (fm != null) {
					// Clamp height to our drawable, when possible.
					val textHeight = -fm.top + fm.bottom
					val height = textHeight / 2
					val topOffset = drawable.bounds.bottom - height
					if (topOffset > 0) {
						fm.top -= topOffset
					}
				}

				// The placeholder advances exactly the drawable's width.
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
				paint: Paint,
			) {
				// Translating to x and the line top places the drawable's (0, 0) bounds at the
				// run's top-left. save and restore keep the shift from reaching later drawing.
				canvas.save()
				canvas.translate(x, top.toFloat())
				drawable.draw(canvas)
				canvas.restore()
			}
		}


		companion object {

			// 8sp Font => ~13dp drawable
			const val TEXT_SIZE_SP: Float =
				8f

			/**
			 * Kept paired with TEXT_SIZE_SP, so changing one without the other changes how the
			 * number fits the circle.
			 */
			const val DRAWABLE_SIZE_DP: Float =
				13f

			val decoder = object: JsonDecoder<TopCircleNumber> {
				override fun decode(json: Any?): TopCircleNumber {
					json as JSONObject
					return TopCircleNumber(
						number = json.getString("number"),
						color = rgbaColorJsonCodec.decode(json["color"]),
					)
				}
			}
		}
	}


	abstract fun append(
		context: Context,
		metrics: EnFontMetrics,
		builder: SpannableStringBuilder,
	)


	companion object {

		// One instance is shared by all build calls and re-measured each time. Spans read it
		// during append.
		private val metrics = EnFontMetrics()

		fun build(
			context: Context,
			paint: TextPaint,
			spans: List<Span>,
		): Spannable {
			// Reference metrics:
			metrics.measureForText(paint)

			// Assemble span:
			val builder = SpannableStringBuilder()
			// List order is text order, because each append writes at the builder's current end.
			spans.forEach {
				it.append(
					context = context,
					metrics = metrics,
					builder = builder,
				)
			}
			return builder
		}

		val decoder = object: JsonDecoder<Span> {
			override fun decode(json: Any?): Span {
				json as JSONObject
				// Each subclass decoder receives the same object, so its fields sit beside
				// "spanType". Any other type throws IllegalArgumentException.
				val spanType = json.getString("spanType")
				return when (spanType){
					"text" -> Text.decoder.decode(json)
					"superscript" -> Superscript.decoder.decode(json)
					"icon" -> Icon.decoder.decode(json)
					"topCircleNumber" -> TopCircleNumber.decoder.decode(json)
					else -> throw IllegalArgumentException("Unknown spanType: $spanType")
				}
			}
		}
	}
}
