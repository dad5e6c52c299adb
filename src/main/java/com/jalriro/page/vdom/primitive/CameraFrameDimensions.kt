package com.jalriro.page.vdom.primitive

import android.content.Context

import com.jalriro.util.EnDrawUtil

internal data class CameraFrameDimensions(var width: Int, var height: Int) {
    /**
     * Starts at 0x0, then both sizes are replaced with 180x220 dp converted for this display's
     * density.
     */
    constructor(context: Context) : this(0, 0) {
        val metrics = context.resources.displayMetrics
        // Frame size in dp, converted to pixels for the current display
        height = EnDrawUtil.dpToPxSize(metrics, 220f)
        width = EnDrawUtil.dpToPxSize(metrics, 180f)
    }
}
