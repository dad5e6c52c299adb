/*
 * Builds a diagnostics screen that shows the Android release, API level, manufacturer and model,
 * and plays one rigid haptic impact when the vibrate button is tapped. The page creates its
 * fragment once, at construction, and getFragment hands back that instance. The fragment inflates
 * the layout and keeps the three intensity radio buttons. Its click handler reads those radios at
 * tap time to choose a light, medium or heavy impact.
 */
package com.jalriro.page

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.jalriro.R
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.util.EnHapticImpact
import com.jalriro.util.EnHapticIntensity
import com.jalriro.util.EnHapticSharpness
import com.jalriro.util.getHapticManager

class HapticPlaygroundPage : BasePage() {
    /**
     * Created eagerly along with the page, so every getFragment call returns this same instance.
     */
    private val fragment: HapticPlaygroundFragment = HapticPlaygroundFragment().apply { setParent(this@HapticPlaygroundPage) }

    class HapticPlaygroundFragment : BaseFragment() {
        private var parent: HapticPlaygroundPage? = null
        private var intensityLightSelector: RadioButton? = null
        private var intensityMediumSelector: RadioButton? = null
        private var intensityHeavySelector: RadioButton? = null

        internal fun setParent(parent: HapticPlaygroundPage) {
            this.parent = parent
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.page_haptic_playground, container, false)

            // Read once when the view is created; the click handler below captures this value.
            val androidVersion = Build.VERSION.SDK_INT
            view.findViewById<TextView>(R.id.android_version_label).text =
                "${Build.VERSION.RELEASE} (API $androidVersion)"
            view.findViewById<TextView>(R.id.device_manufacturer_label).text = Build.MANUFACTURER
            view.findViewById<TextView>(R.id.device_model_label).text = Build.MODEL

            val intensityDetails = view.findViewById<TextView>(R.id.intensity_details_label)
            intensityLightSelector = view.findViewById(R.id.intensity_light_selector)
            intensityMediumSelector = view.findViewById(R.id.intensity_medium_selector)
            intensityHeavySelector = view.findViewById(R.id.intensity_heavy_selector)
            // Set whatever the API level, with no capability check.
            intensityDetails.text = "Supported"

            val context = view.context
            // Obtained once per view creation, and the listener reuses it for every tap.
            val haptics = getHapticManager(context)
            view.findViewById<Button>(R.id.vibrate_button).setOnClickListener {
                when {
                    // Below API 26 the radios are ignored and every tap plays medium; for example,
                    // on API 25 a checked light radio still gives medium.
                    androidVersion < 26 -> haptics.oneShot(EnHapticImpact(EnHapticIntensity.medium, EnHapticSharpness.rigid))
                    // The radios are tested light first, then medium. When neither is checked,
                    // including when no radio is checked at all, the else branch plays heavy.
                    intensityLightSelector?.isChecked == true -> haptics.oneShot(EnHapticImpact(EnHapticIntensity.light, EnHapticSharpness.rigid))
                    intensityMediumSelector?.isChecked == true -> haptics.oneShot(EnHapticImpact(EnHapticIntensity.medium, EnHapticSharpness.rigid))
                    else -> haptics.oneShot(EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.rigid))
                }
            }

            return view
        }
    }

    override fun getFragment(): BaseFragment {
        return fragment
    }
}
