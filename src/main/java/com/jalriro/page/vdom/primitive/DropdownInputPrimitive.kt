/*
 * Renders a single-line dropdown field, built on a text view, from a vdom JSON object. A composite
 * reconciliation applies the "hint" and "text" keys to the widget and runs a focus reconciliation
 * that sets the focus color. It also holds a delayed reconciliation whose vdom subject feeds the
 * custom input-method UI. Each render first refreshes the "onAddClick" callback handle and then
 * runs the reconciliations, and destroy clears the handle and recycles them. The widget recolors
 * its text from the focus color whenever its drawable state changes.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.drawable.DropdownInputBackground
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DelayedReconciliation
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FocusableInputMethodUi
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.Interaction
import org.json.JSONObject

internal class DropdownInputPrimitive(orchestrator: Orchestrator) : Primitive() {
    private val recon: CompositeReconciliation

    private val root = DropdownWidget(orchestrator.context)

    override val rootView: View
        get() = root

    init {

        val delayedRecon = DelayedReconciliation()

        // The custom input method receives the delayed reconciliation's vdom subject, and the same
        // delayed reconciliation is registered in the composite below.
        val focusableInputMethod =
            CustomFocusableInputMethod(delayedRecon.vdomSubject)

        // The UI lambda reads onAdd when it is invoked, not at construction. So the add action is
        // enabled only if the latest render supplied a handle, and a click calls whichever handle
        // is current at that moment.
        val focusRecon =
            Focusable.ForView(
                orchestrator,
                root,
                "focus",
                { FocusableInputMethodUi.Custom(focusableInputMethod, onAdd != null) { onAdd?.call() } },
                {
                    // A null focus state passes a null color, which clears the background's focus
                    // color and resets the text to enBlack.
                    root.setFocusColor(it?.focusColor)
                },
            )
        // Both hint and text decode as nullable strings with a null default, so a missing key
        // passes null to the widget setter.
        val hintRecon =
            ImperativeReconciliation(
                AtKeyReconciler(
                    "hint",
                    ValueReconciler(NullableJsonDecoder(stringJsonCodec), null)
                )
            ) {
                root.setHint(it)
            }
        val textRecon =
            ImperativeReconciliation(
                AtKeyReconciler(
                    "text",
                    ValueReconciler(NullableJsonDecoder(stringJsonCodec), null)
                )
            ) {
                root.setText(it)
            }
        recon = CompositeReconciliation(
            delayedRecon,
            focusRecon,
            hintRecon,
            textRecon
        )
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // The handle is reassigned on every render before recon.render runs, so the focus UI built
        // during reconciliation sees this render's callback.
        onAdd = CallbackHandle.from(renderPass, next, "onAddClick", EventLoop.ThunkMode.EXCLUSIVE)
        recon.render(renderPass, next)
    }

    var onAdd: CallbackHandle? = null

    override fun destroy(vdom: JSONObject) {
        // Once the handle is cleared, a later add click from the input UI calls nothing.
        onAdd = null
        recon.recycle()
    }

    /**
     * A text view that draws DropdownInputBackground. The focus color is stored here and also
     * passed to the background, so the text and the background change together.
     */
    private class DropdownWidget(context: Context) : AppCompatTextView(context) {

        private var focusColor: Interaction.Color? = null
        private val background = DropdownInputBackground(context)

        init {
            val res = context.resources
            setTextColor(ResourcesCompat.getColor(res, R.color.enBlack, null))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.textBase)
            )
            setHintTextColor(ResourcesCompat.getColor(res, R.color.enHint, null))

            setSingleLine()

            setBackground(background)
        }

        /**
         * Focus, press and enabled changes all arrive as drawable state changes, so the text color
         * is derived again here.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            setTextColorByFocusColor()
        }

        fun setFocusColor(focusColor: Interaction.Color?) {
            // The field is stored before recoloring because setTextColorByFocusColor reads it.
            this.focusColor = focusColor
            background.setFocusColor(focusColor)
            setTextColorByFocusColor()
        }

        fun setTextColorByFocusColor() {
            // With no focus color the text is set to the enBlack used in init and never changes
            // with state.
            val focusColor = focusColor ?: run {
                setTextColor(ResourcesCompat.getColor(resources, R.color.enBlack, null))
                return
            }

            // For example, the focused state uses focusColor.normal, pressed uses pressed() and
            // disabled uses disabled(). Any other state, such as enabled but unfocused, falls back
            // to enBlack.
            when (Interaction.State.fromDrawableState(drawableState)) {
                Interaction.State.focused -> {
                    setTextColor(focusColor.normal)
                }
                Interaction.State.pressed -> {
                    setTextColor(focusColor.pressed())
                }
                Interaction.State.disabled -> {
                    setTextColor(focusColor.disabled())
                }
                else -> {
                    setTextColor(ResourcesCompat.getColor(resources, R.color.enBlack, null))
                }
            }
        }
    }

}
