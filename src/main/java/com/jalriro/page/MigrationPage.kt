/*
 * Shows a migration splash screen through view binding, setting its logo once the view has been
 * created. The page lazily creates one fragment. That fragment holds its binding only from
 * onCreateView to onDestroyView. If the logo drawable cannot be found, it logs the error instead
 * of failing.
 */
package com.jalriro.page

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.databinding.PageMigrationBinding
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage

private const val TAG = "MigrationPage"

class MigrationPage : BasePage() {
    /**
     * A Lazy holder, so getFragment reads .value to create the fragment on first use.
     */
    private val fragment = lazy { MigrationFragment() }

    class MigrationFragment : BaseFragment() {

        private var _binding: PageMigrationBinding? = null

        // This property is only valid between onCreateView and
        // onDestroyView.
        private val binding get() = _binding!!

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            _binding = PageMigrationBinding.inflate(inflater, container, false)
            val root: View = binding.root
            return root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            try {
                binding.migrationSplash.splashLogo.setImageResource(R.drawable.jalriro_black)
            } catch (e: Resources.NotFoundException) {
                // The splash stays without its logo, and the error is reported through the app's
                // telemetry under TAG.
                JalriroApp.singleton.telemetry.logError(TAG, e)
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Cleared so the fragment holds no views after they are destroyed; the binding getter
            // throws if it is used after this point.
            _binding = null
        }
    }

    override fun getFragment(): BaseFragment {
        return fragment.value
    }
}
