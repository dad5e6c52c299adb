/*
 * Wraps a CountryCodePicker as a page primitive. Each render pass applies the page's country code,
 * flag and phone-code visibility, style and allowed-country list to the picker. It then reports
 * the picker's resulting selection back. Selections the user makes in the picker are reported
 * through the same country-code reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.hbb20.CountryCodePicker
import org.json.JSONObject

class CountryPickerPrimitive(val orchestrator: Orchestrator) : Primitive() {
    private val root = CountryCodePicker(orchestrator.context).apply {
        // Phone code starts hidden; the showCountryCode key, which defaults to true, overrides
        // this on render.
        setShowPhoneCode(false)
    }

    private val selectedCountryCode =
        OnValueChangeReconciliation(
            "countryCode",
            "onCountryChange",
            NullableJsonCodec(countryCodeEntryCodec),
            null,
        ) {
            // A null country code leaves the picker's selection unchanged; the name code is
            // uppercased, e.g. "de" becomes "DE".
            if (it != null) {
                root.setCountryForNameCode(it.countryCode.uppercase())
            }
        }

    /**
     * Runs after selectedCountryCode is initialized, so the listener can safely reference it.
     */
    init {
        // Report country changes made in the picker back to the page
        root.setOnCountryChangeListener {
            selectedCountryCode.updateFromNative(
                CountryCodeEntry(
                    root.selectedCountryNameCode,
                    root.selectedCountryCode.toString(),
                )
            )
        }
    }

    private val reconciliations = CompositeReconciliation(
        selectedCountryCode,
        ImperativeReconciliation(
            AtKeyReconciler("showFlag", ValueReconciler(booleanJsonCodec, true)),
        ) { root.showFlag(it) },
        ImperativeReconciliation(
            AtKeyReconciler("showCountryCode", ValueReconciler(booleanJsonCodec, true)),
        ) { root.setShowPhoneCode(it) },
        StyledReconciliation(root),
    )

    override val rootView: View = root

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliations.render(renderPass, next)
        val allowedCountries = next.optJSONArray("allowedCountries")
        if (allowedCountries != null) {
            val codes = buildList {
                for (i in 0 until allowedCountries.length()) {
                    // Codes are lowercased and comma-joined, e.g. ["US","DE"] gives "us,de".
                    add(allowedCountries.getString(i).lowercase())
                }
            }
            root.setCustomMasterCountries(codes.joinToString(","))
        } else {
            root.setCustomMasterCountries(null)
        }

        // Read after the reconciliations and country list are applied, so the reported entry is
        // the picker's selection at the end of this pass.
        val code = root.selectedCountryCode
        selectedCountryCode.updateFromNative(
            CountryCodeEntry(
                root.selectedCountryNameCode,
                code.toString(),
            )
        )
    }

    override fun destroy(vdom: JSONObject) {
        // Only the reconciliations are recycled; the vdom argument is not used.
        reconciliations.recycle()
    }
}
