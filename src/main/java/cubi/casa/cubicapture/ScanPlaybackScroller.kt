package cubi.casa.cubicapture

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class ScanPlaybackScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * Milliseconds per pixel, so 400 dpi gives 0.5 ms per pixel. Lower-density screens scroll each
     * pixel more slowly.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 200F / displayMetrics.densityDpi
    }

    /*
     * Snaps the target view to the start of the list
     */
    override fun getHorizontalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_START
    }
}
