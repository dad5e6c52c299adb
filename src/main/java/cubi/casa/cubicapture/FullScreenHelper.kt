/*
 * Called when the window's focus changes: on gaining focus, it hides the status and navigation
 * bars and lets the layout reach behind them.
 */
package cubi.casa.cubicapture

import android.app.Activity
import android.view.View

/**
 * Keeps the scanning activity full screen (immersive) whenever its window has focus.
 */
object FullScreenHelper {
    @Suppress("DEPRECATION")
    fun setFullScreenOnWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        // Losing focus leaves the flags alone, so they are set again every time focus comes back.
        if (hasFocus) {
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
