/*
 * Shows an error view with a fixed title, subtitle and button text, and turns a button tap into a
 * "tap" event on the page. The fragment is created lazily and holds a reference to its page. It
 * uses view binding, which is valid only from onCreateView until onDestroyView.
 */
package com.jalriro.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalriro.databinding.ErrorViewPlaygroundBinding
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage

class ErrorViewPlaygroundPage : BasePage() {

    private val fragment: ErrorViewFragment by lazy { ErrorViewFragment(this) }

    override fun getFragment(): BaseFragment {
        return fragment
    }

    class ErrorViewFragment(private val page: ErrorViewPlaygroundPage) : BaseFragment() {

        private var _binding: ErrorViewPlaygroundBinding? = null
        /**
         * Throws when read while _binding is null; onViewCreated can use it because it runs after
         * onCreateView has set _binding.
         */
        private val binding: ErrorViewPlaygroundBinding get() = _binding!!

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            _binding = ErrorViewPlaygroundBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            binding.errorView.setTitle("This is the error")
            binding.errorView.setSubtitle("This is the explanation")
            binding.errorView.setButtonText("Tap Dude")
            binding.errorView.setOnButtonClick {
                page.trigger("tap")
            }

        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Dropping the binding releases the destroyed view, while the fragment object itself
            // may be kept.
            _binding = null
        }
    }
}
