/*
 * Lets a user try out notification bell states: choose a hidden, plain or numbered badge,
 * optionally enter a number, set whether to animate, then tap ring to apply the choice. The page
 * builds its fragment eagerly. In onCreateView the fragment looks up and stores its controls, then
 * presets the hidden radio and turns animation on. The ring handler calls updateBell, which reads
 * the controls at tap time and passes the chosen state and animation flag to the bell.
 */
package com.jalriro.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import com.jalriro.R
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnNotificationBell
import com.jalriro.util.ENBadgeState

class NotificationBellPlaygroundPage : BasePage() {
    class NotificationBellPlaygroundFragment : BaseFragment() {
        private var parent: NotificationBellPlaygroundPage? = null
        /**
         * All view fields are nullable and used through ?., so calls made before onCreateView do
         * nothing.
         */
        private var bellIcon: EnNotificationBell? = null
        private var animToggle: SwitchCompat? = null
        private var ringButton: Button? = null
        private var badgeVisibility: RadioGroup? = null
        private var badgeNumber: EditText? = null
        private var badgeHiddenToggle: RadioButton? = null
        private var badgeVisibleToggle: RadioButton? = null
        private var badgeNumberedToggle: RadioButton? = null

        internal fun setParent(parent: NotificationBellPlaygroundPage) {
            this.parent = parent
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view =
                inflater.inflate(R.layout.page_notification_bell_playground, container, false)

            bellIcon = view.findViewById(R.id.bellIcon)
            ringButton = view.findViewById(R.id.ringButton)
            animToggle = view.findViewById(R.id.animationToggle)
            badgeVisibility = view.findViewById(R.id.badgeVisibility)
            badgeNumber = view.findViewById(R.id.badgeNumber)
            badgeHiddenToggle = view.findViewById(R.id.badgeHiddenToggle)
            badgeVisibleToggle = view.findViewById(R.id.badgeVisibleToggle)
            badgeNumberedToggle = view.findViewById(R.id.badgeNumberedToggle)

            ringButton?.setOnClickListener {
                updateBell()
            }

            // Setup initial states
            badgeHiddenToggle?.isChecked = true
            animToggle?.isChecked = true

            return view
        }

        private fun updateBell() {
            // The radios are checked in order, hidden and then visible, and anything else is
            // treated as numbered. In that case empty or non-numeric text in the number field
            // counts as 0, which shows a plain badge.
            val state = when {
                badgeHiddenToggle?.isChecked == true -> ENBadgeState.UNBADGED
                // For example, with the numbered radio on and "12" typed, the state is
                // NUMBERED(12). If badgeNumber were null, its text would become the string "null",
                // which also yields 0.
                badgeVisibleToggle?.isChecked == true -> ENBadgeState.BADGED
                else -> ENBadgeState.NUMBERED(badgeNumber?.text.toString().toIntOrNull() ?: 0)
            }
            // The second argument is true only when the animation switch is on.
            bellIcon?.setState(state, animToggle?.isChecked == true)
        }
    }

    /**
     * Created with the page and linked back to it through setParent, so getFragment always returns
     * this one instance.
     */
    private val fragment: NotificationBellPlaygroundFragment =
        NotificationBellPlaygroundFragment().apply { setParent(this@NotificationBellPlaygroundPage) }

    override fun getFragment(): BaseFragment {
        return fragment
    }
}
