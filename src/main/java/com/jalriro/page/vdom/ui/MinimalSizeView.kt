package com.jalriro.page.vdom.ui

import android.content.Context
import android.view.View

/**
 * If a view is unspecified size by the UI, we really want to use the default at least, so use
 * this to enforce that.
 */
open class MinimalSizeView(context: Context) : View(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            minimalSizeSpec(suggestedMinimumWidth, widthMeasureSpec),
            minimalSizeSpec(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    companion object {
        /**
         * Floors an unconstrained size at size. EXACTLY keeps the parent's size, and AT_MOST caps
         * size at the limit. For example, size 48 under AT_MOST 30 gives 30.
         */
        fun minimalSizeSpec(size: Int, spec: Int): Int {
            // Unspecified keeps the given size as is
            var resultSize = size
            val specMode = MeasureSpec.getMode(spec)

            when (specMode) {
                MeasureSpec.EXACTLY -> {
                    resultSize = MeasureSpec.getSize(spec)
                }

                MeasureSpec.AT_MOST -> {
                    resultSize = Math.min(resultSize, MeasureSpec.getSize(spec))
                }
            }

            // The mode is kept, so UNSPECIFIED still reaches View.onMeasure, which then uses size.
            return MeasureSpec.makeMeasureSpec(resultSize, specMode)
        }
    }
}
