package com.jalriro.page.floorplancapture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.jalriro.Jalriro
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnButton2
import com.jalriro.ui.EnCard
import com.jalriro.ui.EnTextView
import com.jalriro.util.PermissionsCompat
import com.jalriro.util.SafeAreaInset
import com.jalriro.util.SafeAreaInsetListener
import com.jalriro.util.viewholder.ViewHolder
import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException

/**
 * Request code used when launching the capture activity.
 */
private const val REQUEST_CODE_CAPTURE = 1

private const val CAPTURE_PAGE_TAG = "FloorplanCapturePage"

/**
 * Location permissions, at least one of which must be granted.
 */
private val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)

/**
 * Permissions that must all be granted.
 */
private val otherPermissions = PermissionsCompat.forVideoCamera()

/**
 * App permissions for requesting capture access.
 */
private val requiredPermissions = otherPermissions + locationPermissions

/**
 * Device models on which floor plan scanning is not supported.
 */
private val UNSUPPORTED_DEVICES = listOf("Nexus 5", "Nexus 5X")

/**
 * The floor plan capture fragment intended to make the user setup
 * and initiate the capture process. This fragment will then
 * launch the capture activity and wait for the capture activity
 * to finish.
 */
class FloorplanCapturePage: BasePage() {

    /**
     * The fragment hosting the capture setup screen.
     */
    private val fragment = FloorPlanCaptureFragment(this)

    // This returns the one fragment created with this page, so the same instance is handed out
    // every time.
    override fun getFragment(): BaseFragment {
        return fragment
    }

    /**
     * The capture setup view that we are hosting.
     */
    class FloorPlanCaptureFragment(
            private val parent: FloorplanCapturePage
    ): BaseFragment() {

        /**
         * The last android ARCore availability
         */
        private var arCoreAvailability = ArCoreApk.Availability.UNKNOWN_CHECKING

        /**
         * We make a request to the android settings app while relying on its result
         * to proceed with the next step. Therefore when a settings app action is returned
         * to app we must attempt check the last action again.
         */
        private var externalActionRequested = false

        /**
         * The listener that handles safe area inset changes
         */
        private var safeAreaInsetListener = SafeAreaInsetListener {
            invalidateView(it)
        }

        /**
         * The button that triggers a close event.
         */
        private val closeButton: ViewHolder<ImageView> = ViewHolder()

        /**
         * The container for the all the permissions acquisition elements.
         */
        private val permissionsDialog = ViewHolder<EnCard>()

        /**
         * The button that initiates a permissions request.
         */
        private val permissionsAcceptButton = ViewHolder<EnButton2>()

        /**
         * The button that cancels any further capture attempts.
         */
        private val permissionsCancelButton = ViewHolder<EnButton2>()

        /**
         * The container for the ARCore required warning.
         */
        private val arCoreDialog = ViewHolder<EnCard>()

        /**
         * The button that attempts an ARCore install.
         */
        private val arCoreAcceptHolder = ViewHolder<EnButton2>()

        /**
         * The button that cancels the install procedure.
         */
        private val arCoreCancelHolder = ViewHolder<EnButton2>()

        /**
         * The container for the user coaching prior to an scan.
         */
        private val coachingDialog = ViewHolder<EnCard>()

        /**
         * The button that initiates an AR scan.
         */
        private val initiateScanButton = ViewHolder<EnButton2>()

        /**
         * The container for error messages from the app.
         */
        private val errorDialog = ViewHolder<EnCard>()

        /**
         * The text view for the error messages.
         */
        private val errorDialogMessage = ViewHolder<EnTextView>()

        /**
         * The button that closes the error dialog.
         */
        private val errorDialogButton = ViewHolder<EnButton2>()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // attachToRoot is false because the fragment's container attaches the returned view
            // itself.
            return inflater.inflate(R.layout.page_floorplan_capture, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // This queries ARCore once at view creation and stores the result in
            // arCoreAvailability. Later checks query again.
            getARCoreAvailability()
            safeAreaInsetListener.subscribe()
            closeButton.setView(view.findViewById(R.id.floorplan_capture_close_button))
            closeButton.withView {
                it.setOnClickListener {
                    cancelScan()
                }
            }
            arCoreDialog.setView(view.findViewById(R.id.floorplan_capture_ar_core_required_modal))
            arCoreAcceptHolder.setView(view.findViewById(R.id.floorplan_capture_ar_core_required_continue))
            arCoreAcceptHolder.withView {
                it.setOnClickListener {
                    onClickInstallARCore()
                }
            }
            arCoreCancelHolder.setView(view.findViewById(R.id.floorplan_capture_ar_core_required_cancel))
            arCoreCancelHolder.withView {
                it.setOnClickListener {
                    onClickCancelArCoreInstall()
                }
            }

            permissionsDialog.setView(view.findViewById(R.id.floorplan_capture_permissions_dialog))
            permissionsAcceptButton.setView(view.findViewById(R.id.floorplan_capture_permissions_accept_button))
            permissionsAcceptButton.withView {
                it.setOnClickListener {
                    requestPermissions()
                }
            }
            permissionsCancelButton.setView(view.findViewById(R.id.floorplan_capture_permissions_cancel_button))
            permissionsCancelButton.withView {
                it.setOnClickListener {
                    scanCanceled()
                }
            }

            coachingDialog.setView(view.findViewById(R.id.floorplan_capture_coaching_dialog))
            initiateScanButton.setView(view.findViewById(R.id.floorplan_capture_initiate_scan_button))
            initiateScanButton.withView {
                it.setOnClickListener {
                    initiateScan()
                }
            }

            errorDialog.setView(view.findViewById(R.id.floorplan_capture_error_dialog))
            errorDialogMessage.setView(view.findViewById(R.id.floorplan_capture_error_message))
            errorDialogButton.setView(view.findViewById(R.id.floorplan_capture_error_close_button))
            errorDialogButton.withView {
                it.setOnClickListener {
                    scanCanceled()
                }
            }

            // Every dialog starts hidden. maybeProceedToCapture then shows at most one of them.
            hideAllDialogs()
            // This needs the views bound above, because the chosen dialog is shown through the
            // holders.
            maybeProceedToCapture()
        }

        override fun onResume() {
            super.onResume()
            // Set by settings, the ARCore install and the capture launch. It is cleared before
            // re-checking so that a later resume without a new external action does not run the
            // checks again.
            if (externalActionRequested) {
                externalActionRequested = false
                maybeProceedToCapture()
            }
        }

        /**
         * This always consumes back and turns it into a cancelScan event for the parent instead of
         * popping the fragment.
         */
        override fun onBack(): Boolean {
            cancelScan()
            return true
        }

        @Suppress("DEPRECATION")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Android delivers the result before onResume, so clearing the flag here keeps
            // onResume from re-running the checks and showing a dialog over the result handling
            // below.
            externalActionRequested = false
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // This is null when there is no result intent or it lacks the
                    // "ResultScanFolder" extra.
                    val scanFolder = data?.getStringExtra("ResultScanFolder")
                    if (scanFolder != null) {
                        scanFinished(scanFolder)
                    } else {
                        val exception = Error("Floor Plan Scan Folder not defined")
                        JalriroApp.singleton.telemetry.logError(CAPTURE_PAGE_TAG, exception)
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // The -1 default marks a missing code, and null means no result intent. Both
                    // fall through to a plain cancel.
                    val errorCode = data?.getIntExtra("errorCode", -1)
                    // Any real failure code, including unmapped ones, goes to the alert, which
                    // offers retry.
                    if (errorCode != -1 && errorCode != null) {
                        showScanFailedAlert(errorCode)
                    } else {
                        // A cancel without a failure code is still logged as an error under a
                        // fixed tag before notifying the parent.
                        val exception = Exception("Cubi:ScanCancelled")
                        JalriroApp.singleton.telemetry.logError("Cubi:ScanCancelled", exception)
                        scanCanceled()
                    }
                }
                else -> scanCanceled()
            }
        }

        override fun onDestroyView() {
            // This unsubscribes before the holders are dropped so that no inset change reaches a
            // torn-down view. super runs last.
            safeAreaInsetListener.unSubscribe()
            closeButton.destroy()
            permissionsDialog.destroy()
            permissionsAcceptButton.destroy()
            permissionsCancelButton.destroy()
            arCoreDialog.destroy()
            arCoreAcceptHolder.destroy()
            arCoreCancelHolder.destroy()
            coachingDialog.destroy()
            initiateScanButton.destroy()
            errorDialog.destroy()
            errorDialogMessage.destroy()
            errorDialogButton.destroy()
            super.onDestroyView()

        }

        /**
         * In response to safe area insets changing we redraw the top
         * view padding.
         */
        @UiThread
        private fun invalidateView(safeAreaInset: SafeAreaInset) {
            // Inset changes are posted to the UI thread. The view is null once destroyed, and then
            // the padding update is skipped.
            EventLoop.runOnUiThread {
                view?.setPadding(
                    safeAreaInset.left,
                    safeAreaInset.top,
                    safeAreaInset.right,
                    safeAreaInset.bottom
                )
            }
        }

        /**
         * Hides all the dialogs.
         */
        private fun hideAllDialogs() {
            permissionsDialog.withView { it.visibility = View.GONE }
            arCoreDialog.withView { it.visibility = View.GONE }
            coachingDialog.withView { it.visibility = View.GONE }
            errorDialog.withView { it.visibility = View.GONE }
        }

        /**
         * Shows the permissions dialog.
         */
        private fun showPermissionsDialog() {
            permissionsDialog.withView { it.visibility = View.VISIBLE }
            arCoreDialog.withView { it.visibility = View.GONE }
            coachingDialog.withView { it.visibility = View.GONE }
            errorDialog.withView { it.visibility = View.GONE }
        }

        /**
         * Shows the ARCore required dialog.
         */
        private fun showARCoreDialog() {
            permissionsDialog.withView { it.visibility = View.GONE }
            arCoreDialog.withView { it.visibility = View.VISIBLE }
            coachingDialog.withView { it.visibility = View.GONE }
            errorDialog.withView { it.visibility = View.GONE }
        }

        /**
         * Shows the scan coaching message dialog.
         */
        private fun showScanCoachingDialog() {
            permissionsDialog.withView { it.visibility = View.GONE }
            arCoreDialog.withView { it.visibility = View.GONE }
            coachingDialog.withView { it.visibility = View.VISIBLE }
            errorDialog.withView { it.visibility = View.GONE }
        }

        /**
         * Shows the generic error dialog.
         */
        @UiThread
        private fun showGenericError(message: Int) {
            permissionsDialog.withView { it.visibility = View.GONE }
            arCoreDialog.withView { it.visibility = View.GONE }
            coachingDialog.withView { it.visibility = View.GONE }
            errorDialog.withView { it.visibility = View.VISIBLE }
            // The message is a string resource id, not raw text.
            errorDialogMessage.withView { it.setText(message) }
        }

        // region: arCore

        /**
         * Triggered on install button click from
         * the ARCore required message dialog.
         */
        private fun onClickInstallARCore() {
            // On success the full check chain runs again rather than jumping straight to coaching,
            // so permissions are still verified.
            if (installARCore()) {
                maybeProceedToCapture()
            } else {
                showGenericError(R.string.android_ar_core_install_failed)
            }
        }

        // endregion



        // region: permissions
        /**
         * Whether the activity has all the necessary
         * permissions for running
         */
        private fun hasAllPermissions(activity: Jalriro): Boolean {
            // Every camera permission is needed, but only one of coarse or fine location. For
            // example, camera plus coarse location alone passes.
            val hasRegularPermissions = otherPermissions.all {
                activity.hasPermission(it)
            }
            val hasLocationPermission = locationPermissions.any {
                activity.hasPermission(it)
            }
            return hasRegularPermissions && hasLocationPermission
        }

        /**
         * Triggers a permission request or opens the permission dialog
         * if permissions have been denied
         */
        private fun requestPermissions() {
            // Without an activity no permission request is made.
            val activity = EventLoop.getActivity() ?: return
            // This picks the first permission in requiredPermissions order. Camera permissions
            // come before location, so their message is shown first when several were denied.
            val rejectedPermission = requiredPermissions.firstOrNull {
                // The rationale flag is true only after an earlier denial. This selects
                // permissions the user has already refused at least once.
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_DENIED &&
                        shouldShowRequestPermissionRationale(it)
            }
            if (rejectedPermission != null) {
                val message = when (rejectedPermission) {
                    // location permissions
                    Manifest.permission.ACCESS_FINE_LOCATION ->
                        R.string.location_permission_denied_open_settings
                    Manifest.permission.ACCESS_COARSE_LOCATION ->
                        R.string.location_permission_denied_open_settings

                    // app permissions
                    Manifest.permission.CAMERA ->
                        R.string.camera_permission_denied_open_settings
                    Manifest.permission.RECORD_AUDIO ->
                        R.string.microphone_permission_denied_open_settings
                    else -> throw IllegalArgumentException("No localization for the `$rejectedPermission` permission")
                }
                AlertDialog.Builder(activity)
                        .setTitle(R.string.permission_required)
                        .setMessage(message)
                        .setNegativeButton(R.string.not_right_now) { _, _ -> scanCanceled() }
                        .setPositiveButton(R.string.action_goto_settings) { _, _ -> openSettings() }
                        .show()
                return
            }
            // When the request resolves without everything granted, nothing changes on screen and
            // the current dialog stays up.
            activity.requestPermissions(requiredPermissions).done {
                if (!hasAllPermissions(activity)) {
                    return@done
                }
                maybeProceedToCapture()
            }
        }
        // endregion

        // region: install ARCore
        /**
         * Requests to install the ARCore lib from the Google
         * Play Store.
         */
        private fun requestArCoreInstallation(): ArCoreApk.InstallStatus? {
            return try {
                // Dialogs are hidden first so none stays visible while the install flow may take
                // over the screen.
                hideAllDialogs()
                // This is set before requestInstall because the call may leave the app for the
                // install flow. onResume then re-runs maybeProceedToCapture on return.
                externalActionRequested = true
                ArCoreApk.getInstance().requestInstall(
                    activity,
                    true,
                    ArCoreApk.InstallBehavior.REQUIRED,
                    ArCoreApk.UserMessageType.USER_ALREADY_INFORMED
                )
            } catch (e: UnavailableDeviceNotCompatibleException) {
                showGenericError(R.string.android_ar_core_not_supported)
                // Nothing was launched when these exceptions are thrown, so the flag is reset.
                // This keeps the next resume from re-running the checks over the error dialog.
                externalActionRequested = false
                null
            } catch (e: UnavailableUserDeclinedInstallationException) {
                showGenericError(R.string.android_ar_core_install_declined)
                externalActionRequested = false
                null
            }
        }

        /**
         * Determines whether to proceed to capture or to pop up an error
         * message describing why we cannot proceed.
         */
        private fun maybeProceedToCapture() {
            // Without an activity this returns and leaves the dialogs as they are.
            val activity = EventLoop.getActivity() ?: return
            // The order of these branches matters. The model block wins over everything, and
            // ARCore problems are reported before permissions, so the permissions dialog only
            // appears on a device that can actually scan.
            when {
                // This is an exact, case-sensitive match on the device model string.
                Build.MODEL in UNSUPPORTED_DEVICES ->
                    showGenericError(R.string.android_floor_plan_scan_device_not_supported)
                // This must stay ahead of the unsupported branch below. A supported but missing
                // ARCore gets the install prompt instead of the not-supported error.
                isARCoreSupported() && !isARCoreInstalled() ->
                    showARCoreDialog()
                !isARCoreSupported() ->
                    showGenericError(R.string.android_ar_core_not_supported)
                !hasAllPermissions(activity) ->
                    showPermissionsDialog()
                else ->
                    showScanCoachingDialog()
            }

        }

        /**
         * Gets the current ARCore availability.
         */
        private fun getARCoreAvailability(): ArCoreApk.Availability {
            val availability = ArCoreApk.getInstance().checkAvailability(
                JalriroApp.singleton.appContext)
            arCoreAvailability = availability
            return availability
        }

        /**
         * Whether the current device supports ARCore.
         */
        private fun isARCoreSupported(): Boolean {
            // Each call queries ARCore again and overwrites arCoreAvailability. A check in
            // maybeProceedToCapture can therefore query it twice.
            return getARCoreAvailability().isSupported
        }

        /**
         * Whether or not the current device has ARCore installed.
         */
        private fun isARCoreInstalled(): Boolean {
            return getARCoreAvailability() == ArCoreApk.Availability.SUPPORTED_INSTALLED
        }

        /**
         * Requests to install ARCore for supported devices.
         * Returns false on devices that don't support it or
         * when the user declines the installation.
         */
        private fun installARCore(): Boolean {
            try {
                // This is set first for the same reason: requestInstall may leave the app, and the
                // re-check happens on resume.
                externalActionRequested = true
                val installStatus = ArCoreApk.getInstance().requestInstall(
                    activity,
                    true,
                    ArCoreApk.InstallBehavior.REQUIRED,
                    ArCoreApk.UserMessageType.USER_ALREADY_INFORMED
                )
                // INSTALLED, or a started install flow (INSTALL_REQUESTED), counts as success. The
                // re-check on resume then picks up the installed state.
                if (installStatus == ArCoreApk.InstallStatus.INSTALLED ||
                        installStatus == ArCoreApk.InstallStatus.INSTALL_REQUESTED) {
                    return true
                }
            } catch (e: UnavailableDeviceNotCompatibleException) {
                return false
            } catch (e: UnavailableUserDeclinedInstallationException) {
                return false
            }
            return false
        }
        // endregion



        // region: initiate scan
        /**
         * Triggered by the start scan button.
         */
        private fun initiateScan() {
            hideAllDialogs()
            val activity = EventLoop.getActivity()
            startActivityForResult(
                Intent(activity, FloorPlanCaptureActivity::class.java),
                REQUEST_CODE_CAPTURE
            )
            // The pending transition must be overridden right after starting the activity, so the
            // capture screen fades in.
            activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // The flag is raised after launching. onActivityResult clears it before the following
            // onResume, so the result path alone decides what happens next.
            externalActionRequested = true
        }
        // endregion


        // region: on result error handling


        private fun showScanFailedAlert(code: Int) {
            // This is the telemetry label only. Codes not listed are logged as "OtherError".
            val msg = when (code) {
                79 -> "OutOfStorage"
                12 -> "MediaFormat/MediaCodec"
                105 ->  "UnableARCoreStart"
                106 -> "ARCoreIncompat"
                107 -> "TooHot"
                66 -> "UnableCorrectPos"
                64 -> "UnableStartSave"
                14 -> "WrongOrient"
                3 -> "NotEnoughData"
                28 -> "ARCoreFail"
                13 -> "DeviceSliding"
                54 -> "WriteFailed"
                else -> "OtherError"
            }
            val exception = Exception("Cubi:$msg");
            JalriroApp.singleton.telemetry.logError("Cubi: $msg", exception)

            // This is the user-facing text. Codes 66 and 13 share the position message, and any
            // other code gets the technical message.
            var message = when (code) {
                79 -> R.string.floorplan_error_storage
                66 -> R.string.floorplan_error_position
                13 -> R.string.floorplan_error_position
                14 -> R.string.floorplan_error_portrait
                106 -> R.string.floorplan_error_android
                107 -> R.string.floorplan_error_hot
                3 -> R.string.floorplan_scan_failed_message
                else -> R.string.floorplan_error_technical
            }
            // The raw code is appended so it stays visible to the user. For example, code 79 shows
            // the storage message followed by " (79)".
            var strMessage = getString(message) + " ($code)"

            // There is no alert if the fragment is no longer attached. It is non-cancelable so the
            // user must pick cancel or retry, and retry re-runs every check.
            context?.let {
                AlertDialog.Builder(it)
                    .setTitle(R.string.floorplan_scan_failed_title)
                    .setMessage(strMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.action_cancel) { _, _ -> scanCanceled() }
                    .setPositiveButton(R.string.action_retry) { _, _ -> maybeProceedToCapture() }
                    .show()
            }
        }

        // endregion

        /**
         * Triggered when the user wishes to open the settings page
         * for the application.
         */
        private fun openSettings() {
            // This is set before leaving for settings so that returning to the app re-evaluates
            // permissions.
            externalActionRequested = true
            parent.openSettings()
        }

        /**
         * Triggered when the user rejects the ARCore installation.
         */
        private fun onClickCancelArCoreInstall() {
            scanCanceled()
        }

        /**
         * Triggers a cancel scan event to the parent.
         */
        private fun cancelScan() {
            // The close button and back send "cancelScan". The dialogs' cancel paths send
            // "scanCanceled" instead.
            parent.trigger("cancelScan")
        }

        /**
         * Triggers a scan canceled event to the parent.
         */
        private fun scanCanceled() {
            parent.trigger("scanCanceled")
        }

        /**
         * Triggers a scan finished event to the parent.
         */
        private fun scanFinished(scanFolder: String) {
            parent.trigger("scanFinished", scanFolder)
        }
    }
}
