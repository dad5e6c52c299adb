/*
 * Wraps an EnCheckBox as a virtual-DOM primitive. Each render passes the next JSON node to a
 * composite of three reconciliations, which apply the "value", "focusColor" and "readOnly" keys to
 * the native box. User taps flow the other way, from the checked-change listener into the value
 * reconciliation. destroy recycles the composite.
 */
package com.jalriro.page.vdom.primitive

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.jalriro.R
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.ui.EnCheckBox
import org.json.JSONObject

class CheckBoxPrimitive(val orchestrator: Orchestrator) : Primitive() {
    private val root: EnCheckBox
    /**
     * Border gray used as the unchecked tint. It is resolved once from the orchestrator's context
     * and reused whenever focusColor changes.
     */
    private val baseBorderColor = ContextCompat.getColor(orchestrator.context, R.color.enBorderGray)

    private val value: OnValueChangeReconciliation<Boolean>
    private val recons: CompositeReconciliation

    init {
        root = EnCheckBox(orchestrator.context)

        value = OnValueChangeReconciliation("value", "onValueChange", booleanJsonCodec, false) { root.isChecked = it }
        // Any change to the native checked state reports back through updateFromNative, including
        // a change made by the value lambda setting isChecked.
        root.setOnCheckedChangeListener { _, isChecked -> value.updateFromNative(isChecked) }
        // The initial tint matches the focusColor default of black, so the box is styled before
        // the first render.
        setButtonColor(Color.BLACK, baseBorderColor, root)
        val recons = arrayOf(
                value,
                ImperativeReconciliation(AtKeyReconciler("focusColor", ValueReconciler(Interaction.Color.decoder, Interaction.Color(Color.BLACK)))) {
                    // Only the normal color of the decoded Interaction.Color is used. The
                    // unchecked tint always stays the base border gray.
                    setButtonColor(it.normal, baseBorderColor, root)
                },
                ImperativeReconciliation(AtKeyReconciler("readOnly", ValueReconciler(booleanJsonCodec, false))) {
                    // When readOnly is true the box is disabled, so taps no longer toggle it.
                    root.isEnabled = !it
                }
        )
        this.recons = CompositeReconciliation(*recons)
    }

    override val rootView: View
        get() = root

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // prev is not used. Only next reaches the composite.
        recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
    }

    companion object {
        /**
         * @param checkColor the color for the checked state of the box
         * @param uncheckColor the color for the uncheck state of the box
         */
        fun setButtonColor(checkColor: Int, uncheckColor: Int, checkBox: EnCheckBox) {
            // Entries are matched in order, so the negated state_checked entry maps unchecked
            // boxes to uncheckColor and checked boxes to checkColor.
            val colorStateList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                    intArrayOf(uncheckColor, checkColor))
            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList)
        }
    }
}
