/*
 * Hosts the capture fragment from the layout, configures it, and turns its callbacks into an
 * activity result. onFile remembers the scan folder and onStatus sets saved when saving completes.
 * When capture finishes, the folder URI is returned with RESULT_OK only if both were received.
 * Listed error codes add an errorCode extra and set RESULT_CANCELED without finishing. The close
 * button and back press ask for confirmation, except between FINISHED_RECORDING and
 * CUBI_CAPTURE_FINISHED.
 */
package com.jalriro.page.floorplancapture

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jalriro.JalriroApp
import com.jalriro.R
import cubi.casa.cubicapture.CubiCapture
import cubi.casa.cubicapture.CubiEventListener
import cubi.casa.cubicapture.PropertyType
import cubi.casa.cubicapture.TrueNorth
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FloorPlanCaptureActivity : AppCompatActivity(), CubiEventListener {
    private lateinit var cubiCapture: CubiCapture
    /**
     * The folder is created only in setupCapture, and only one level deep under filesDir.
     */
    private val scanDirectory: File by lazy { File(filesDir, CAPTURE_SCANS_FOLDER_NAME) }
    private var scanFolder: File? = null
    /**
     * Set only by SAVING_FINISHED and read only at CUBI_CAPTURE_FINISHED, together with
     * scanFolder.
     */
    private var saved: Boolean = false
    /**
     * Enabled from the start so back press prompts; onStatus switches it off after recording and
     * back on at capture finish.
     */
    private val onBackPressedConfirmationHandler: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = showExitConfirmationDialog()
        }
    /**
     * Computed on first access in setupCapture, so the name is fixed once per activity instance;
     * Locale.US keeps the digits and separators independent of the device locale.
     */
    private val scanFolderName: String by lazy {
        SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.US).format(
            Date()
        )
    }

    companion object {
        const val TAG = "EnCubiCapture"
        const val RESULT_SCAN_FOLDER = "ResultScanFolder"//URI of scan folder location
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_floor_plan_capture)
        // Throws if the layout has no fragment with this id or it is of another type.
        cubiCapture =
            supportFragmentManager.findFragmentById(R.id.cubiFragment) as CubiCapture
        setupCapture(cubiCapture)
        findViewById<ImageView>(R.id.floorplan_capture_close_button).setOnClickListener { showExitConfirmationDialog() }
        // Registered with the activity as lifecycle owner, so it is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedConfirmationHandler)
    }

    private fun setupCapture(cubiCapture: CubiCapture) {
        cubiCapture.autoZippingEnabled = true // Set auto-zipping
        cubiCapture.appVersion = "5.15.0"
        cubiCapture.appBuild = 626
        // Kept false until an ARCORE_INIT status turns it on.
        cubiCapture.backButtonEnabled = false
        cubiCapture.recordButtonEnabled = false
        cubiCapture.propertyType = PropertyType.OTHER
        cubiCapture.trueNorth = TrueNorth.ENABLED
        // The mkdir result is ignored, so an existing folder is reused.
        scanDirectory.mkdir()
        cubiCapture.allScansDirectory = scanDirectory
        cubiCapture.scanDirectoryName = scanFolderName
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The fragment is given the activity along with the focus state.
        cubiCapture.onWindowFocusChanged(hasFocus, this)
    }

    private fun showExitConfirmationDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.question_are_you_sure_you_want_to_exit)
            .setMessage(R.string.scan_will_not_be_saved)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_exit) { _, _ ->
                setResult(RESULT_CANCELED)
                finish()
            }.show()
    }

    /**
     * Called when we receive a File callback.
     */
    override fun onFile(code: Int, file: File) {
        when (code) {
            // Other file codes are ignored, and a later folder callback replaces the earlier one.
            GET_FILE_SCAN_FOLDER -> scanFolder = file
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Called when we receive a status update from the Cubi Capture Module
     */
    override fun onStatus(code: Int, description: String) {

        // Codes in LOG_FILTER only skip the info log; they still pass through the when below.
        if (!LOG_FILTER.contains(code)) {
            val message = "Cubi: $code $description"
            JalriroApp.singleton.telemetry.logInfo(TAG, message)
        }
        when (code) {
            FINISHED_RECORDING -> {
                // With the callback disabled, back press uses default handling with no
                // confirmation dialog.
                onBackPressedConfirmationHandler.isEnabled = false
            }

            SAVING_FINISHED -> saved = true

            CUBI_CAPTURE_FINISHED -> {
                onBackPressedConfirmationHandler.isEnabled = true
                val totalScanDirectory = this.scanFolder
                // If the folder was reported but saving never finished, no RESULT_OK is set, and
                // the result stays whatever was set earlier.
                if (totalScanDirectory != null && saved) {
                    val scanFolderUri = Uri.fromFile(totalScanDirectory).toString()
                    // The extra goes on the launching intent, which is then returned as the result
                    // data.
                    intent.putExtra(RESULT_SCAN_FOLDER, scanFolderUri)
                    setResult(RESULT_OK, this.intent)
                }
                finish()
            }

            CUBI.ZIP_FAIL,
            CUBI.OUT_OF_STORAGE,
            CUBI.WRITE_FAILED,
            CUBI.ARCORE_FAIL,
            CUBI.UNABLE_CORRECT_POS,
            CUBI.UNABLE_START_SAVE,
            CUBI.NOT_ENOUGH_DATA,
            CUBI.ARCORE_INCOMPAT,
            CUBI.UNABLE_ARCORE_START,
            CUBI.TOO_HOT,
            CUBI.MEDIA_FORMAT,
            CUBI.DEVICE_SLIDING,
            CUBI.WRONG_ORIENTATION -> run {
                // Extras build up on the same intent, so a later RESULT_OK at capture finish
                // returns it still carrying errorCode.
                intent.putExtra("errorCode", code)
                setResult(RESULT_CANCELED, this.intent)
            }

            // Recording can start only while ARCore reports it is initialised.
            ARCORE_INIT -> cubiCapture.recordButtonEnabled = true
            ARCORE_NOT_INIT -> cubiCapture.recordButtonEnabled = false

            TRACKING_PAUSED ->
                JalriroApp.singleton.telemetry.logEvent(
                    "Cubi: ${"TrackingPaused"}", Bundle(),
                )

            TRACKINGFAIL_LIGHT, TRACKINGFAIL_MOTION, TRACKINGFAIL_FEATURES -> {
                // The outer branch lets only the three tracking codes reach here; the else arm
                // exists because a when used as an expression needs one.
                val event = when (code) {
                    TRACKINGFAIL_LIGHT -> "TrackingFailLight"
                    TRACKINGFAIL_MOTION -> "TrackingFailMotion"
                    TRACKINGFAIL_FEATURES -> "TrackingFailFeatures"
                    else -> {
                        "TrackingOther"
                    }
                }
                JalriroApp.singleton.telemetry.logEvent("Cubi: $event", Bundle())
            }

        }
    }
}
