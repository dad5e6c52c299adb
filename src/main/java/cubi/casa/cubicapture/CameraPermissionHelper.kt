package cubi.casa.cubicapture

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Camera permission checks, and the app settings screen for when the user must grant it there.
 */
object CameraPermissionHelper {
    private var settingsLaunched = false

    fun hasCameraPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    fun shouldShowRequestPermissionRationale(fragment: Fragment): Boolean =
        fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)

    fun launchPermissionSettings(context: Context) {
        settingsLaunched = true
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    }

    /**
     * Whether the settings screen was opened since the last reset; asked once the permission is
     * granted, so true means it was granted there.
     */
    fun wasGrantedViaSettingsLaunch(reset: Boolean): Boolean {
        val launched = settingsLaunched
        if (reset) settingsLaunched = false
        return launched
    }
}
