/*
 * Renders a single-line text field that, once focused, uses a date picker as its input method
 * instead of a keyboard, and reports picked values through the "onValueChange" key. Incoming vdom
 * goes from render into one composite reconciliation, where each part applies one key to the
 * TextView, its background drawable or the picker. The picker is created lazily on first inflate
 * and kept in a Deferred, which the "minimumDate" and "mode" handlers go through. Shared state is
 * valueSubject, which holds the latest value for the picker, and the picker's value is pushed back
 * out both on change and when focus is lost.
 */
package com.jalriro.page.vdom.primitive

import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.jalriro.R
import com.jalriro.page.vdom.PrimitiveStylePaddingConfig
import com.jalriro.page.vdom.diff.StringDiff
import com.jalriro.page.vdom.drawable.TextInputBackground
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.render.FocusableInputMethodUi
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.DatePickerInputView
import com.jalriro.page.vdom.ui.DatePickerMode
import com.jalriro.page.vdom.ui.MonochromeIcon
import com.jalriro.util.Deferred
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.Option
import com.jalriro.util.SymbolicDateTime

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

class DateTimeInputPrimitive(orchestrator: Orchestrator) : Primitive() {
    private val root: TextView
    private val drawable: TextInputBackground
    /**
     * Starts with the current time in DateTime mode, so a picker created before any "value" prop
     * arrives still has something to show; values are wrapped in Option so a null date can be
     * carried.
     */
    private val valueSubject = BehaviorSubject.createDefault(Option.from(SymbolicDateTime.now(DatePickerMode.DateTime)))
    /**
     * Empty until inflate first runs; after that it holds the one picker instance that all later
     * inflates return.
     */
    private val datePicker = Deferred<DatePickerInputView>()
    private val reconciliation: CompositeReconciliation
    private val focusable: Focusable.ForView
    private val focusableInputMethod: FocusableInputMethod

    override val rootView: View get() = root

    /**
     * The reconciliation only needs the next vdom, while "hint" is diffed against prev here so
     * root.hint is assigned only when that string actually changed.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
        val diff = StringDiff(prev, next, "hint")
        if (diff.hasChanged) root.hint = diff.next
    }

    /**
     * While focused the icon follows the focus color's normal shade, otherwise the drawable's base
     * border; a null color leaves the existing tint in place. The drawable must be assigned before
     * the first call.
     */
    private fun updateIconColor() {
        val color = if (root.isFocused) {
            focusable.focusColor?.normal
        } else {
            drawable.baseBorderColor
        }
        if (color != null) {
            TextViewCompat.setCompoundDrawableTintList(root, ColorStateList.valueOf(color))
        }
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    init {
        val resources = orchestrator.context.resources
        root = TextView(orchestrator.context)
        root.setTextColor(resources.getColor(R.color.enBlack))
        root.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textBase))
        root.setHintTextColor(resources.getColor(R.color.enHint))
        root.ellipsize = TextUtils.TruncateAt.END
        root.setSingleLine(true)
        drawable = TextInputBackground(orchestrator.context)

        // Applied before the padding reconciler is built, because that reconciler takes its
        // default from the view's current padding.
        val padding = resources.getDimensionPixelSize(R.dimen.dateInputPadding)
        root.setPadding(padding, padding, padding, padding)
        updateIconColor()

        // Binds "value" with a null default; each decoded value, including null, is pushed into
        // valueSubject so an open picker follows the vdom.
        val value = OnValueChangeReconciliation<SymbolicDateTime?>(
            "value",
            "onValueChange",
            NullableJsonCodec(SymbolicDateTime.codec),
            null
        ) {
            valueSubject.onNext(Option.from(it))
        }

        this.focusableInputMethod = object : FocusableInputMethod {
            override fun inflate(orchestrator: Orchestrator): FocusableInputMethod.DestroyableView {
                // Reusing the stored picker keeps its mode and minimum date across focus changes;
                // a new one is bound to valueSubject and forwards each user change to the "value"
                // reconciliation.
                return datePicker.get() ?: DatePickerInputView(
                    orchestrator.context,
                    valueSubject,
                    { next ->
                        value.updateFromNative(next)
                    }).also { datePicker.resolve(it) }
            }
        }

        this.focusable = Focusable.ForView(
            orchestrator,
            root,
            "focus",
            {
                FocusableInputMethodUi.Custom(focusableInputMethod, false) {}
            },
            {
                // Passes the focus color through to the background, or null when none is given.
                drawable.setFocusColor(it?.focusColor)
            },
            {
                updateIconColor()
                // Commit the picker's current value once focus leaves the input
                if (!it) {
                    value.updateFromNative(datePicker.get()?.value)
                }
            })

        reconciliation = CompositeReconciliation(
            value,
            focusable,
            ImperativeReconciliation(
                AtKeyReconciler(
                    "text",
                    ValueReconciler(
                        stringJsonCodec,
                        ""
                    )
                )
            ) {
                // The "" default means a missing "text" key clears the field.
                root.text = it
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "icon",
                    ValueReconciler(NullableJsonDecoder(MonochromeIcon.decoder), null)
                )
            ) {
                // Places the icon at the end position only; a null icon gives resource 0, which
                // removes the drawable.
                root.setCompoundDrawablesWithIntrinsicBounds(0, 0, it?.resourceId ?: 0, 0)
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "minimumDate",
                    ValueReconciler(NullableJsonCodec(SymbolicDateTime.Date.codec), null)
                )
            ) { minimumDate ->
                datePicker.done {
                    // The picker may not exist yet, so the call is null-safe; a null minimum
                    // clears any earlier limit.
                    it?.minimumDate = minimumDate?.toDate()
                }
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "showBackground",
                    ValueReconciler(booleanJsonCodec, false)
                )
            ) { show ->
                root.background = if (show) drawable else null
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "textColor",
                    ValueReconciler(NullableJsonCodec(rgbaColorJsonCodec), null)
                )
            ) {
                // A null or missing color keeps whatever color was last set, starting from
                // enBlack, rather than restoring it.
                it?.let { color ->
                    root.setTextColor(color)
                }
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "mode",
                    ValueReconciler(
                        DatePickerMode.decoder,
                        DatePickerMode.DateTime
                    )
                )
            ) {
                // Defaults to DateTime, matching the mode used to seed valueSubject.
                datePicker.done { pickerView ->
                    pickerView?.mode = it
                }
            },
            ImperativeReconciliation(
                AtKeyReconciler(
                    "padding",
                    ValueReconciler(
                        PrimitiveStylePaddingConfig.decoder(resources.displayMetrics),
                        PrimitiveStylePaddingConfig(
                            root.paddingLeft.toFloat(),
                            root.paddingTop.toFloat(),
                            root.paddingRight.toFloat(),
                            root.paddingBottom.toFloat()
                        )
                    )
                )
            ) {
                // The fallback config was read from root's padding when this reconciler was built,
                // which is dateInputPadding on every side, so removing the "padding" key returns
                // to that.
                root.setPadding(
                    EnDrawUtil.floatToIntSize(it.left),
                    EnDrawUtil.floatToIntSize(it.top),
                    EnDrawUtil.floatToIntSize(it.right),
                    EnDrawUtil.floatToIntSize(it.bottom)
                )
            }
        )
    }
}
