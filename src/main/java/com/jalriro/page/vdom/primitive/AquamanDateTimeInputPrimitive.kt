/*
 * Shows a date-time input as a native widget with a calendar icon, a title row and a value row,
 * driven by JSON vdom reconciliation. Each render sends the next vdom through one composite
 * reconciliation. The "value" key feeds a BehaviorSubject that the inflated picker view observes.
 * The "focus" key pushes a focus color into a second subject, which the widget subscribes to while
 * attached. "title", "valueStr" and "editable" are applied straight to the widget, and values
 * picked in the picker go back through updateFromNative.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.render.FocusableInputMethodUi
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.DatePickerInputView
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.page.vdom.ui.MonochromeIcon
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.Option
import com.jalriro.util.SymbolicDateTime

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

import kotlin.math.max

class AquamanDateTimeInputPrimitive(orchestrator: Orchestrator) : Primitive() {
    /**
     * Lays the icon in a left column of full height, with the title stacked above the value text
     * to its right. Colors follow the drawable state and the latest focus color.
     */
    private class DatePickerWidget(context: Context, private val focusColorObservable: Observable<Option<Interaction.Color>>) : ViewGroup(context) {
        companion object {
            const val TITLE_SIZE_SP = 10.5F
            const val VALUE_STR_SIZE_SP = 14F
            const val ICON_SIZE_DP = 22
            /**
             * Integer division: 22 / 4 gives 5 dp, not 5.5.
             */
            const val TEXT_LEFT_PADDING_DP = ICON_SIZE_DP / 4

            val TEXT_GRAY = Color.rgb(0x42, 0x3D, 0x42)
        }

        private var focusColorSubscription: Disposable? = null
        /**
         * Black fallback, used until a color arrives and whenever the observable emits None.
         */
        private var focusColor: Interaction.Color = Interaction.Color(Color.BLACK)
        private val iconSizePx: Int
        private val icon: ImageView
        private val titleView: TextView
        private val valueStrView: TextView

        init {
            val displayMetrics = context.resources.displayMetrics
            iconSizePx = EnDrawUtil.dpToPxSize(displayMetrics, ICON_SIZE_DP.toFloat())
            val textLeftPaddingPx = EnDrawUtil.dpToPxSize(displayMetrics, TEXT_LEFT_PADDING_DP.toFloat())

            icon = ImageView(context).also {
                it.setImageDrawable(EnDrawUtil.getDrawable(context, MonochromeIcon.calendar.resourceId).mutate())
                it.scaleType = ImageView.ScaleType.CENTER
            }
            titleView = TextView(context).also {
                it.textSize = TITLE_SIZE_SP
                it.setTextColor(Color.BLACK)
                it.setPadding(textLeftPaddingPx, 0, 0, 0)
            }
            valueStrView = TextView(context).also {
                it.textSize = VALUE_STR_SIZE_SP
                it.setTextColor(TEXT_GRAY)
                it.setPadding(textLeftPaddingPx, 0, 0, 0)
            }

            addView(icon)
            addView(titleView)
            addView(valueStrView)

            // Applies the state colors once, so the children match the current state before any
            // state change or focus color arrives.
            invalidateColor()
        }

        private fun setFocusColor(focusColor: Interaction.Color) {
            this.focusColor = focusColor
            invalidateColor()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            valueStrView.measure(widthMeasureSpec - iconSizePx, heightMeasureSpec)
            titleView.measure(widthMeasureSpec - iconSizePx, heightMeasureSpec)
            // The text views are measured first because the icon's height is their combined
            // height, which lets it span both rows.
            icon.measure(iconSizePx, titleView.measuredHeight + valueStrView.measuredHeight)

            // Width is the icon plus the wider text, and height is the two text heights summed.
            // For example, a 14px title and a 19px value give 33px.
            setMeasuredDimension(icon.measuredWidth + max(titleView.measuredWidth, valueStrView.measuredWidth), titleView.measuredHeight + valueStrView.measuredHeight)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // Coordinates are local: the icon fills the left column, the title takes the top row
            // up to the right edge, and the value fills the height left below it.
            icon.layout(0, 0, icon.measuredWidth, b - t)
            titleView.layout(icon.measuredWidth, 0, r - l, titleView.measuredHeight)
            valueStrView.layout(icon.measuredWidth, titleView.measuredHeight, r - l, b - t)
        }

        /**
         * Called when focus, pressed or enabled state changes, so the colors are recomputed each
         * time.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            invalidateColor()
        }

        /**
         * Focused, pressed and disabled give all three children one color taken from the focus
         * color. Any other state uses a black icon and value with a gray title, overriding the
         * colors set in init.
         */
        private fun invalidateColor() {
            val focusColor = this.focusColor
            when (Interaction.State.fromDrawableState(drawableState)) {
                Interaction.State.focused -> {
                    icon.setColorFilter(focusColor.normal)
                    titleView.setTextColor(focusColor.normal)
                    valueStrView.setTextColor(focusColor.normal)
                }
                Interaction.State.pressed -> {
                    icon.setColorFilter(focusColor.pressed())
                    titleView.setTextColor(focusColor.pressed())
                    valueStrView.setTextColor(focusColor.pressed())
                }
                Interaction.State.disabled -> {
                    icon.setColorFilter(focusColor.disabled())
                    titleView.setTextColor(focusColor.disabled())
                    valueStrView.setTextColor(focusColor.disabled())
                }
                else -> {
                    icon.setColorFilter(Color.BLACK)
                    valueStrView.setTextColor(Color.BLACK)
                    titleView.setTextColor(TEXT_GRAY)
                }
            }
        }

        fun setTitle(title: String) {
            titleView.text = title
        }

        fun setValueStr(valueStr: String) {
            valueStrView.text = valueStr
        }

        /**
         * Any earlier subscription is disposed first, so attaching again never leaves two
         * subscriptions. Option.None maps to black.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            focusColorSubscription?.dispose()
            focusColorSubscription = focusColorObservable.subscribe {
                setFocusColor(it.get() ?: Interaction.Color(Color.BLACK))
            }
        }

        /**
         * Disposing here stops focus colors from reaching a widget that is not attached.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            focusColorSubscription?.dispose()
            focusColorSubscription = null
        }
    }

    /**
     * Starts as None, and the picker view created on inflate gets the latest value when it
     * subscribes.
     */
    private val valueSubject = BehaviorSubject.createDefault<Option<SymbolicDateTime>>(Option.None)
    private val focusColorSubject = BehaviorSubject.createDefault<Option<Interaction.Color>>(Option.None)


    /**
     * Since the widget observes a BehaviorSubject, the current focus color is delivered as soon as
     * it subscribes.
     */
    private val root = DatePickerWidget(orchestrator.context, focusColorSubject)
    /**
     * The focus system inflates this through FocusableInputMethodUi.Custom. The callback reads
     * `value`, which is declared below, but it only runs after construction, when that property is
     * set.
     */
    private val focusableInputMethod = object : FocusableInputMethod {
        override fun inflate(orchestrator: Orchestrator): FocusableInputMethod.DestroyableView {
            return DatePickerInputView(orchestrator.context, valueSubject) {
                // This input only accepts full date-times; date-only or time-only values are rejected
                when (it) {
                    is SymbolicDateTime.DateTime -> value.updateFromNative(it)
                    is SymbolicDateTime.Date -> throw AquamanDateTimeInputPrimitiveEncodeModeMismatch("date-only")
                    is SymbolicDateTime.Time -> throw AquamanDateTimeInputPrimitiveEncodeModeMismatch("time-only")
                    // Clearing the picker reports null back as the native value.
                    null -> value.updateFromNative(null)
                }
            }
        }
    }

    /**
     * A missing or null "value" decodes to null through the nullable codec. Each change is
     * republished to the picker as an Option.
     */
    private val value = OnValueChangeReconciliation(
            valueKey = "value",
            onValueChangeKey = "onValueChange",
            codec = NullableJsonCodec(SymbolicDateTime.DateTime.codec),
            initialContent = null,
            onChange = { valueSubject.onNext(Option.from(it)) }
    )

    private val reconciliation = CompositeReconciliation(
            value,
            Focusable.ForView(
                orchestrator = orchestrator,
                view = root,
                key = "focus",
                inputMethodUiGetter = { FocusableInputMethodUi.Custom(focusableInputMethod, false) {} },
                onChange = { focusColorSubject.onNext(Option.from(it?.focusColor)) }),
            ImperativeReconciliation(
                    reconciler = AtKeyReconciler("title", ValueReconciler(stringJsonCodec, "")),
                    onChange = { root.setTitle(it) }),
            ImperativeReconciliation(
                    reconciler = AtKeyReconciler("valueStr", ValueReconciler(stringJsonCodec, "")),
                    onChange = { root.setValueStr(it) }),
            ImperativeReconciliation(
                    reconciler = AtKeyReconciler("editable", ValueReconciler(booleanJsonCodec, true)),
                    onChange = {
                        root.isFocusable = it
                        root.isFocusableInTouchMode = it
                    })
    )

    override val rootView: View
        get() = root

    /**
     * prev is unused; only next is passed to the reconciliation.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    /**
     * Recycles every child reconciliation together through the composite.
     */
    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
