/*
 * Shows an error panel inflated from a view-binding layout into this frame, with setters that fill
 * the title, subtitle and button text and attach a click callback to the button. Callers set each
 * part on its own, and no state is kept beyond the bound views.
 */
package com.jalriro.ui.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jalriro.R
import com.jalriro.databinding.ErrorViewBinding

class ErrorView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    )

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this frame
     * whichever constructor runs.
     */
    private val binding =
        ErrorViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String?) {
        // A null title shows only the generic error text; otherwise the generic text gets a ": "
        // suffix and the title goes into its own view.
        if (title === null) {
            binding.errorTitleView.setText(R.string.error_generic)
        } else {
            binding.errorTitleView.text = resources.getString(R.string.error_generic) + ": "
            binding.titleView.text = title
        }
    }

    fun setSubtitle(subtitle: String) {
        binding.subtitleView.text = subtitle
    }

    fun setButtonText(text: String) {
        binding.buttonView.text = text
    }

    fun setOnButtonClick(callback: () -> Unit) {
        binding.buttonView.setOnClickListener { callback() }
    }
}
