/*
 * Renders a radio button from a virtual-DOM node. A non-clickable button sits inside a FrameLayout
 * that takes the clicks. On each render, a composite of reconciliations maps the node's onClick,
 * isSelected and focusColor keys onto the layout and the button. The tint goes through a
 * color-state list whose unchecked color comes from the border resource and whose checked color
 * comes from focusColor. destroy recycles the reconciliations.
 */
package com.jalriro.page.vdom.primitive

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.jalriro.R
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.ui.Interaction
import org.json.JSONObject

class RadioButtonPrimitive(val orchestrator: Orchestrator) : Primitive() {
    override val rootView: View
    private val root: FrameLayout
    private val button: AppCompatRadioButton

    private val baseBorderColor = ContextCompat.getColor(orchestrator.context, R.color.enBorderGray)

    private val recons: CompositeReconciliation

    init {
        button = AppCompatRadioButton(orchestrator.context)
        // Clicks go to the root, which carries the onClick handler, so the button itself only
        // shows the checked state.
        button.isClickable = false

        root = FrameLayout(orchestrator.context)
        root.addView(button)

        recons = CompositeReconciliation(
                OnClickReconciliation("onClick", root),
                ImperativeReconciliation(
                        AtKeyReconciler("isSelected", ValueReconciler(booleanJsonCodec, false)),
                        button::setChecked,
                ),
                ImperativeReconciliation(
                        AtKeyReconciler("focusColor", ValueReconciler(Interaction.Color.decoder, Interaction.Color(Color.BLACK))),
                        {
                            // Only the normal shade of the focus color becomes the checked tint;
                            // when the key is absent, the default is black.
                            setButtonColor(it.normal, baseBorderColor, button)
                        }
                ))

        // Sets a tint before any render, matching the focusColor default of black.
        setButtonColor(Color.BLACK, baseBorderColor, button)
        rootView = root
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        this.recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
    }

    companion object {
        fun setButtonColor(checkColor: Int, uncheckColor: Int, radioButton: AppCompatRadioButton) {
            // A negated state_checked matches the unchecked state; the lists pair by index, so
            // unchecked maps to uncheckColor and checked maps to checkColor.
            val colorStateList = ColorStateList(
                    arrayOf(
                            intArrayOf(-android.R.attr.state_checked),
                            intArrayOf(android.R.attr.state_checked)),
                    intArrayOf(uncheckColor, checkColor))

            CompoundButtonCompat.setButtonTintList(
                    radioButton,
                    colorStateList)
        }
    }
}
