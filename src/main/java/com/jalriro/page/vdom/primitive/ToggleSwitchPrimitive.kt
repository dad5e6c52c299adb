/*
 * Renders a boolean switch node with a SwitchCompat built inside a theme wrapper. The "value" key
 * drives the checked state. User toggles come back through the checked-change listener into the
 * value reconciliation, which is bound to the "onValueChange" key. The "theme" key re-themes the
 * wrapper and then copies thumb, track and minimum width from the new theme onto the switch that
 * already exists. Both reconciliations run in one composite on every render, and destroy recycles
 * it.
 */
package com.jalriro.page.vdom.primitive

import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import com.jalriro.R
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import org.json.JSONObject

internal class ToggleSwitchPrimitive(orchestrator: Orchestrator) : Primitive() {

    /**
     * Maps the "theme" string to a style resource; valueOf throws IllegalArgumentException on an
     * unknown name, and a non-string value fails the cast.
     */
    private enum class ToggleSwitchTheme(val themeId: Int) {
        normal(R.style.Widget_AppCompat_CompoundButton_Switch),
        simple(R.style.Widget_Jalriro_Switch);

        companion object {
            val decoder = object : JsonDecoder<ToggleSwitchTheme> {
                override fun decode(json: Any?): ToggleSwitchTheme = valueOf(json as String)
            }
        }
    }

    /**
     * These attributes are copied from the current theme onto the existing switch, because a view
     * reads its style attributes when it is constructed.
     */
    private enum class ToggleSwitchAttribute(val attrId: Int) {
        thumb(android.R.attr.thumb) {
            override fun apply(switchCompat: SwitchCompat, typedValue: TypedValue) {
                switchCompat.setThumbResource(typedValue.resourceId)
            }
        },
        track(R.attr.track) {
            override fun apply(switchCompat: SwitchCompat, typedValue: TypedValue) {
                switchCompat.setTrackResource(typedValue.resourceId)
            }
        },
        switchMinWidth(R.attr.switchMinWidth) {
            override fun apply(switchCompat: SwitchCompat, typedValue: TypedValue) {
                // The attribute holds a packed dimension; complexToDimensionPixelSize turns it
                // into whole pixels using the display metrics.
                switchCompat.setSwitchMinWidth(
                    TypedValue.complexToDimensionPixelSize(
                        typedValue.data,
                        switchCompat.resources.displayMetrics
                    )
                )
            }
        };

        abstract fun apply(switchCompat: SwitchCompat, typedValue: TypedValue)
    }

    /**
     * Starts on the normal style so the switch is built with it; the theme callback swaps the
     * wrapper's theme later.
     */
    private val themeWrapper = ContextThemeWrapper(orchestrator.context, ToggleSwitchTheme.normal.themeId)
    override val rootView = SwitchCompat(themeWrapper)

    /**
     * Kept in its own field because the listener in init must reach it to report user toggles.
     */
    private val value = OnValueChangeReconciliation(
        valueKey = "value",
        onValueChangeKey = "onValueChange",
        codec = booleanJsonCodec,
        initialContent = false,
        onChange = { value -> rootView.isChecked = value },
    )
    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            reconciler = AtKeyReconciler(
                key = "theme",
                reconciler = ValueReconciler(
                    decoder = ToggleSwitchTheme.decoder,
                    initialContent = ToggleSwitchTheme.normal,
                )
            ),
            onChange = { theme ->
                themeWrapper.setTheme(theme.themeId)
                ToggleSwitchAttribute.values().forEach { attribute ->
                    val value = TypedValue()
                    // With resolveRefs true, references are followed to their final value;
                    // attributes the theme does not define are skipped and keep their earlier
                    // setting.
                    if (themeWrapper.theme.resolveAttribute(attribute.attrId, value, true)) {
                        attribute.apply(rootView, value)
                    }
                }
            },
        ),
        value,
    )

    init {
        // Setting isChecked from the value callback also fires this listener when the state
        // actually changes, so updates made in code reach updateFromNative too.
        rootView.setOnCheckedChangeListener { _, isChecked -> value.updateFromNative(isChecked) }
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
