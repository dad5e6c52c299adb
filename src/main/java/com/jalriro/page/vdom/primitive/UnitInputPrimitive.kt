/*
 * Binds a numeric input to a virtual-DOM node, turning JSON props (value, hint, unit, numberType,
 * padding, fonts, colors, focus) into changes on an AutoSizingUnitInput, which holds an EditText
 * and a unit label. User edits pass through a TextWatcher: formatAsYouType trims the text, parse
 * turns it into a number, that number is reported through the value reconciliation, and any
 * reformatted text is written back under a guard flag. The numberType prop chooses the Formatter,
 * either DecimalFormatter with a fixed count of fractional digits or FractionalFormatter in
 * eighths. For the fraction formatter, the input-method callback also offers a strip of fraction
 * keys that append glyphs to the text. AutoSizingUnitInput shrinks its drawing, and maps touches
 * back, through a shared scaleFactor so that the number and unit fit its width.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.PrimitiveStylePaddingConfig
import com.jalriro.page.vdom.drawable.TextInputBackground
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.render.FocusableInputMethodUi
import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.numberJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.EnFontMetrics
import com.jalriro.page.vdom.ui.FontWeight
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.util.EnDrawUtil
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.floor
import kotlin.math.max
import org.json.JSONObject

class UnitInputPrimitive(orchestrator: Orchestrator) : Primitive() {
    companion object {
        /**
         * Used when numberType is absent: a decimal with zero fractional digits, so
         * formatAsYouType cuts typed text at the decimal separator.
         */
        val DEFAULT_NUMBER_TYPE: NumberType.Decimal = NumberType.Decimal(0)
    }

    /**
     * True only while setTextProgrammatically writes text. The TextWatcher then returns early, so
     * text written by code is never reported back as a user edit.
     */
    private var isProgrammaticallySettingText = false

    /**
     * Assigned by the allowNegative/numberType reconciliation. It is non-null only when negatives
     * are allowed, and it is passed to the input-method UI as its negate action.
     */
    var negateFunction: (() -> Unit)? = null
    private val fractionInputMethod = FractionInputMethod(this)
    /**
     * Replaced whenever the numberType prop is reconciled. Parsing, typing-time trimming and full
     * formatting all read it at call time.
     */
    private var currentFormatter: Formatter = DEFAULT_NUMBER_TYPE.createFormatter(orchestrator.context)
    /**
     * Refreshed from the onDone prop on each render. It is null when the prop is missing, and the
     * done action then returns false.
     */
    private var onDone: CallbackHandle? = null
    /**
     * A BehaviorSubject replays the latest focus color to each new subscriber, so a newly inflated
     * fraction strip gets the current color straight away.
     */
    private val colorChangePublisher = BehaviorSubject.create<Int>()

    override val rootView: View
    val root: AutoSizingUnitInput
    private val reconciliation: CompositeReconciliation

    init {
        val input = AutoSizingUnitInput(orchestrator.context)
        // Incoming "value" props are formatted in full and written under the guard. User edits go
        // out through updateFromNative in the TextWatcher below.
        val valueReconciliation = OnValueChangeReconciliation(
            "value",
            "onValueChange",
            NullableJsonCodec(numberJsonCodec),
            null,
            { newValue ->
                setTextProgrammatically(currentFormatter.formatAllAtOnce(newValue))
            }
        )
        input.textView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isProgrammaticallySettingText) {
                    return
                }
                // With Decimal(2), typing "1.234" gives formatted "1.23", parsed 1.23, and the
                // text is reset to "1.23". Typing "1.2" gives null, so 1.2 is parsed from the raw
                // text and the text is left alone.
                val newValue = s.toString()
                val formatted = currentFormatter.formatAsYouType(newValue)
                val parsed = currentFormatter.parse(formatted ?: newValue)
                // The value is reported from the text as it will be shown, after any trimming.
                // The reformatted text set below goes through the guard, so it is not reported a
                // second time.
                valueReconciliation.updateFromNative(parsed)
                // formatted == null means leave the text as typed
                if (formatted != null && formatted != newValue) {
                    // This write fires afterTextChanged again, and the guard flag makes that call
                    // return before anything is reported.
                    setTextProgrammatically(formatted)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        root = input
        reconciliation = CompositeReconciliation(
            ImperativeReconciliation(
                AtKeyReconciler("hint", ValueReconciler(NullableJsonCodec(stringJsonCodec), null)),
                { newValue ->
                    root.textView.hint = newValue
                }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("unit", ValueReconciler(NullableJsonCodec(stringJsonCodec), null)),
                { newValue ->
                    root.superscript = newValue
                }
            ),
            ImperativeReconciliation2(
                AtKeyReconciler("allowNegative", ValueReconciler(booleanJsonCodec, false)),
                AtKeyReconciler("numberType", ValueReconciler(NumberType.decoder, DEFAULT_NUMBER_TYPE)),
                { allowNegative, newValue ->
                    val decimalPart =
                        if (newValue is NumberType.Decimal && newValue.fractionalDigits > 0) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0
                    // The decimal flag is set only for Decimal with more than zero fractional
                    // digits. Height never gets it, so its fractions must come from the fraction
                    // strip.
                    val negativePart = if (allowNegative) InputType.TYPE_NUMBER_FLAG_SIGNED else 0
                    if (allowNegative) {
                        negateFunction = { root.negate() }
                    } else {
                        negateFunction = null
                    }
                    // Both props are read together, so a change to either one rebuilds the whole
                    // input type from scratch.
                    root.textView.inputType = InputType.TYPE_CLASS_NUMBER or decimalPart or negativePart
                }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("numberType", ValueReconciler(NumberType.decoder, DEFAULT_NUMBER_TYPE)),
                { newValue ->
                    currentFormatter = newValue.createFormatter(orchestrator.context)
                    // Re-renders the current text under the new formatter. For example, "3.5"
                    // becomes "3.50" after switching to Decimal(2).
                    formatTextProgrammatically()
                }
            ),
            ImperativeReconciliation(
                AtKeyReconciler(
                    "padding",
                    ValueReconciler(
                        PrimitiveStylePaddingConfig.decoder(orchestrator.context.resources.displayMetrics),
                        PrimitiveStylePaddingConfig(
                            input.paddingLeft.toFloat(),
                            input.paddingTop.toFloat(),
                            input.paddingRight.toFloat(),
                            input.paddingBottom.toFloat()
                        )
                    )
                ),
                { newValue ->
                    input.setPadding(
                        EnDrawUtil.floatToIntSize(newValue.left),
                        EnDrawUtil.floatToIntSize(newValue.top),
                        EnDrawUtil.floatToIntSize(newValue.right),
                        EnDrawUtil.floatToIntSize(newValue.bottom)
                    )
                }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("fontWeight", ValueReconciler(
                    DefaultJsonDecoder(FontWeight.decoder, FontWeight.regular),
                    FontWeight.regular
                )),
                { newValue -> input.fontWeight = newValue.fontWeight }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("valueFontSize", ValueReconciler(
                    DefaultJsonDecoder(FontSizeJsonDecoder(orchestrator.context), input.valueFontSize),
                    input.valueFontSize
                )),
                { newValue -> input.valueFontSize = newValue }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("unitFontSize", ValueReconciler(
                    DefaultJsonDecoder(FontSizeJsonDecoder(orchestrator.context), input.superscriptTextSize),
                    input.superscriptTextSize
                )),
                { newValue -> input.superscriptTextSize = newValue }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("unitOnLeft", ValueReconciler(booleanJsonCodec, false)),
                { newValue -> input.unitOnLeft = newValue }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("textColor", ValueReconciler(
                    DefaultJsonDecoder(rgbaColorJsonCodec, input.textFontColor),
                    input.textFontColor
                )),
                { newValue -> input.textFontColor = newValue }
            ),
            ImperativeReconciliation(
                AtKeyReconciler("hintColor", ValueReconciler(
                    DefaultJsonDecoder(rgbaColorJsonCodec, input.hintFontColor),
                    input.hintFontColor
                )),
                { newValue -> input.hintFontColor = newValue }
            ),
            Focusable.ForEditText(
                orchestrator,
                input.textView,
                "focus",
                {
                    // Reports whether the done action was handled: true only when an onDone handle
                    // exists and has been called.
                    if (onDone != null) {
                        onDone?.call()
                        true
                    } else {
                        false
                    }
                },
                {
                    // The fraction strip is offered only while the formatter is a
                    // FractionalFormatter, which is the "height" numberType.
                    if (currentFormatter is FractionalFormatter) {
                        FocusableInputMethodUi.KeyboardAndCustom(fractionInputMethod, negateFunction)
                    } else {
                        FocusableInputMethodUi.Keyboard(negateFunction)
                    }
                },
                { newValue ->
                    val focusColor = newValue?.focusColor
                    // Only the normal shade is published to the fraction strip. The background
                    // receives the whole color object, including null.
                    if (focusColor != null) {
                        colorChangePublisher.onNext(focusColor.normal)
                    }
                    root.setFocusColor(focusColor)
                },
                { focused ->
                    if (!focused) {
                        // On blur the text is normalized by a parse and format round trip. Empty
                        // or unparsable text becomes "".
                        formatTextProgrammatically()
                    }
                }
            ),
            valueReconciliation
        )
        // rootView and root are the same view, assigned once all reconcilers are built.
        rootView = root
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // Set before reconciliation runs, so the done callback reads this pass's handle whenever
        // it fires.
        onDone = CallbackHandle.from(renderPass, next, "onDone", EventLoop.ThunkMode.EXCLUSIVE)

        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        // Releases every child reconciler held by the composite.
        reconciliation.recycle()
    }

    private fun formatTextProgrammatically() {
        // With Decimal(2), "7.5" parses to 7.5 and comes back as "7.50". With FractionalFormatter,
        // "2.3" would first parse to 2.3 and then show as "2¼".
        val text = currentFormatter.formatAllAtOnce(currentFormatter.parse(root.textView.text.toString()))
        setTextProgrammatically(text)
    }

    private fun setTextProgrammatically(string: String?) {
        if (isProgrammaticallySettingText) {
            // A write fires TextWatchers synchronously. A nested programmatic write during that
            // time throws instead of clearing the flag too early.
            throw RuntimeException("setTextProgrammatically should never be re-entrant")
        }
        isProgrammaticallySettingText = true
        // setTextKeepState keeps the cursor and selection state, and a null string clears the
        // field.
        root.textView.setTextKeepState(string ?: "")
        isProgrammaticallySettingText = false
    }

    private fun appendFractionChar(fractionChar: Char) {
        // This write is deliberately not guarded, so the TextWatcher treats it as user input. For
        // example, "2½" plus "¾" becomes "2½¾", formatAsYouType replaces it with "2¾", and 2.75 is
        // reported.
        root.textView.setTextKeepState("${root.textView.text}$fractionChar")
    }

    sealed class NumberType {
        companion object {
            val decoder: JsonDecoder<NumberType> = object : JsonDecoder<NumberType> {
                // The JSON must be a JSONObject, or the cast throws. "decimalNumber" also needs an
                // integer fractionalDigits, and any other "type" throws.
                override fun decode(json: Any?): NumberType = when (val o = json as JSONObject) {
                    else -> when (o.getString("type")) {
                        "decimalNumber" -> Decimal(o.getInt("fractionalDigits"))
                        "height" -> Height
                        else -> throw RuntimeException("Unknown NumberType: $json")
                    }
                }
            }
        }

        data class Decimal(val fractionalDigits: Int) : NumberType() {
            override fun createFormatter(context: Context): Formatter = DecimalFormatter(context, fractionalDigits)
        }

        object Height : NumberType() {
            override fun createFormatter(context: Context): Formatter = FractionalFormatter(context)
        }

        abstract fun createFormatter(context: Context): Formatter
    }

    abstract class Formatter(context: Context, val fractionalDigits: Int) {
        companion object {
            /**
             * Any character other than these seven glyphs yields 0.0, which parse and
             * formatAsYouType both read as "no fraction glyph here".
             */
            fun fractionToNumber(c: Char): Double = when (c) {
                '⅛' -> 0.125
                '¼' -> 0.25
                '⅜' -> 0.375
                '½' -> 0.5
                '⅝' -> 0.625
                '¾' -> 0.75
                '⅞' -> 0.875
                else -> 0.0
            }
        }


        /**
         * Uses the first configured locale. Grouping is off, so formatted output has no thousands
         * separators, and formatted fractions are capped at fractionalDigits.
         */
        val numberFormat = NumberFormat.getInstance(ConfigurationCompat.getLocales(context.resources.configuration).get(0)).apply {
            maximumFractionDigits = fractionalDigits
            isGroupingUsed = false
        }
        /**
         * Taken from the same locale, so a locale whose decimal separator is a comma splits typed
         * text at ','.
         */
        val symbols = FormatterSymbols(numberFormat)

        /**
         * NumberFormat.parse reads a leading number and stops at the first character it cannot
         * use. It throws when nothing parses, and that becomes null here. For example, "3½" gives
         * 3 + 0.5 = 3.5, and "½" alone gives 0.5, because the leading parse fails.
         */
        fun parse(string: String): Number? {
            if (string.isEmpty()) {
                return null
            }
            val lastChar = string.last()
            val postfix = fractionToNumber(lastChar)
            // No trailing glyph, so the whole string is parsed as a plain number.
            if (postfix == 0.0) {
                return try {
                    numberFormat.parse(string)
                } catch (ignored: Throwable) {
                    null
                }
            }
            val leadingNumber = try {
                numberFormat.parse(string)
            } catch (ignored: Throwable) {
                null
            }
            return if (leadingNumber != null) {
                postfix + leadingNumber.toDouble()
            } else {
                postfix
            }
        }

        abstract fun formatAllAtOnce(num: Number?): String?
        
        fun formatAsYouType(string: String): String? {
            if (string.isEmpty()) {
                return null
            }
            var result = string
            result = when {
                result.length >= 2 -> {
                    val lastFraction = fractionToNumber(result.last())
                    // When the second-to-last character is a glyph: a second glyph replaces the
                    // first ("2½¾" becomes "2¾"), and any other character typed after it is
                    // dropped ("2½3" becomes "2½").
                    if (fractionToNumber(result[result.length - 2]) != 0.0) {
                        if (lastFraction == 0.0) {
                            result.substring(0, result.length - 1)
                        } else {
                            result.substring(0, result.length - 2) + result.last()
                        }
                    } else {
                        result
                    }
                }

                else -> result
            }
            val decimalIndex = result.indexOf(symbols.decimalSeparator)

            if (decimalIndex < 0) {
                return result
            } else if (fractionalDigits == 0) {
                // With zero fractional digits, everything from the separator on is removed: "4.7"
                // becomes "4".
                return result.substring(0, decimalIndex)
            }

            val existingFraction = result.length - decimalIndex - 1
            if (existingFraction < fractionalDigits) {
                // Fewer digits than allowed still counts as typing in progress, so null keeps "1."
                // or "1.2" as typed.
                return null
            }

            // Cuts extra digits with no rounding. Under Decimal(2), "1.239" becomes "1.23".
            return result.substring(0, decimalIndex + 1 + fractionalDigits)
        }
    }

    class FormatterSymbols(numberFormat: NumberFormat) {
        val zeroDigit: Char
        val decimalSeparator: Char

        init {
            // Falls back to '0' and '.' when the locale's NumberFormat is not a DecimalFormat.
            if (numberFormat is DecimalFormat) {
                zeroDigit = numberFormat.decimalFormatSymbols.zeroDigit
                decimalSeparator = numberFormat.decimalFormatSymbols.decimalSeparator
            } else {
                zeroDigit = '0'
                decimalSeparator = '.'
            }
        }
    }

    class DecimalFormatter(context: Context, fractionalDigits: Int) : Formatter(context, fractionalDigits) {
        override fun formatAllAtOnce(num: Number?): String? {
            if (num == null) {
                return null
            }
            // Whole numbers keep no separator, so 7 stays "7". Fractions are padded with the
            // locale's zero digit, so 7.5 becomes "7.50" under Decimal(2). Values with more
            // digits, such as 1.239, are first rounded by NumberFormat to "1.24".
            val formatted = numberFormat.format(num)
            val decimalIndex = formatted.indexOf(symbols.decimalSeparator)
            return if (decimalIndex >= 0) {
                val existingFraction = formatted.length - decimalIndex - 1
                if (existingFraction == 0) {
                    // A separator with no digits after it is dropped.
                    formatted.substring(0, decimalIndex)
                } else {
                    val zerosToAdd = fractionalDigits - existingFraction
                    if (zerosToAdd < 1) {
                        // truncate
                        formatted.substring(0, decimalIndex + 1 + fractionalDigits)
                    } else {
                        val sb = StringBuffer(formatted)
                        sb.ensureCapacity(formatted.length + zerosToAdd)
                        (0 until zerosToAdd).forEach { _ -> sb.append(symbols.zeroDigit) }
                        sb.toString()
                    }
                }
            } else {
                formatted
            }
        }
    }

    /**
     * Passes zero fractional digits, so formatAsYouType strips any decimal-separator part, and
     * fractions can only be entered as glyphs.
     */
    class FractionalFormatter(context: Context) : Formatter(context, 0) {

        /**
         * @param num the number to format, rounded to the nearest eighth
         */
        override fun formatAllAtOnce(num: Number?): String? {
            if (num == null) {
                return null
            }
            val parsed = num.toDouble()
            val floorWhole = floor(parsed).toInt()
            // The fractional part is measured from the floor. For example, 2.3 gives floorWhole 2
            // and frac 0.3.
            val frac = parsed - floorWhole

            // 8 × 0.3 = 2.4 rounds to 2, giving "¼". For 2.95, 7.6 rounds to 8, which carries into
            // whole = 3 with no glyph, giving "3".
            val eighths = Math.round(8 * frac)
            val whole = if (eighths == 8L) floorWhole + 1 else floorWhole
            val fractionStr = when (eighths) {
                0L -> ""
                1L -> "⅛"
                2L -> "¼"
                3L -> "⅜"
                4L -> "½"
                5L -> "⅝"
                6L -> "¾"
                7L -> "⅞"
                else -> ""
            }

            val wholeAddendum = if (whole == 0) "0" else ""

            // When whole is zero, only the glyph is shown ("½"), or "0" if there is none.
            // Otherwise whole and glyph are joined, as in "2¼".
            return if (whole == 0) fractionStr.ifEmpty { wholeAddendum } else "$whole$fractionStr"
        }
    }

    class FractionInputMethod(val holder: UnitInputPrimitive) : FocusableInputMethod {
        /**
         * Each inflate builds a new strip bound to the same holder, and the holder supplies both
         * the click target and the color stream.
         */
        override fun inflate(orchestrator: Orchestrator): FocusableInputMethod.DestroyableView = FractionInputMethodView(orchestrator.context, holder)
    }

    class FractionInputMethodView(context: Context, val holder: UnitInputPrimitive) : FocusableInputMethod.DestroyableView {
        companion object {
            val BACKGROUND_COLOR = Color.rgb(244, 245, 247)
            const val PADDING = 12f
            const val OPTION_TEXT_SIZE = 20f
        }

        private val root = LinearLayout(context).also { view ->
            view.orientation = LinearLayout.HORIZONTAL
            // The 12 dp padding is converted to pixels with the current display metrics.
            val padding = EnDrawUtil.dpToPxSize(view.context.resources.displayMetrics, PADDING)
            view.setPadding(padding, padding, padding, padding)
        }
        private val options: ArrayList<TextView> = arrayListOf()
        /**
         * Each option gets an equal share of the width (weight 1, width 0). A click appends the
         * option's single character through the holder's private appendFractionChar.
         */
        private fun addOption(text: String) {
            TextView(root.context)
                .also { view ->
                    view.text = text
                    view.textSize = OPTION_TEXT_SIZE
                    view.gravity = Gravity.CENTER
                    options.add(view)
                    view.setOnClickListener {
                        holder.appendFractionChar(text[0])
                    }
                    root.addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                }
        }

        private val colorSubscription: Disposable

        init {
            addOption("⅛")
            addOption("¼")
            addOption("⅜")
            addOption("½")
            addOption("⅝")
            addOption("¾")
            addOption("⅞")
            root.setBackgroundColor(BACKGROUND_COLOR)
            // The subscription gets the last published color at once and every later one. destroy
            // disposes it so that the publisher stops holding this view.
            colorSubscription = holder.colorChangePublisher.subscribe { color ->
                setTextColor(color)
            }
        }

        override val view: LinearLayout = root

        override fun destroy() {
            colorSubscription.dispose()
        }

        fun setTextColor(color: Int) {
            options.forEach { view -> view.setTextColor(color) }
        }
    }

    /**
     * Lays out an EditText and a unit label side by side. It draws the background at full size and
     * the children scaled by scaleFactor.
     */
    class AutoSizingUnitInput(context: Context) : ViewGroup(context) {
        companion object {
            const val SUPERSCRIPT_TEXT_SCALE = .6f
        }

        var unitOnLeft: Boolean = false
        /**
         * Starts with the group's drawable state. Afterwards it mirrors the EditText's state
         * through drawableStateChanged.
         */
        val textBackground: TextInputBackground = TextInputBackground(context).also { it.state = this@AutoSizingUnitInput.drawableState }
        /**
         * At most 1 in practice. It is recomputed after each text change, applied in draw, and
         * inverted in dispatchTouchEvent.
         */
        var scaleFactor: Float = 1f
        private val scaleMatrix: Matrix = Matrix()
        private val superscriptTextView: TextView = TextView(context).also { textView ->
            val resources = context.resources
            textView.setTextColor(ContextCompat.getColor(context, R.color.enBlack))
            // The label starts at 0.6 of the base text size until unitFontSize sets it.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SUPERSCRIPT_TEXT_SCALE * resources.getDimension(R.dimen.textBase))
            textView.setPadding(0, 0, 0, 0)
        }
        val textView: EditText = object : EditText(context) {
            override fun drawableStateChanged() {
                super.drawableStateChanged()
                // The background belongs to the group, not the EditText. State changes such as
                // focus are copied here, and the group redraws to show them.
                textBackground.state = drawableState
                this@AutoSizingUnitInput.invalidate()
            }

            override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect)
                // Passes the EditText's focus change to any listener on the group, with the group
                // as the source view.
                this@AutoSizingUnitInput.onFocusChangeListener?.onFocusChange(this@AutoSizingUnitInput, focused)
                this@AutoSizingUnitInput.invalidate()
            }
        }.also { textView ->
            val resources = context.resources
            textView.setTextColor(ContextCompat.getColor(context, R.color.enBlack))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textBase))
            textView.setHintTextColor(ContextCompat.getColor(context, R.color.enHint))
            textView.isSingleLine = true
            textView.inputType = EditorInfo.TYPE_CLASS_NUMBER
            textView.background = null
        }.also { textView ->
            textView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // scale any time we update text
                    invalidateSuperscriptColor()
                    // For example, an available width of 200 with text 180 and unit 60 (240 in
                    // all) gives a scale of 200/240 ≈ 0.83. Before layout the width is 0, so the
                    // scale stays 1.
                    val maxWidth = this@AutoSizingUnitInput.width - paddingLeft - paddingRight
                    val totalWidth: Float = currentTextWidth + currentSuperScriptWidth
                    scaleFactor = if (maxWidth > 0 && totalWidth > maxWidth) {
                        maxWidth / totalWidth
                    } else {
                        1f
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        init {
            // setWillNotDraw(false) is needed for the ViewGroup's draw override, and so the
            // background, to run.
            this.clipToPadding = false
            this.addView(textView)
            this.addView(superscriptTextView)
            this.setWillNotDraw(false)
        }

        var fontWeight: Int
            get() = textView.typeface.weight
            set(input) {
                // Typeface.create with a numeric weight, and Typeface.weight in the getter, are
                // platform APIs available from API level 28.
                textView.typeface = Typeface.create(textView.typeface, input, false)
                superscriptTextView.typeface = Typeface.create(superscriptTextView.typeface, input, false)
            }
        var valueFontSize: Float
            get() = textView.textSize
            set(size) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        var superscriptTextSize: Float
            get() = superscriptTextView.textSize
            set(size) {
                superscriptTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        var textFontColor: Int
            get() = textView.currentTextColor
            set(color) {
                textView.setTextColor(color)
                // The label color follows the text color or the hint color, whichever is shown
                // now.
                invalidateSuperscriptColor()
            }
        var hintFontColor: Int
            get() = textView.currentHintTextColor
            set(color) {
                textView.setHintTextColor(color)
                invalidateSuperscriptColor()
            }

        val currentTextWidth: Float
            get() {
                val text = textView.text
                // While the field is empty, the hint's width is used, so the label sits right
                // after the hint.
                return if (text.isEmpty() && textView.hint != null) {
                    textView.paint.measureText(textView.hint.toString())
                } else {
                    textView.paint.measureText(textView.text.toString())
                }
            }
        val currentSuperScriptWidth: Float
            get() = superscriptTextView.paint.measureText(superscriptTextView.text.toString())

        fun setFocusColor(color: Interaction.Color?) {
            textBackground.setFocusColor(color)
        }

        /**
         * Toggles a leading minus. It is not guarded, so the primitive's TextWatcher reports the
         * negated value. Empty text is left unchanged.
         */
        fun negate() {
            val text = textView.text.toString()
            if (text.isEmpty()) {
                return
            }
            if (text[0] == '-') {
                textView.setTextKeepState(text.subSequence(1, text.length))
            } else {
                textView.setTextKeepState("-$text")
            }
        }

        var superscript: String?
            get() = superscriptTextView.text?.toString()
            set(value) {
                superscriptTextView.text = value
            }

        override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            // Horizontal padding stays on the group. Vertical padding moves into the EditText,
            // whose measured height becomes the group's height.
            super.setPadding(left, 0, right, 0)
            textView.setPadding(0, top, 0, bottom)
        }

        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = if (ev != null) {
            val scaleCenterX = paddingLeft
            val scaleCenterY = height * .5f
            val newEv = MotionEvent.obtain(ev)
            // Maps each touch by the inverse scale around the same pivot that draw uses (left
            // padding edge, vertical middle), so touches land where the children appear. The
            // copied event is recycled after dispatch.
            scaleMatrix.setScale(1f / scaleFactor, 1f / scaleFactor, scaleCenterX.toFloat(), scaleCenterY)
            newEv.transform(scaleMatrix)
            super.dispatchTouchEvent(newEv).also { newEv.recycle() }
        } else {
            super.dispatchTouchEvent(ev)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Each child is measured at its natural width. The group asks for their sum, resolved
            // against the parent spec, and takes its height from the EditText.
            textView.measure(View.MeasureSpec.UNSPECIFIED, heightMeasureSpec)
            val textViewMeasuredState = textView.measuredState
            superscriptTextView.measure(View.MeasureSpec.UNSPECIFIED, heightMeasureSpec)
            val superscriptTextViewMeasuredState = superscriptTextView.measuredState
            val totalWidth = textView.measuredWidth + superscriptTextView.measuredWidth
            setMeasuredDimension(
                resolveSizeAndState(totalWidth, widthMeasureSpec, combineMeasuredStates(textViewMeasuredState, superscriptTextViewMeasuredState)),
                resolveSizeAndState(textView.measuredHeight, heightMeasureSpec, combineMeasuredStates(textViewMeasuredState, superscriptTextViewMeasuredState))
            )
        }

        private val tmpMetrics = EnFontMetrics()
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            val textBaseline = tmpMetrics.measureForNumbers(textView.paint).run {
                top - capHeight
            }
            val superscriptBaseline = tmpMetrics.measureForText(superscriptTextView.paint).run {
                top - capHeight
            }
            // The label's top is the EditText's top padding plus the difference between the two
            // top-minus-cap-height values of the number font and the label font.
            val superscriptTop = textView.paddingTop + textBaseline.toInt() - superscriptBaseline.toInt()
            // The EditText reaches the group's right padding edge, or further if its measured
            // width needs more room.
            val textViewRight = max(r - l - paddingRight, paddingLeft + textView.measuredWidth)
            if (!unitOnLeft) {
                textView.layout(paddingLeft, 0, textViewRight, textView.measuredHeight)
                // The label follows the width of the shown text or hint, not the EditText's right
                // edge.
                val superscriptLeft = (paddingLeft + currentTextWidth).toInt()
                superscriptTextView.layout(superscriptLeft, superscriptTop, superscriptLeft + superscriptTextView.measuredWidth, superscriptTop + superscriptTextView.measuredHeight)
            } else {
                // superscript at the left edge, text view after it
                superscriptTextView.layout(paddingLeft, superscriptTop, paddingLeft + superscriptTextView.measuredWidth, superscriptTop + superscriptTextView.measuredHeight)
                // With the unit on the left, the text starts right after the label's text width.
                val textViewLeft = (paddingLeft + currentSuperScriptWidth).toInt()
                textView.layout(textViewLeft, 0, textViewRight, textView.measuredHeight)
            }
        }

        override fun draw(canvas: Canvas) {
            // The background is drawn before scaling, so it always fills the full bounds while the
            // children shrink.
            textBackground.draw(canvas)
            canvas.save()
            val scaleCenterX = paddingLeft
            val scaleCenterY = height * .5f
            canvas.scale(scaleFactor, scaleFactor, scaleCenterX.toFloat(), scaleCenterY)
            super.draw(canvas)
            canvas.restore()
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Keeps the background bounds the same as the view's size.
            textBackground.setBounds(0, 0, w, h)
        }

        private fun invalidateSuperscriptColor() {
            val text: CharSequence = textView.text
            // Empty text shows the hint, so the label takes the hint color. Otherwise it takes the
            // text color.
            val color = if (text.isEmpty()) {
                textView.currentHintTextColor
            } else {
                textView.currentTextColor
            }
            superscriptTextView.setTextColor(color)
        }
    }
}
