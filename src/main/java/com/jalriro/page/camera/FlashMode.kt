/*
 * Pairs each Camera flash mode string with an icon and a label resource, and maps a mode string
 * back to its entry.
 */
package com.jalriro.page.camera

import android.hardware.Camera
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalriro.R

/**
 * mode is the platform constant string used when comparing or setting camera flash parameters.
 */
enum class FlashMode(val mode: String, @DrawableRes val drawableID: Int, @StringRes val humanReadableName: Int) {
    auto(Camera.Parameters.FLASH_MODE_AUTO, R.drawable.camera_flash_auto, R.string.page_camera_flash_auto),
    redeye(Camera.Parameters.FLASH_MODE_RED_EYE, R.drawable.camera_flash_redeye, R.string.flash_redeye),
    off(Camera.Parameters.FLASH_MODE_OFF, R.drawable.camera_flash_off, R.string.page_camera_flash_off),
    on(Camera.Parameters.FLASH_MODE_ON, R.drawable.camera_flash_on, R.string.page_camera_flash_on),
    torch(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.camera_flash_torch, R.string.page_camera_flash_torch);

    companion object {
        /**
         * Matches the string exactly against the five constants and returns null for null or for
         * any other value, so callers must handle an unrecognized mode.
         */
        @JvmStatic fun from(mode: String?): FlashMode? {
            return when (mode) {
                Camera.Parameters.FLASH_MODE_ON -> on
                Camera.Parameters.FLASH_MODE_OFF -> off
                Camera.Parameters.FLASH_MODE_AUTO -> auto
                Camera.Parameters.FLASH_MODE_TORCH -> torch
                Camera.Parameters.FLASH_MODE_RED_EYE -> redeye
                else -> null
            }
        }
    }
}
