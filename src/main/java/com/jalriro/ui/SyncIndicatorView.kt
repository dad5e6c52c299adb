/*
 * Shows the navigator_sync_indicator layout, inflated into this frame at construction, at a fixed
 * size that onMeasure sets whatever the parent offers.
 */
package com.jalriro.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalriro.R
import com.jalriro.util.EnDrawUtil

class SyncIndicatorView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).run {
            inflate(R.layout.navigator_sync_indicator, this@SyncIndicatorView, true)
        }
    }

    /**
     * Both specs are EXACTLY, so the width is EnDrawUtil.dpToPxSize of 50f on the display metrics
     * and the height is the navFooterIconMaxHeight dimension.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 50f),
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.navFooterIconMaxHeight),
                MeasureSpec.EXACTLY
            )
        )
    }

}
