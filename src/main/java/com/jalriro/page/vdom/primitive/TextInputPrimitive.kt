/*
 * Wraps an Android EditText as a virtual-DOM primitive whose text, selection and styling come from
 * JSON props on each render pass. render rebinds the callbacks from the new props. It pushes a
 * changed value into the view, then hands the remaining keys to a composite of per-key reconcilers
 * built in init, each of which mutates the view or its background drawable. Text edits and
 * selection moves flow back through valueChanged into the shared Value and out to onValueChange.
 * The isProgrammaticallySettingText flag stops writes made by this class from echoing back to JS.
 * destroy drops the value callback and recycles the reconcilers.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText

import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.PrimitiveStylePaddingConfig
import com.jalriro.page.vdom.UpdateProtocol
import com.jalriro.page.vdom.drawable.TextInputBackground
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.FontWeight
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.PhoneNumberFormatter
import com.jalriro.util.SmartPhoneNumberFormatter

import org.json.JSONObject

class TextInputPrimitive(orchestrator: Orchestrator) : Primitive() {

    // Implementation
    // =========================================================================

    private val recons: CompositeReconciliation
    /**
     * The single view this primitive exposes; every reconciler below writes straight to it.
     */
    private val root: EditText
    /**
     * Kept as a field so focus colour and background visibility can be changed after it is
     * installed on root.
     */
    private val drawable: TextInputBackground
    /**
     * Raised while this class itself writes text or selection into root, so the listener-driven
     * valueChanged calls return early instead of reporting that write back to JS.
     */
    private var isProgrammaticallySettingText: Boolean = false

    /**
     * Last known content, shared by both directions: props update it through updateFromJS and
     * native edits through updateFromNative; it starts as empty text with the cursor at 0.
     */
    private var value: Value = Value(InputContent("", 0, 0))

    override val rootView get() = root
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // Callbacks are rebound from the new props on every pass, not only when they change.
        onValueChange = CallbackHandle.from(renderPass, next, "onValueChange", EventLoop.ThunkMode.INCLUSIVE)
        onDone = CallbackHandle.from(renderPass, next, "onDone", EventLoop.ThunkMode.EXCLUSIVE)

        // The view is touched only when the props carry a value object that differs from what
        // value already holds; otherwise in-progress typing and the cursor are left alone.
        next.optJSONObject("value")?.let { json ->
            val didChange = value.updateFromJS(json)
            if (didChange) {
                val content = value.content
                // Goes through the guarded setter, so the text-watcher and selection callbacks
                // fired by this write are ignored.
                setTextProgrammatically(content?.text)
                content?.let {
                    // Selection is applied after the text so its indices refer to the new text;
                    // both are kept within 0..the length of the text the view now holds.
                    val length = root.text?.length ?: 0
                    // The flag is raised by hand here because setTextProgrammatically covers only
                    // the text; without it, onSelectionChanged would send the JS-supplied
                    // selection straight back.
                    isProgrammaticallySettingText = true
                    root.setSelection(it.selectionStart.coerceIn(0, length), it.selectionEnd.coerceIn(0, length))
                    isProgrammaticallySettingText = false
                }
            }
        }

        // Focus, styling and limits are applied after the value, by the composite built in init.
        recons.render(renderPass, next)
    }
    override fun destroy(vdom: JSONObject) {
        // Clears the value-change callback so later native edits report nothing, then recycles
        // every reconciler.
        onValueChange = null
        recons.recycle()
    }

    private fun setTextProgrammatically(text: String?) {
        // Throws when the flag is already raised, so a nested call cannot reset it to false while
        // an outer write is still running.
        if (isProgrammaticallySettingText) {
            throw RuntimeException("setTextProgramatically should never be re-entrant")
        }

        isProgrammaticallySettingText = true
        // setTextKeepState replaces the text but retains the cursor position in the new text.
        root.setTextKeepState(text)
        isProgrammaticallySettingText = false
    }

    private fun invalidateHorizontalScroll() {
        // Horizontal scrolling is on only for a true one-line field: single-line mode with both
        // minLines and maxLines at most 1; for example, maxLines 3 turns it off even in
        // single-line mode.
        val didEnter = root.isSingleLine && root.minLines <= 1 && root.maxLines <= 1
        root.setHorizontallyScrolling(didEnter)
    }

    // Callbacks and Callback Handlers
    // =========================================================================

    private var onValueChange: CallbackHandle? = null
    private var onDone: CallbackHandle? = null

    /**
     * The phone formatter currently attached as a text watcher, kept so it can be removed when the
     * input type changes.
     */
    private var phoneNumberFormatter: TextWatcher? = null

    private fun valueChanged(editText: EditText) {
        // Writes made by this class fire the same listeners; skipping them keeps JS from receiving
        // its own value back.
        if (isProgrammaticallySettingText) return

        // Text and selection are both recorded, so cursor moves with no text change are reported
        // too; Android gives -1 when there is no selection, and max turns that into 0.
        val json = value.updateFromNative(InputContent(
            editText.text.toString(),
            Math.max(0, editText.selectionStart),
            Math.max(0, editText.selectionEnd)
        ))
        // Forwards the JSON produced by updateFromNative to the JS handler, if one is bound.
        onValueChange?.call(json!!)
    }

    // JSON Data Decoders
    // =========================================================================

    data class InputContent(
        val text: String,
        val selectionStart: Int,
        val selectionEnd: Int
    )

    /**
     * Maps the JS inputType string to Android input flags; the two phone variants share the phone
     * keyboard and differ only in which formatter the reconciler attaches.
     */
    sealed class InputTypeConfig {
        object Text : InputTypeConfig() {
            /**
             * Plain text also capitalises sentences and enables auto-correct.
             */
            override val flags: Int
                get() = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
        }
        object Email : InputTypeConfig() {
            override val flags: Int
                get() = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        object Password : InputTypeConfig() {
            override val flags: Int
                get() = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        data class Phone(val countryCode: String) : InputTypeConfig() {
            override val flags: Int
                get() = InputType.TYPE_CLASS_PHONE
        }

        data class SmartPhone(val countryCode: String) : InputTypeConfig() {
            override val flags: Int
                get() = InputType.TYPE_CLASS_PHONE
        }

        abstract val flags: Int

        companion object {
            val decoder: JsonDecoder<InputTypeConfig> = object: JsonDecoder<InputTypeConfig> {
                override fun decode(json: Any?): InputTypeConfig {
                    json as JSONObject

                    // A missing key makes getString throw, and an unknown type string throws a
                    // RuntimeException; for example, inputType phone with countryCode US decodes
                    // to Phone("US").
                    when (json.getString("inputType")) {
                        "text" -> {
                            return InputTypeConfig.Text
                        }
                        "email" -> {
                            return InputTypeConfig.Email
                        }
                        "password" -> {
                            return InputTypeConfig.Password
                        }
                        "phone" -> {
                            return InputTypeConfig.Phone(json.getString("countryCode"))
                        }
                        "smart-phone" -> {
                            return InputTypeConfig.SmartPhone(json.getString("countryCode"))
                        }
                        else -> throw RuntimeException("Invalid InputTypeConfig: $json")
                    }
                }
            }
        }
    }

    // Value Protocol
    // =========================================================================

    class Value(value: InputContent): UpdateProtocol<InputContent>(value, Companion.codec) {
        companion object {
            /**
             * Writes content as an object with text, selectionStart and selectionEnd, and decode
             * reads the same shape back.
             */
            private val codec = object: UpdateProtocol.Codec<InputContent> {
                override fun encode(json: JSONObject, key: String, content: InputContent?) {
                    content?: run {
                        // In org.json, putting null removes the key, so null content leaves no
                        // entry.
                        json.put(key, null)
                        return
                    }

                    json.put(key, JSONObject().also {
                        it.put("text", content.text)
                        it.put("selectionStart", content.selectionStart)
                        it.put("selectionEnd", content.selectionEnd)
                    })
                }

                override fun decode(json: JSONObject, key: String): InputContent {
                    val content = json.getJSONObject(key)

                    val newValue = InputContent(
                        content.getString("text"),
                        content.getInt("selectionStart"),
                        content.getInt("selectionEnd")
                    )

                    // The checks require both indices to lie within the text; for text abc, each
                    // must be in 0..3.
                    assert(newValue.selectionStart >= 0)
                    assert(newValue.selectionEnd >= 0)
                    assert(newValue.text.length >= newValue.selectionStart)
                    assert(newValue.text.length >= newValue.selectionEnd)

                    return newValue
                }
            }
        }
    }

    // Init
    // =========================================================================

    init {
        val res = orchestrator.context.resources

        root = object: AppCompatEditText(orchestrator.context) {
            // TextWatcher does not report cursor moves, so this override routes selection changes
            // into valueChanged as well.
            override fun onSelectionChanged(selStart: Int, selEnd: Int) {
                super.onSelectionChanged(selStart, selEnd)
                valueChanged(this)
            }
        }.also {
            // These defaults are set before any reconciler is built, because the font size, colour
            // and padding reconcilers read them back as their fallbacks.
            it.inputType = InputTypeConfig.Text.flags
            it.setTextColor(res.getColor(R.color.enBlack))
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.textBase))
            it.setHintTextColor(res.getColor(R.color.enHint))
            it.setPadding(0, 0, 0, 0)
            // Starts unbounded, the same as the maxLines reconciler's default.
            it.maxLines = Int.MAX_VALUE
        }

        drawable = TextInputBackground(orchestrator.context)
        root.background = drawable

        root.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every completed text change, whether typed or made by a formatter, goes through
                // valueChanged.
                valueChanged(root)
            }
        })

        // The done action sends the current text to onDone and returns true only when a handler is
        // bound, otherwise false; the focus data's colour, or null, goes to the background
        // drawable.
        val focusableReconciler = Focusable.ForEditText(
            orchestrator, root, "focus",
            {
                onDone?.let { it.call(value.content?.text ?: "");  true } ?: false
            },
            KeyboardFocusFactory,
            {  drawable.setFocusColor(it?.focusColor) }
        )

        val inputTypeConfigReconcilier = ImperativeReconciliation<InputTypeConfig>(AtKeyReconciler("config", ValueReconciler(InputTypeConfig.decoder, InputTypeConfig.Text)), { it ->
            root.inputType = it.flags
            // The previous formatter is removed before a new one is attached, so switching types
            // never leaves two formatters rewriting the text.
            phoneNumberFormatter?.let {
                root.removeTextChangedListener(it)
            }
            // Only the phone types get a formatter; any other type leaves the field null.
            phoneNumberFormatter = when (it) {
                is InputTypeConfig.Phone -> {
                    PhoneNumberFormatter(it.countryCode).also {
                        it.attachTo(root)
                    }
                }

                is InputTypeConfig.SmartPhone -> {
                    SmartPhoneNumberFormatter(it.countryCode).also { formatter ->
                        formatter.attachTo(root)
                        // The smart formatter is also asked to reformat with the country code
                        // right after attaching.
                        formatter.reformat(it.countryCode)
                    }
                }

                else -> null
            }
        })

        // multiline false means single-line mode, and every line setting re-evaluates horizontal
        // scrolling.
        val multilineConfigReconcilier = ImperativeReconciliation<Boolean>(AtKeyReconciler("multiline", ValueReconciler(booleanJsonCodec, false)), { it ->
            root.isSingleLine = !it
            invalidateHorizontalScroll()
        })

        val hintConfigReconcilier = ImperativeReconciliation<String>(AtKeyReconciler("hint", ValueReconciler(DefaultJsonDecoder(stringJsonCodec, ""), "")), { it ->
            root.hint = it
        })

        val showBackgroundReconciliation = ImperativeReconciliation<Boolean>(AtKeyReconciler("showBackground", ValueReconciler(booleanJsonCodec, true)), { it ->
            drawable.setShowBackground(it)
            root.requestLayout()
        })

        val minLinesReconciliation = ImperativeReconciliation<Int>(AtKeyReconciler("minLines", ValueReconciler(DefaultJsonDecoder(intJsonCodec, 0), 0)), { it ->
            root.minLines = it
            invalidateHorizontalScroll()
        })

        val maxLinesReconciliation = ImperativeReconciliation<Int>(AtKeyReconciler("maxLines", ValueReconciler(DefaultJsonDecoder(intJsonCodec, Int.MAX_VALUE), Int.MAX_VALUE)), { it ->
            root.maxLines = it
            invalidateHorizontalScroll()
        })

        // The fallback is the view's text size at this point, in pixels, which is the textBase
        // dimension set above.
        val fontSizeConfigReconcilier = ImperativeReconciliation<Float>(AtKeyReconciler("fontSize", ValueReconciler(DefaultJsonDecoder(FontSizeJsonDecoder(orchestrator.context), root.textSize), root.textSize)), { it ->
            root.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        })

        // The fallback is the enBlack colour already applied.
        val fontColorConfigReconcilier = ImperativeReconciliation<Int>(AtKeyReconciler("color", ValueReconciler(DefaultJsonDecoder(rgbaColorJsonCodec, root.currentTextColor), root.currentTextColor)), { it ->
            root.setTextColor(it)
        })

        // Derives a typeface from the current one with the decoded weight and italic off.
        val fontWeightConfigReconcilier = ImperativeReconciliation<FontWeight>(AtKeyReconciler("fontWeight", ValueReconciler(DefaultJsonDecoder(FontWeight.decoder, FontWeight.regular), FontWeight.regular)), { it ->
            root.typeface = Typeface.create(root.typeface, it.fontWeight, false)
        })

        // The fallback is the view's current padding, all zeros after the setPadding call above;
        // decoded floats are converted to integer pixels.
        val paddingConfigReconcilier = ImperativeReconciliation<PrimitiveStylePaddingConfig>(AtKeyReconciler("padding", ValueReconciler(PrimitiveStylePaddingConfig.decoder(orchestrator.context.resources.displayMetrics), PrimitiveStylePaddingConfig(root.paddingLeft.toFloat(), root.paddingTop.toFloat(), root.paddingRight.toFloat(), root.paddingBottom.toFloat()))), { it ->
            root.setPadding(
                EnDrawUtil.floatToIntSize(it.left),
                EnDrawUtil.floatToIntSize(it.top),
                EnDrawUtil.floatToIntSize(it.right),
                EnDrawUtil.floatToIntSize(it.bottom)
            )
        })

        val centerVerticalConfigReconcilier = ImperativeReconciliation<Boolean>(AtKeyReconciler("centerVertical", ValueReconciler(booleanJsonCodec, true)), {
            // true centres the text vertically, false pins it to the top; the default is centred.
            root.gravity = if (it) {
                Gravity.CENTER_VERTICAL
            } else {
                Gravity.TOP
            }
        })

        // A non-editable input maps to a disabled view.
        val isEditableReconciliation = ImperativeReconciliation<Boolean>(AtKeyReconciler("isEditable", ValueReconciler(booleanJsonCodec, true)), { it ->
            root.isEnabled = it
        })

        val characterLimitReconciliation = ImperativeReconciliation<Int?>(AtKeyReconciler("characterLimit", ValueReconciler(NullableJsonCodec(intJsonCodec), null)), { it ->
            if (it != null) {
                root.filters = arrayOf(InputFilter.LengthFilter(it))
            } else {
                root.filters = arrayOf()
            }
        })

        // Groups every reconciler so render and destroy drive them all through one object.
        recons = CompositeReconciliation(
            focusableReconciler,
            multilineConfigReconcilier,
            inputTypeConfigReconcilier,
            hintConfigReconcilier,
            showBackgroundReconciliation,
            minLinesReconciliation,
            maxLinesReconciliation,
            centerVerticalConfigReconcilier,
            isEditableReconciliation,
            paddingConfigReconcilier,
            fontColorConfigReconcilier,
            fontSizeConfigReconcilier,
            fontWeightConfigReconcilier,
            characterLimitReconciliation
        )
    }
}
