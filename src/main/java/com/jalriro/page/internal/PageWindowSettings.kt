package com.jalriro.page.internal

import android.os.Build
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

internal data class PageWindowSettings(
    val fullScreen: Boolean = false,
    val keepScreenOn: Boolean = false,
) {
    fun applyTo(window: Window) {
        // On API 30 and above the status bar is toggled through the insets controller. Older
        // releases use the deprecated FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = window.insetsController
            // With no controller the status bar is left as it is, but keep-screen-on below is
            // still applied.
            if (insetsController != null) {
                when {
                    fullScreen -> {
                        insetsController.hide(WindowInsets.Type.statusBars())
                    }
                    else -> {
                        insetsController.show(WindowInsets.Type.statusBars())
                    }
                }
            }
        } else {
            when {
                fullScreen -> {
                    @Suppress("DEPRECATION")
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                else -> {
                    @Suppress("DEPRECATION")
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }

        // The flag is cleared as well as set, so reapplying to the same window undoes an earlier
        // true.
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
