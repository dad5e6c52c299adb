/*
 * Hosts an ARCore camera session inside a fragment, draws its camera feed through a GLSurfaceView,
 * and turns one recording into a scan directory holding encoded video and JSON data. Each GL frame
 * from onDrawFrame is posted to the UI thread and throttled to roughly one handled frame per 95
 * ms. handleFrame then runs the orientation, tracking, tilt, movement, sideways-walk, proximity,
 * drift and storage checks. Each check reports its changes through statusUpdate, feedbackGatherer
 * events and prioritized scan guides. While recording, camera images are acquired on worker
 * threads and passed to Processing, and all of those threads share one synchronized frameIndex.
 * When the recording finishes, the sensors stop; once Processing reports ENCODER_FINISHED,
 * saveFiles writes the feedback, log and arkitData JSON through Zipping. The host activity must
 * implement CubiEventListener, and scanDirectoryName, allScansDirectory and propertyType must be
 * set before the view is created.
 */
package cubi.casa.cubicapture

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.SoundPool
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.exceptions.DeadlineExceededException
import com.google.ar.core.exceptions.FatalException
import com.google.ar.core.exceptions.NotYetAvailableException
import com.google.ar.core.exceptions.ResourceExhaustedException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.jaredrummler.android.device.DeviceName
import cubi.casa.cubicapture.databinding.CaptureLayoutBinding
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs

/**
 * The fragment is also the GL renderer and the listener for processing, zipping, azimuth and
 * status callbacks, so those helpers read and change this instance's state directly.
 */
class CubiCapture : Fragment(), GLSurfaceView.Renderer,
    Processing.ProcessingListener, Zipping.ZippingListener, AzimuthDetection.AzimuthListener,
    StatusUpdateListener {

    companion object {
        init {
            // Runs once per process when the companion object is initialized. If the library is
            // missing, class initialization fails with an UnsatisfiedLinkError before any instance
            // exists.
            System.loadLibrary("bytes-lib")
        }
    }

    // region - Private vars

    private lateinit var mCallback: CubiEventListener
    /**
     * Assigned in onAttach. The helper constructors in onCreate and the warning-sound setter
     * depend on it, so they must not run before the fragment is attached.
     */
    private lateinit var appContext: Context
    private var _binding: CaptureLayoutBinding? = null
    /**
     * Throws while no view exists (before onCreateView and after onDestroyView). Callbacks that
     * can arrive late therefore check _binding first.
     */
    private val binding get() = _binding!!
    private var statusUpdate: StatusUpdate? = null
    private var scanTimer: ScanTimer? = null
    private var processing: Processing? = null
    /**
     * Holds the sample ID returned by SoundPool.load, which is what play expects. It stays 0 until
     * a sound has been loaded.
     */
    private var trackingWarningSound = 0
    private var session: Session? = null
    private var displayRotationHelper: DisplayRotationHelper? = null
    private var azimuthDetection: AzimuthDetection? = null
    private val backgroundRenderer = BackgroundRenderer()
    private val feedbackGatherer = FeedbackGatherer()
    private val scanLog = ScanLog()
    private val systemMonitor = SystemMonitor()
    private val driftDetection = DriftDetection()
    private val tiltDetection = TiltDetection()
    private val orientationDetection = OrientationDetection()
    private val trackingManager = TrackingManager()
    private val sidewaysWalkDetection = SidewaysWalkDetection()
    private var fastMovementDetection: FastMovementDetection? = null
    private var proximityDetection: ProximityDetection? = null
    private var sensorDataManager: SensorDataManager? = null
    private var zipping: Zipping? = null
    private var thermalState: ThermalState? = null
    /**
     * Both defaults are replaced in createSession with the camera image size, swapped into
     * portrait.
     */
    private var outputVideoWidth = 480
    private var outputVideoHeight = 640
    private val dataVersion = 2
    private val phoneMarketName: String = DeviceName.getDeviceName()
    private lateinit var scanDate: String
    private var recordingStartedFrameTimestamp: Long = 0
    private var currentFrameTimestamp: Long = 0
    /**
     * Stored in milliseconds, while currentFrameTimestamp holds the raw nanosecond frame time.
     */
    private var handledFrameTimestamp: Long = 0
    /**
     * Counts only frames handled while recording, because the increment at the end of handleFrame
     * comes after the early return for non-recording states.
     */
    private var handledFrames = 0
    private var recordingState = RecordingState.NOT_STARTED
    /**
     * Example at 30 fps, with frames at 0, 33, 66 and 99 ms: only the 99 ms frame passes, since 99
     * - 0 > 95. About every third frame, roughly ten per second, reaches handleFrame.
     */
    private val millisSinceLastFrameThreshold = 95L
    /**
     * -1 means no camera image has been processed yet. Worker threads increment it under the
     * fragment's lock, and the public getters clamp it to 0.
     */
    private var frameIndex: Int = -1
    /**
     * Image time in milliseconds of frame index 0. Every later image time is stored relative to
     * it.
     */
    private var firstImageTimestamp: Int = 0
    /**
     * finishRecording needs frameIndex >= 60. Because indices start at 0, at least 61 processed
     * images are required.
     */
    private val minimumFramesThreshold = 60
    /**
     * Gates resumeSession in onResume. The first resume clears it and only onStop sets it again,
     * so a resume after a pause without a stop does not call resumeSession.
     */
    private var canResumeSession = true
    /**
     * Holds at most one guide per ordinal. The highest-priority entry is the one on screen.
     */
    private val activeScanGuides = mutableListOf<ScanGuide>()
    /**
     * Posts on the main looper the delayed removal of the shown guide. showScanGuide clears
     * earlier posts, so at most one removal is pending.
     */
    private val scanGuideDelayHandler = Handler(Looper.getMainLooper())
    /**
     * Limited to one stream, so a new warning sound replaces one that is still playing.
     * releaseObjects releases and nulls it, after which loading and playing are skipped.
     */
    private var soundPool: SoundPool? = SoundPool.Builder().setMaxStreams(1).build()
    private var scanDirectory: File? = null
    /**
     * Equals depthApiSupported unless safeMode is set. It decides whether ProximityDetection is
     * created and run.
     */
    private var rawDepthSupported = false

    // region - Photo capturing properties

    private var photoCapturer: PhotoCapturer? = null
    /**
     * Set on the UI thread when the photo button is released and read on the GL thread in
     * onDrawFrame, which clears it as soon as a capture begins.
     */
    private var capturingPhoto = false

    // endregion

    // endregion

    // region - Settable properties

    /**
     * A name for the created scan directory. Files and other content of the scan will be stored here.
     *
     * Required for proper initialization.
     */
    var scanDirectoryName: String = ""

    /**
     * All scan directories will be created in and accessed from this directory.
     *
     * Required for proper initialization.
     */
    lateinit var allScansDirectory: File

    /**
     * The type of the scanned property, see [PropertyType].
     *
     * Required for proper initialization.
     */
    lateinit var propertyType: PropertyType

    /**
     * Your app's version, try providing "versionName" from AndroidManifest.xml
     */
    var appVersion: String? = null

    /**
     * Your app's build, try providing "versionCode" from AndroidManifest.xml
     */
    var appBuild: Int? = null

    /**
     * Whether low storage warnings will be shown (true by default).
     */
    var storageWarningsEnabled: Boolean = true

    /**
     * Whether scans should be automatically zipped after the save (true by default).
     */
    var autoZippingEnabled: Boolean = true

    /**
     * Whether to use a timer during scanning (true by default).
     */
    var timerEnabled: Boolean = true

    /**
     * Whether to compute the true north with location services (enabled by default).
     */
    var trueNorth: TrueNorth = TrueNorth.ENABLED

    /**
     * Safe mode disables the raw depth API even if the device supports it.
     */
    var safeMode: Boolean = false

    /**
     * Reports the session's RAW_DEPTH_ONLY support regardless of safeMode. It stays false until
     * createSession runs.
     */
    var depthApiSupported = false
        private set

    /**
     * Read in onViewCreated for the button's visibility and in createSession to create the
     * PhotoCapturer, so it must be set before the view and the session are created.
     */
    var photoCapturingEnabled: Boolean = false

    /**
     * Resource ID of the sound that will be played when the user encounters a tracking error and should move the device.
     */
    var trackingWarningSoundResId: Int = R.raw.warning_sound
        set(value) {
            // The resource ID is stored even when no pool exists. The load below needs appContext,
            // so assigning this before onAttach would fail.
            field = value
            soundPool?.let {
                trackingWarningSound = it.load(appContext, value, 1)
            }
        }

    /**
     * Enables or disables the record button.
     */
    var recordButtonEnabled: Boolean = true
        set(value) {
            field = value
            // Before a view exists only the field is stored. onViewCreated reassigns the property
            // so that the stored value reaches the button.
            if (_binding == null) return
            binding.recordButton.isEnabled = value
        }

    /**
     * Enables or disables and shows or hides the back button.
     */
    var backButtonEnabled: Boolean = true
        set(value) {
            field = value
            if (_binding == null) return
            // INVISIBLE rather than GONE keeps the button's layout space, so the surrounding views
            // do not shift.
            binding.backButton.visibility = if (value) View.VISIBLE else View.INVISIBLE
            binding.backButton.isEnabled = value
        }

    // endregion

    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            val status = if (isGranted) StatusCode.CAMERA_GRANTED else StatusCode.CAMERA_DENIED
            // Registered in a field initializer because registerForActivityResult must be called
            // before the fragment is created. The grant result is forwarded only as a status code.
            statusUpdate?.sendStatusUpdate(status)
        }

    // region - Override Fragment Functions

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context
        // Throws ClassCastException if the host context does not implement CubiEventListener.
        mCallback = context as CubiEventListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Helpers that need a Context are built here rather than in field initializers, because
        // appContext only exists after onAttach.
        statusUpdate = StatusUpdate(mCallback, this, scanLog)
        displayRotationHelper = DisplayRotationHelper(appContext)
        fastMovementDetection = FastMovementDetection(appContext)
        sensorDataManager = SensorDataManager(appContext)
        thermalState = ThermalState(appContext)
        processing = Processing(this)
        // Goes through the setter, which loads the default warning sound into soundPool.
        trackingWarningSoundResId = R.raw.warning_sound
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = CaptureLayoutBinding.inflate(inflater, container, false)
        // Keeps the display on while this fragment's view is shown. Nothing in this class clears
        // the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Self-assignment reruns the custom setters now that the binding exists, so values set
        // before the view was created reach the buttons.
        this.recordButtonEnabled = recordButtonEnabled
        this.backButtonEnabled = backButtonEnabled

        // Validate properties
        val emptyProperties = mutableListOf<String>()
        // A blank name (empty or whitespace only) counts as missing, just like the lateinit
        // properties that were never set.
        if (scanDirectoryName.isBlank()) {
            emptyProperties.add("scanDirectoryName")
        }
        if (!::allScansDirectory.isInitialized) {
            emptyProperties.add("allScansDirectory")
        }
        if (!::propertyType.isInitialized) {
            emptyProperties.add("propertyType")
        }
        if (emptyProperties.isNotEmpty()) {
            val message =
                "Not initialized: ${emptyProperties.joinToString()}"
            // Reports the missing property names under code 103, finishes the host activity, and
            // returns before any GL or listener setup.
            statusUpdate?.sendStatusUpdate(103, message, LogLevel.ERROR)
            activity?.finish()
            return
        }

        // Keeps the EGL context across pauses, so the camera texture made in onSurfaceCreated
        // stays valid.
        binding.surfaceView.preserveEGLContextOnPause = true
        binding.surfaceView.setEGLContextClientVersion(2)
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        binding.surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        binding.surfaceView.setRenderer(this)
        // Continuous rendering makes onDrawFrame, and so session.update and frame handling, run on
        // every display refresh.
        binding.surfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        binding.surfaceView.setWillNotDraw(false)

        binding.backButton.setOnClickListener {
            ScanDialogHelper.showDialog(
                appContext,
                ScanDialog.CANCEL_SCAN_CONFIRMATION
            ) {
                statusUpdate?.sendStatusUpdate(StatusCode.BACK_BUTTON_PRESS_CONFIRMED)
            }
        }

        // The first tap starts recording, a tap while recording asks for confirmation before
        // finishing, and taps after FINISHED do nothing.
        binding.recordButton.setOnClickListener {
            if (recordingState == RecordingState.NOT_STARTED) {
                onStartRecordingPressed()
            } else if (recordingState == RecordingState.RECORDING) {
                ScanDialogHelper.showDialog(
                    appContext,
                    ScanDialog.FINISH_SCAN_CONFIRMATION
                ) {
                    finishRecording()
                }
            }
        }

        binding.capturedThumbTop?.visibility = View.INVISIBLE
        binding.capturedThumbMiddle?.visibility = View.INVISIBLE
        binding.capturedThumbBottom?.visibility = View.INVISIBLE
        binding.capturedThumbCount?.visibility = View.INVISIBLE
        binding.capturedThumbCountBackground?.visibility = View.INVISIBLE
        binding.capturedThumbCount?.text = ""

        binding.capturePhotoButton?.visibility =
            if (photoCapturingEnabled) View.VISIBLE else View.GONE
        // ACTION_DOWN prepares a capture, ACTION_UP only sets a flag that the next GL frame acts
        // on, and ACTION_CANCEL aborts it. Returning true claims the gesture, so the later events
        // of that touch arrive here.
        binding.capturePhotoButton?.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    photoCapturePressed()
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    photoCaptureButtonCancelled()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    photoCaptureButtonReleased()
                    true
                }
                else -> false
            }
        }

        // Truncating to whole seconds makes ISO_INSTANT write a UTC timestamp with no fractional
        // part. This string is later written into the arkit data.
        val instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        scanDate = DateTimeFormatter.ISO_INSTANT.format(instant)

        // Only reports the heat state and asks processing to shut down; the method then continues
        // with its own setup.
        if (thermalState?.isTooHotToStartScanning() == true) {
            statusUpdate?.sendStatusUpdate(StatusCode.DEVICE_IS_TOO_HOT_TO_START_SCANNING)
            processing?.errorShutdown(scanDirectory)
        }

        // Logs the estimated storage at code 78. At this point frameIndex is -1, which is passed
        // as 0.
        val availableMinutes = getAvailableStorageMinutes(allScansDirectory)
        statusUpdate?.sendStatusUpdate(78, "Storage: $availableMinutes minutes left", LogLevel.INFO)

        // AzimuthDetection exists only when trueNorth is ENABLED and location permission is
        // already granted. Otherwise it stays null and every azimuth call in this class is
        // skipped.
        if (trueNorth == TrueNorth.ENABLED && locationPermissionGranted(appContext)) {
            azimuthDetection = AzimuthDetection(appContext, statusUpdate, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without camera permission a fullscreen guide with a request button is shown, and the
        // method returns before any session is created or resumed.
        if (!CameraPermissionHelper.hasCameraPermission(appContext)) {
            statusUpdate?.sendStatusUpdate(StatusCode.CAMERA_NOT_GRANTED)
            addScanGuide(ScanGuide.NO_CAMERA_ACCESS.apply {
                onButtonClick = { requestCameraPermission() }
            })
            return
        } else if (CameraPermissionHelper.wasGrantedViaSettingsLaunch(true)) {
            statusUpdate?.sendStatusUpdate(StatusCode.CAMERA_GRANTED)
        }
        // Any earlier permission guide is cleared once access exists, and the next guide by
        // priority is shown.
        removeScanGuide(ScanGuide.NO_CAMERA_ACCESS)
        if (canResumeSession) {
            canResumeSession = false
            resumeSession()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseSession()
        stopObjects()
    }

    override fun onStop() {
        super.onStop()
        // Stopping mid-recording aborts the scan through processing. A finished or unstarted
        // recording is left alone.
        if (recordingState == RecordingState.RECORDING) {
            processing?.errorShutdown(scanDirectory)
        }
        // Allows the next onResume to resume the session again.
        canResumeSession = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending guide removals, because they would touch the binding after it is cleared.
        scanGuideDelayHandler.removeCallbacksAndMessages(null)
        _binding = null
    }

    override fun onDestroy() {
        // The session, sound pool and sensor helpers are released before the encoder is stopped
        // and the remaining references are dropped.
        releaseObjects()
        processing?.stopEncoder()
        zipping = null
        processing = null
        statusUpdate = null
        azimuthDetection = null
        sensorDataManager = null
        super.onDestroy()
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // Before createSession and after releaseObjects only the cleared surface is drawn.
        val session = session ?: return
        displayRotationHelper?.updateSessionIfNeeded(session)
        try {
            // The camera texture must be assigned before update so that ARCore writes the camera
            // image into the texture that backgroundRenderer draws.
            session.setCameraTextureName(backgroundRenderer.textureId)
            val frame = session.update()
            // Frame analysis runs on the UI thread while drawing stays on the GL thread. After
            // FINISHED the frames are still drawn but no longer analysed.
            runOnUiThread {
                if (recordingState != RecordingState.FINISHED) {
                    currentFrameTimestamp = frame.timestamp
                    val currentFrameTimeStampMs = currentFrameTimestamp / 1_000_000
                    // abs also guards against a handled time lying in the future, for example
                    // after the session's timestamps change.
                    if (abs(currentFrameTimeStampMs - handledFrameTimestamp) > millisSinceLastFrameThreshold) {
                        handledFrameTimestamp = currentFrameTimeStampMs
                        handleFrame(frame)
                    }
                }
            }
            backgroundRenderer.draw(frame)
            // The photo is taken on the GL thread while its context is current, right after the
            // background has been drawn.
            if (capturingPhoto) {
                takePhotoCapture()
            }
        } catch (ex: Throwable) {
            statusUpdate?.sendStatusUpdate(
                52, "Exception on the OpenGL thread: $ex", LogLevel.ERROR
            )
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        displayRotationHelper?.onSurfaceChanged(width, height)
        photoCapturer?.onSurfaceChanged(width, height)
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f)
        try {
            // The camera texture must be created on the GL thread. A failed asset read is only
            // reported and rendering continues.
            backgroundRenderer.createOnGlThread(appContext)
        } catch (ex: IOException) {
            statusUpdate?.sendStatusUpdate(53, "Failed to read an asset file: $ex", LogLevel.ERROR)
        }
    }

    // endregion

    // region - Public functions

    fun zipScan(scanFolderPath: String): File? {
        // Builds a standalone Zipping with no fragment reference and no listener, so no zipping
        // updates come back to this fragment.
        return Zipping(null, statusUpdate, null).getZipFile(scanFolderPath)
    }

    fun getAvailableStorageMinutes(allScansFolder: File): Int {
        // The estimate takes the current frame count, with -1 clamped to 0 before any image has
        // been processed.
        return systemMonitor.getAvailableStorageMinutes(allScansFolder, frameIndex.coerceAtLeast(0))
    }

    fun onWindowFocusChanged(hasFocus: Boolean, activity: Activity) {
        // The host activity has to forward its window focus changes here to keep full-screen mode.
        FullScreenHelper.setFullScreenOnWindowFocusChanged(activity, hasFocus)
    }

    //endregion

    // region - Private functions

    /**
     * Utility function to run code on the UI thread. Saves context check.
     */
    private fun Fragment.runOnUiThread(action: () -> Unit) {
        // After detachment the action is silently dropped, so late worker callbacks cannot touch a
        // missing activity.
        if (!isAdded) return // Fragment not attached to an Activity
        activity?.runOnUiThread(action)
    }

    private fun removeAllScanViews() {
        binding.scanningView.removeAllViews()
        binding.captureLayout.removeView(binding.scanningView)
    }

    private fun releaseObjects() {
        // Nulling the session makes onDrawFrame stop updating, and makes a later resumeSession
        // create a new session.
        session?.close()
        session = null
        scanGuideDelayHandler.removeCallbacksAndMessages(null)
        proximityDetection = null
        fastMovementDetection = null
        thermalState?.destroy()
        thermalState = null
        soundPool?.release()
        soundPool = null
        displayRotationHelper = null
    }

    private fun requestCameraPermission() {
        val status: StatusCode
        // When no rationale is needed the system dialog is launched and its result arrives in
        // requestPermissionLauncher. Otherwise the app settings screen is opened and the result is
        // picked up in onResume.
        if (!CameraPermissionHelper.shouldShowRequestPermissionRationale(this)) {
            status = StatusCode.REQUESTING_CAMERA
            statusUpdate?.sendStatusUpdate(status)
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            status = StatusCode.LAUNCHING_APP_SETTINGS_CAMERA
            statusUpdate?.sendStatusUpdate(status)
            CameraPermissionHelper.launchPermissionSettings(appContext)
        }
    }

    private fun createSession() {
        // Both failure paths report the error, ask processing to shut down and return, leaving
        // session null.
        val session = try {
            Session(appContext).also { this.session = it }
        } catch (ex: FatalException) {
            statusUpdate?.sendStatusUpdate(
                105, "Unable to create ARCore session. Error: ${ex.message}", LogLevel.ERROR
            )
            processing?.errorShutdown(scanDirectory)
            return
        } catch (ex: UnavailableDeviceNotCompatibleException) {
            statusUpdate?.sendStatusUpdate(StatusCode.NOT_COMPATIBLE_WITH_ARCORE)
            processing?.errorShutdown(scanDirectory)
            return
        }
        depthApiSupported = session.isDepthModeSupported(Config.DepthMode.RAW_DEPTH_ONLY)
        // safeMode only turns off the use of raw depth; the reported support value stays as
        // detected.
        rawDepthSupported = if (safeMode) false else depthApiSupported

        val cameraConfig = getCameraConfig(session)
        // The camera image is landscape while the output video is portrait, so width and height
        // are swapped. For example, a 640x480 image gives a 480 by 640 output.
        outputVideoWidth = cameraConfig.imageSize.height
        outputVideoHeight = cameraConfig.imageSize.width

        // The camera config and session config are applied while the new session is still paused,
        // before resumeSession calls resume.
        session.setCameraConfig(cameraConfig)

        session.configure(getSessionConfig(session, rawDepthSupported))

        // The capturer is created only together with a session, so enabling photo capture after
        // this point has no effect until a new session is made.
        if (photoCapturingEnabled) {
            photoCapturer = PhotoCapturer()
        }
    }

    private fun resumeSession() {
        // An existing session is reused. A new one is created only at first use or after
        // releaseObjects.
        if (session == null) createSession()

        session?.resume()
        binding.surfaceView.onResume()
        displayRotationHelper?.onResume()
    }

    private fun pauseSession() {
        // Pauses in reverse order of resumeSession: rotation helper, surface, then the session.
        if (session != null) {
            displayRotationHelper?.onPause()
            binding.surfaceView.onPause()
            session?.pause()
        }
    }

    /**
     * Stops the sensor listeners and the timer. It runs on every pause and when recording
     * finishes, so sensors restart only through setUpForRecording.
     */
    private fun stopObjects() {
        azimuthDetection?.stop()
        fastMovementDetection?.stop()
        sensorDataManager?.stop()
        scanTimer?.destroy()
        scanTimer = null
    }

    private fun onStartRecordingPressed() {
        // Recording starts only in portrait and after tracking has initialized. Otherwise a status
        // explains the refusal and nothing changes.
        if (orientationDetection.lastKnownOrientation != Orientation.PORTRAIT) {
            statusUpdate?.sendStatusUpdate(StatusCode.CORRECT_ORIENTATION_REQUIRED_TO_START)
            return
        }

        if (!trackingManager.sessionInitialized) {
            statusUpdate?.sendStatusUpdate(StatusCode.NOT_INITIALIZED_YET)
            return
        }

        // The directory, sensors and encoder are set up before the state changes, because frames
        // handled from then on are recorded.
        setUpForRecording()

        recordingState = RecordingState.RECORDING
        // Nanosecond time of the most recent frame. getTime measures elapsed recording time from
        // it.
        recordingStartedFrameTimestamp = currentFrameTimestamp
        statusUpdate?.sendStatusUpdate(StatusCode.STARTED_RECORDING)
        scanLog.recording = true
        feedbackGatherer.recording = true

        if (photoCapturingEnabled) {
            val captureStatus = if (photoCapturer != null) "and ready" else "and missing"
            scanLog.addLogEntry(LogEntry.info("photoCapturing - enabled $captureStatus"))
        }
    }

    private fun finishRecording() {
        scanLog.recording = false
        feedbackGatherer.recording = false
        stopObjects()
        // Example: frameIndex 59 means 60 images, which is not enough; frameIndex 60 means 61
        // images, which is enough.
        processing?.enoughData = frameIndex >= minimumFramesThreshold
        recordingState = RecordingState.FINISHED
        processing?.finishedRecording = true

        if (processing?.enoughData == true) {
            statusUpdate?.sendStatusUpdate(StatusCode.FINISHED_RECORDING)
            binding.savingView.visibility = View.VISIBLE
            binding.scanningView.visibility = View.GONE
            // Posted to the saving view so that the view switch is applied before the session is
            // paused and released on the UI thread.
            binding.savingView.post {
                pauseSession()
                releaseObjects()
                removeAllScanViews()
            }
        } else {
            statusUpdate?.sendStatusUpdate(StatusCode.NOT_ENOUGH_DATA)
            // Too short a recording aborts through processing, so no files are saved.
            processing?.errorShutdown(scanDirectory)
        }
    }

    private fun setUpForRecording() {
        val directory = File(allScansDirectory, scanDirectoryName)
        scanDirectory = directory
        // mkdirs also creates a missing allScansDirectory. An existing directory is reused as is.
        if (!directory.exists()) directory.mkdirs()

        sensorDataManager?.startUpdating()
        azimuthDetection?.startUpdating(appContext)
        fastMovementDetection?.startUpdating()

        // Each thermal change is forwarded directly as a status update.
        thermalState?.startThermalStatusListener { thermalStatus ->
            statusUpdate?.sendStatusUpdate(thermalStatus)
        }

        if (rawDepthSupported) {
            proximityDetection = ProximityDetection()
        }

        if (timerEnabled) {
            scanTimer = ScanTimer().apply {
                // Timer ticks are posted to the UI thread and skipped when the view has already
                // been destroyed.
                startScanTimer { time ->
                    runOnUiThread {
                        _binding?.let {
                            binding.textTimer.text = time
                        }
                    }
                }
            }
            binding.textTimer.visibility = View.VISIBLE
        }

        // The video goes to video.mp4 inside the scan directory with the portrait dimensions from
        // createSession. handleFrame later calls the no-argument startEncoder once 20 frames have
        // been handled.
        processing?.startEncoder("$scanDirectory/video.mp4", outputVideoWidth, outputVideoHeight)

        binding.recordButton.setImageResource(R.drawable.cc_recording)
    }

    /**
     * Adds a scan guide once and shows it if it has the highest priority among the active guides.
     */
    private fun addScanGuide(scanGuide: ScanGuide) {
        // Make sure the scan guide wasn't already added
        if (activeScanGuides.firstOrNull { it.ordinal == scanGuide.ordinal } != null) {
            return
        }

        activeScanGuides.add(scanGuide)
        // The new guide is already in the list, so it is shown only if it ties or beats every
        // other priority. Example: with priorities 2 and 5 active, adding 3 keeps 5 on screen; the
        // 3 stays listed and appears once 5 is removed.
        val highestPriority =
            activeScanGuides.fold(activeScanGuides[0].priority) { highestPriority, guide ->
                if (highestPriority < guide.priority) {
                    guide.priority
                } else {
                    highestPriority
                }
            }

        if (scanGuide.priority == highestPriority) {
            showScanGuide(scanGuide)
        }
    }

    private fun showScanGuide(scanGuide: ScanGuide) {
        val infoNumber = scanGuide.infoNumber
        when (scanGuide.type) {
            ScanGuideType.TOP_WARNING, ScanGuideType.TOP_INFO -> {
                binding.guideTopLayout.setBackgroundResource(scanGuide.type.backgroundResId)
                binding.guideTopIcon.setImageResource(scanGuide.iconResId)
                binding.guideTopTitle.text = getString(scanGuide.titleResId)
                // Only top guides use infoNumber, for example the minutes left in the low-storage
                // guide.
                binding.guideTopInfo.text = if (infoNumber != null) {
                    getString(scanGuide.infoResId, infoNumber)
                } else {
                    getString(scanGuide.infoResId)
                }
            }
            ScanGuideType.FULLSCREEN_WARNING -> {
                binding.guideFullscreenIcon.setImageResource(scanGuide.iconResId)
                binding.guideFullscreenTitle.text = getString(scanGuide.titleResId)
                binding.guideFullscreenInfo.text = getString(scanGuide.infoResId)
                // The rotation is written only when it differs, which avoids a relayout for an
                // unchanged value.
                if (binding.guideFullscreenContent.rotation != scanGuide.scanGuideRotation) {
                    binding.guideFullscreenContent.rotation = scanGuide.scanGuideRotation
                }
                val shouldShowButton = scanGuide.onButtonClick != null
                // A listener is attached only when a click action exists. Otherwise the button is
                // hidden below, so a listener from an earlier guide cannot fire.
                if (shouldShowButton) {
                    binding.guideFullscreenButton.setOnClickListener {
                        scanGuide.onButtonClick?.invoke()
                    }
                }
                binding.guideFullscreenButton.visibility = if (shouldShowButton) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        // Exactly one of the two guide layouts is visible. The back button gets its own background
        // only over a fullscreen guide.
        val showTopGuide = scanGuide.type != ScanGuideType.FULLSCREEN_WARNING
        binding.guideTopLayout.visibility = if (showTopGuide) View.VISIBLE else View.GONE
        binding.guideFullscreenLayout.visibility = if (showTopGuide) View.GONE else View.VISIBLE
        binding.backButton.background = if (showTopGuide) {
            null
        } else {
            context?.getDrawable(R.drawable.cc_scan_button_back_background)
        }

        // The warning sound is played each time such a guide is shown, not only when it is first
        // added.
        if (scanGuide.playWarningSound) {
            statusUpdate?.sendStatusUpdate(StatusCode.PLAYING_WARNING_SOUND)
            soundPool?.play(trackingWarningSound, 1f, 1f, 1, 0, 1f);
        }

        // Clean up old callbacks
        scanGuideDelayHandler.removeCallbacksAndMessages(null)

        // Only the guide shown last is removed automatically. A pending removal for an earlier
        // guide was cancelled above.
        scanGuide.removeAfterDelayMillis?.let { removeDelayMillis ->
            scanGuideDelayHandler.postDelayed({
                removeScanGuide(scanGuide)
            }, removeDelayMillis)
        }
    }

    private fun removeScanGuide(scanGuide: ScanGuide) {
        // Removing a guide that is not active changes nothing in the list, but the views are still
        // refreshed below.
        activeScanGuides.firstOrNull { it.ordinal == scanGuide.ordinal }?.let {
            activeScanGuides.remove(it)
        }
        // With guides left, the highest priority one is shown again; on a tie maxByOrNull picks
        // the first one added.
        if (activeScanGuides.isEmpty()) {
            binding.guideTopLayout.visibility = View.GONE
            binding.guideFullscreenLayout.visibility = View.GONE
            binding.backButton.background = null
        } else {
            activeScanGuides.maxByOrNull { it.priority }?.let {
                showScanGuide(it)
            }
        }
    }

    private fun handleFrame(frame: Frame) {
        // Runs on every handled frame, even before recording. A tooLong result aborts the scan
        // through processing.
        orientationDetection.getOrientation(
            frame = frame,
            callback = { previousOrientation, newOrientation, tooLong ->
                if (tooLong) {
                    statusUpdate?.sendStatusUpdate(StatusCode.WRONG_ORIENTATION_FOR_TOO_LONG)
                    processing?.errorShutdown(scanDirectory)
                }
                if (previousOrientation != newOrientation) {
                    // A CORRECT_ORIENTATION status is sent only when leaving an invalid
                    // orientation, while the feedback event is closed for any valid one.
                    if (newOrientation.isValidOrientation()) {
                        if (!previousOrientation.isValidOrientation()) {
                            statusUpdate?.sendStatusUpdate(StatusCode.CORRECT_ORIENTATION)
                        }
                        feedbackGatherer.endEvent(EventType.WRONG_ORIENTATION, frameIndex)
                    } else {
                        statusUpdate?.sendStatusUpdate(StatusCode.WRONG_ORIENTATION)
                        feedbackGatherer.startEvent(EventType.WRONG_ORIENTATION, frameIndex)
                    }

                    // The new guide is added before the old one is removed, so the re-show inside
                    // removeScanGuide chooses between both.
                    val previousScanGuide = previousOrientation.scanGuide
                    newOrientation.scanGuide?.let {
                        addScanGuide(it)
                    }
                    previousScanGuide?.let {
                        removeScanGuide(it)
                    }
                }
            }
        )

        val camera = frame.camera
        // Tracking state is evaluated even before recording, which is how sessionInitialized
        // becomes true for onStartRecordingPressed.
        trackingManager.getCCTrackingState(
            camera = camera,
            recordingState = recordingState,
            callback = { oldState, newState ->
                if (oldState != newState) {
                    // Leaving NONE for any state other than INITIALIZING is reported as tracking
                    // paused, in addition to the state's own status below.
                    if (oldState == CCTrackingState.NONE && newState != CCTrackingState.INITIALIZING) {
                        statusUpdate?.sendStatusUpdate(StatusCode.TRACKING_PAUSED)
                    }

                    val oldScanGuide = oldState.scanGuide
                    newState.scanGuide?.let {
                        addScanGuide(it)
                    }
                    oldScanGuide?.let {
                        removeScanGuide(it)
                    }
                    oldState.eventType?.let {
                        feedbackGatherer.endEvent(it, frameIndex)
                    }
                    newState.eventType?.let {
                        feedbackGatherer.startEvent(it, frameIndex)
                    }
                    val status = newState.getStatusCode(oldState)
                    statusUpdate?.sendStatusUpdate(status)
                }
            }
        )

        // Every check below runs only while recording.
        if (recordingState != RecordingState.RECORDING) return

        // Axes are determined from recorded frames until the manager reports them as settled.
        if (sensorDataManager != null && !sensorDataManager!!.axesStateDetermined) {
            sensorDataManager?.updateAxesState(frame)
        }

        // Image acquisition and encoding run on a separate thread per handled frame, so this
        // UI-thread call returns at once.
        acquireCameraImageForProcessing(frame)

        // Proximity is measured only when the raw depth API is used
        if (rawDepthSupported) {
            // A new thread is started per handled frame. Its state changes are posted back to the
            // UI thread before guides or events are touched.
            Thread {
                proximityDetection?.getProximityState(
                    frame = frame,
                    frameIndex = frameIndex,
                    callback = { previousProximityState, newProximityState, exception ->
                        if (exception != null) {
                            statusUpdate?.sendStatusUpdate(
                                93, "Proximity detection exception: $exception", LogLevel.ERROR
                            )
                        }
                        if (previousProximityState != newProximityState) {
                            runOnUiThread {
                                if (newProximityState == ProximityState.NORMAL) {
                                    statusUpdate?.sendStatusUpdate(StatusCode.SCAN_RANGE_NORMAL)
                                    feedbackGatherer.endEvent(EventType.PROXIMITY_CLOSE, frameIndex)
                                    removeScanGuide(ScanGuide.PROXIMITY_CLOSE)
                                } else if (newProximityState == ProximityState.TOO_CLOSE) {
                                    statusUpdate?.sendStatusUpdate(StatusCode.TOO_CLOSE)
                                    feedbackGatherer.startEvent(
                                        EventType.PROXIMITY_CLOSE,
                                        frameIndex
                                    )
                                    addScanGuide(ScanGuide.PROXIMITY_CLOSE)
                                }
                            }
                        }
                    }
                )
            }.start()
        }

        // handledFrames starts at 0, so the check runs on the first recorded frame and then every
        // 50 frames, about every five seconds at ten handled frames per second.
        if (handledFrames % 50 == 0) {
            // Storage status
            val storage = getAvailableStorageMinutes(allScansDirectory)
            if (systemMonitor.shouldReportAvailableStorage(storage)) {
                statusUpdate?.sendStatusUpdate(78, "Storage: $storage minutes left", LogLevel.INFO)
                // The low-storage guide shows the minutes left and is added only when warnings are
                // enabled.
                val lowStorage = storage < systemMonitor.lowStorageMinutesInfoThreshold
                if (storageWarningsEnabled && lowStorage) addScanGuide(
                    ScanGuide.LOW_STORAGE.apply {
                        infoNumber = storage
                    }
                )
            }
            // Zero minutes aborts the scan even when storage warnings are disabled.
            if (storage == 0) {
                statusUpdate?.sendStatusUpdate(StatusCode.OUT_OF_STORAGE)
                processing?.errorShutdown(scanDirectory)
            }
        }
        tiltDetection.getTiltState(
            frame = frame,
            callback = { previousTiltState, tiltState ->
                if (previousTiltState != tiltState) {
                    // Only NORMAL and TOO_MUCH_DOWN change guides and events. Other tilt states
                    // leave the current ones in place.
                    if (tiltState == TiltState.NORMAL) {
                        statusUpdate?.sendStatusUpdate(StatusCode.TILT_ANGLE_OPTIMAL)
                        feedbackGatherer.endEvent(EventType.FLOOR_SCANNING, frameIndex)
                        removeScanGuide(ScanGuide.RAISE_THE_DEVICE)
                    } else if (tiltState == TiltState.TOO_MUCH_DOWN) {
                        statusUpdate?.sendStatusUpdate(StatusCode.TILTING_TOO_FAR_DOWN)
                        feedbackGatherer.startEvent(EventType.FLOOR_SCANNING, frameIndex)
                        addScanGuide(ScanGuide.RAISE_THE_DEVICE)
                    }
                }
            }
        )

        fastMovementDetection?.getFastMovementState(
            frame = frame,
            callback = { previousFastMovementState, newFastMovementState ->
                if (previousFastMovementState != newFastMovementState) {
                    when (newFastMovementState) {
                        FastMovementState.NORMAL -> {
                            statusUpdate?.sendStatusUpdate(StatusCode.NOT_MOVING_TOO_FAST_ANYMORE)
                            feedbackGatherer.endEvent(EventType.FAST_ROTATION, frameIndex)
                            removeScanGuide(ScanGuide.FAST_ROTATION)
                        }
                        FastMovementState.FAST_TURNING -> {
                            statusUpdate?.sendStatusUpdate(StatusCode.TOO_FAST_ROTATIONS)
                            feedbackGatherer.startEvent(EventType.FAST_ROTATION, frameIndex)
                            addScanGuide(ScanGuide.FAST_ROTATION)
                        }
                        // A missing gyroscope is only reported; no guide or feedback event is
                        // started.
                        FastMovementState.FAILURE -> {
                            statusUpdate?.sendStatusUpdate(StatusCode.NO_GYROSCOPE)
                        }
                    }
                }
            }
        )

        // Sideways guides go through showScanGuide directly, without being added to
        // activeScanGuides or checked against priorities.
        sidewaysWalkDetection.getSidewaysWalkState(
            frame = frame,
            handledFrames = handledFrames,
            callback = { previousState, newState ->
                if (previousState != newState) {
                    val newScanGuide = newState.scanGuide
                    if (newScanGuide == null) {
                        statusUpdate?.sendStatusUpdate(StatusCode.NOT_SIDEWAYS_ANYMORE)
                        feedbackGatherer.endEvent(EventType.SIDEWAYS_WALK, frameIndex)
                    } else {
                        val status = if (newState == SidewaysWalkState.TURN_LEFT) {
                            StatusCode.SIDEWAYS_LEFT
                        } else {
                            StatusCode.SIDEWAYS_RIGHT
                        }
                        statusUpdate?.sendStatusUpdate(status)
                        feedbackGatherer.startEvent(EventType.SIDEWAYS_WALK, frameIndex)
                        showScanGuide(newScanGuide)
                    }
                    previousState.scanGuide?.let {
                        removeScanGuide(it)
                    }
                }
            }
        )

        // Either failure state aborts the scan through processing.
        val newTrackingFailureState = trackingManager.getTrackingFailureState(camera)
        if (newTrackingFailureState == TrackingFailureState.NOT_ABLE_TO_START_TRACKING) {
            // Not able to start tracking for a long time.
            statusUpdate?.sendStatusUpdate(StatusCode.NOT_ABLE_TO_START_TRACKING)
            processing?.errorShutdown(scanDirectory)
        } else if (newTrackingFailureState == TrackingFailureState.NOT_TRACKING_FOR_TOO_LONG) {
            // No correct position values for a long time.
            statusUpdate?.sendStatusUpdate(StatusCode.INCORRECT_POSITION_VALUES)
            processing?.errorShutdown(scanDirectory)
        }

        val driftState: DriftState = driftDetection.getDriftState(frame = frame)
        // A jump is only reported, while sliding also aborts the scan.
        if (driftState != DriftState.NONE) {
            val slidingInsteadOfJumping = driftState == DriftState.SLIDING

            if (slidingInsteadOfJumping) {
                statusUpdate?.sendStatusUpdate(StatusCode.DEVICE_POSITION_SLIDING)
            } else {
                statusUpdate?.sendStatusUpdate(StatusCode.DEVICE_POSITION_JUMPED)
            }
            // Sliding immediately breaks the scan process.
            if (slidingInsteadOfJumping) {
                processing?.errorShutdown(scanDirectory)
            }
        }

        // One azimuth value is saved every 50 handled frames, but only after the first camera
        // image has been indexed.
        if (handledFrames % 50 == 0 && frameIndex >= 0) {
            azimuthDetection?.saveNextValue()
        }

        if (handledFrames == 20) {
            processing?.startEncoder()
        }

        // Incremented last, so every check above sees the same count for this frame.
        handledFrames += 1
    }

    private fun acquireCameraImageForProcessing(frame: Frame) {
        Thread {
            var imageMs: Int? = null
            try {
                // use closes the image when the block ends, including when processing throws.
                frame.acquireCameraImage().use { image ->
                    val imageTimestamp = TimeUnit.NANOSECONDS.toMillis(image.timestamp).toInt()
                    // The increment and the capture of the first timestamp happen under the
                    // fragment's lock, because several acquisition threads can run at once and
                    // each needs a unique, ordered index.
                    val currentFrameIndex = synchronized(this@CubiCapture) {
                        frameIndex += 1
                        if (frameIndex == 0) {
                            firstImageTimestamp = imageTimestamp
                        }
                        frameIndex
                    }
                    // Example: a first image at 1,000,000 ms and a later one at 1,000,100 ms give
                    // a relative time of 100.
                    val relativeImageMs = imageTimestamp - firstImageTimestamp
                    imageMs = relativeImageMs
                    val frameOrientation = orientationDetection.lastKnownOrientation
                    processing?.processImage(
                        image = image,
                        camera = frame.camera,
                        frameNumber = currentFrameIndex,
                        timestamp = relativeImageMs,
                        uiInterfaceOrientation = frameOrientation.valueForJson!!
                    )
                    image.close()
                }
            // No image for this frame, it is skipped
            } catch (ex: NullPointerException) {
            } catch (ex: DeadlineExceededException) {
            } catch (ex: ResourceExhaustedException) {
            } catch (ex: NotYetAvailableException) {
            } catch (ex: Exception) {
                // Any other failure is logged with its full stack trace at code 65, and the frame
                // is dropped.
                statusUpdate?.sendStatusUpdate(
                    65,
                    "Frame processing exception: ${Log.getStackTraceString(ex)}",
                    LogLevel.ERROR
                )
            }

            // imageMs is set only once the image has been acquired, so sensor samples are written
            // only for frames that got an image, tagged with that image's relative time.
            imageMs?.let { ms ->
                val sensorDataManager = sensorDataManager
                if (sensorDataManager != null && sensorDataManager.axesStateDetermined) {
                    sensorDataManager.gyroValues?.let { values ->
                        sensorDataManager.addGyroData(values, ms)
                    }
                    sensorDataManager.accelerometerValues?.let { values ->
                        sensorDataManager.addAccelerometerData(values, ms)
                    }
                }
            }
        }.start()
    }

    private fun saveFiles() {
        // The encoder is stopped on the calling thread, and all file writing then moves to one
        // background thread.
        processing?.stopEncoder()

        Thread {
            // The final frameIndex bounds the feedback events, and write failures are only
            // reported at code 91.
            feedbackGatherer.writeFeedbackJson(
                scanDirectory,
                frameIndex,
                callback = { exception ->
                    statusUpdate?.sendStatusUpdate(
                        91, "Failed to write feedback data. $exception", LogLevel.ERROR
                    )
                }
            )
            scanLog.writeScanLogJson(
                scanDirectory,
                callback = { exception ->
                    statusUpdate?.sendStatusUpdate(
                        90, "Failed to write scan log data. $exception", LogLevel.ERROR
                    )
                }
            )

            val arkitDataFile = File(scanDirectory, "arkitData.json")
            val arkitDataStream = FileOutputStream(arkitDataFile)
            val locationPointsArray = azimuthDetection?.locationPointsArray
            // Written as the strings "on" or "off". Without azimuth detection it is "off".
            val servicesFlag = if (azimuthDetection?.locationServicesOn == true) "on" else "off"
            val gyroData = sensorDataManager?.gyroData
            val accelerometerData = sensorDataManager?.accelerometerData
            val orientation = Orientation.PORTRAIT

            // Zipping holds the fragment only weakly and reports back through onZippingUpdate.
            zipping = Zipping(WeakReference(this), statusUpdate, this).also { zipping ->
                zipping.writePhotoCapturerLogs(scanDirectory, photoCapturer?.photoLog())
                // processing is dereferenced with !!, so saveFiles relies on processing still
                // being present when the encoder finishes.
                zipping.writeArkitData(
                    arkitDataStream,
                    processing?.frameDataArray!!,
                    autoZippingEnabled,
                    appContext,
                    phoneMarketName,
                    locationPointsArray,
                    processing?.framesToArkit!!,
                    dataVersion,
                    feedbackGatherer.getEvents(),
                    trueNorth,
                    servicesFlag,
                    scanLog.getScanLogs(),
                    propertyType,
                    gyroData,
                    accelerometerData,
                    photoCapturer?.capturedPhotos,
                    scanDate,
                    orientation.valueForJson!!,
                ) { currentProgress ->
                    runOnUiThread {
                        // Progress percentages are written on the UI thread while writing
                        // continues in the background.
                        binding.percentageText.text =
                            "$currentProgress%"
                    }
                }
            }

            // These helpers are dropped only after their data has been read, and before the scan
            // is prepared for zipping.
            azimuthDetection = null
            sensorDataManager = null
            processing = null
            zipping?.prepareScanForZipping(scanDirectory!!, autoZippingEnabled)
        }.start()
    }
    //endregion

    override fun onProcessingUpdate(update: ProcessingUpdate) {
        runOnUiThread {
            when (update) {
                // The encoder's finish is the trigger for saving. Encoder or codec start failures
                // abort the scan.
                ProcessingUpdate.ENCODER_FINISHED -> saveFiles()
                ProcessingUpdate.ENCODER_FAILED, ProcessingUpdate.CODEC_START_FAILED -> {
                    processing?.errorShutdown(scanDirectory)
                }
            }
        }
    }

    override fun onProcessingStatusUpdate(code: Int, description: String, logLevel: LogLevel) {
        runOnUiThread {
            statusUpdate?.sendStatusUpdate(code, description, logLevel)
        }
    }

    override fun onZippingUpdate(update: ZippingUpdate) {
        when (update) {
            ZippingUpdate.ZIPPING_DONE -> {
                runOnUiThread {
                    // Zipping completion only sets the progress text to 100%. A failure to write
                    // scan data aborts through processing.
                    binding.percentageText.text = "100%"
                }
            }
            ZippingUpdate.FAILED_TO_WRITE_SCAN_DATA -> {
                processing?.errorShutdown(scanDirectory)
            }
        }
    }

    override fun getFrameNumber(): Int {
        // Clamped so that callers see 0 instead of -1 before the first image.
        return frameIndex.coerceAtLeast(0)
    }

    override fun getTime(): Float {
        // Nanoseconds divided by 1e9. For example, 5,500,000,000 ns since recording started gives
        // 5.5 seconds.
        return abs(currentFrameTimestamp - recordingStartedFrameTimestamp) / 1_000_000_000f
    }

    override fun getFrameIndex(): Int {
        return frameIndex.coerceAtLeast(0)
    }

    // region - Photo capturing

    private fun photoCapturePressed() {
        if (recordingState != RecordingState.RECORDING) return
        // The press only prepares the capturer with the current frame index. The photo is taken
        // after release.
        photoCapturer?.prepare(frameIndex)
    }

    private fun photoCaptureButtonReleased() {
        if (recordingState != RecordingState.RECORDING) return
        // The capture happens in the next onDrawFrame on the GL thread, not here.
        capturingPhoto = true
    }

    private fun photoCaptureButtonCancelled() {
        // Cancelling clears a pending release request and resets the capturer.
        capturingPhoto = false
        photoCapturer?.cancel()
    }

    private fun takePhotoCapture() {
        if (!capturingPhoto) return
        if (recordingState != RecordingState.RECORDING) return
        val photoCapturer = photoCapturer ?: return
        val scanDirectory = scanDirectory ?: return
        // The flag is cleared before capturing, so one release gives at most one photo.
        capturingPhoto = false
        // A missing photo or thumbnail is logged as a warning and skips the animation.
        photoCapturer.capture(frameIndex, scanDirectory) { capturedPhoto, thumbImage ->
            capturedPhoto ?: run {
                scanLog.addLogEntry(LogEntry.warning("photoCapturing - capturePhoto failed"))
                return@capture
            }
            thumbImage ?: run {
                scanLog.addLogEntry(LogEntry.warning("photoCapturing - thumbImage failed"))
                return@capture
            }
            animateCapturedPhoto(
                capturedPhoto = capturedPhoto,
                thumbImage = thumbImage,
            )
        }
    }

    /**
     * Moves the capturePhotoPreview to capturedThumbTop and scales it down.
     */
    private fun animateCapturedPhoto(capturedPhoto: Bitmap, thumbImage: Bitmap) {
        val previewImage = binding.capturedPhotoPreview

        val targetLocation = IntArray(2)
        binding.capturedThumbTop?.getLocationOnScreen(targetLocation)
        val previewedImageLocation = IntArray(2)
        previewImage?.getLocationOnScreen(previewedImageLocation)

        // Example: a thumbnail at screen x 900 and a preview at x 100 give a translationX of 800.
        val deltaX = targetLocation[0] - previewedImageLocation[0]
        val deltaY = targetLocation[1] - previewedImageLocation[1]

        // Define the animation
        val animX = ObjectAnimator.ofFloat(previewImage, "translationX", deltaX.toFloat())
        val animY = ObjectAnimator.ofFloat(previewImage, "translationY", deltaY.toFloat())
        val animScaleX = ObjectAnimator.ofFloat(previewImage, "scaleX", 0.1f)
        val animScaleY = ObjectAnimator.ofFloat(previewImage, "ScaleY", 0.1f)
        val animAlpha = ObjectAnimator.ofFloat(previewImage, "alpha", 0.0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY, animScaleX, animScaleY, animAlpha)
        // The move, shrink to 10% and fade run together over 666 ms.
        animatorSet.duration = 666L
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // When the animation ends the thumbnails shift, and the preview is reset to its
                // identity transform, hidden and emptied for the next capture.
                animateThumbs(thumbImage)
                runOnUiThread {
                    binding.capturedPhotoPreview?.apply {
                        visibility = View.INVISIBLE
                        translationX = 0.0f
                        translationY = 0.0f
                        scaleX = 1.0f
                        scaleY = 1.0f
                        alpha = 1.0f
                        setImageDrawable(null)
                    }
                }
            }
        })
        // The bitmap is shown and the animation is started on the UI thread, because capture
        // callbacks may arrive on other threads.
        runOnUiThread {
            binding.capturedPhotoPreview?.apply {
                visibility = View.VISIBLE
                setImageBitmap(capturedPhoto)
            }
            animatorSet.start()
        }
    }

    private fun animateThumbs(thumbImage: Bitmap) {
        val photoCapturer = photoCapturer ?: return
        // The stack shifts down one place: middle goes to bottom, top goes to middle, and the new
        // thumbnail goes on top, so three thumbnails are visible at most.
        binding.capturedThumbMiddle?.drawable?.let { middleImage ->
            binding.capturedThumbBottom?.visibility = View.VISIBLE
            binding.capturedThumbBottom?.setImageDrawable(middleImage)
        }
        binding.capturedThumbTop?.drawable?.let { topImage ->
            binding.capturedThumbMiddle?.visibility = View.VISIBLE
            binding.capturedThumbMiddle?.setImageDrawable(topImage)
        }
        binding.capturedThumbTop?.visibility = View.VISIBLE
        binding.capturedThumbTop?.setImageBitmap(thumbImage)
        // The badge shows the total number of captured photos, not only the three visible
        // thumbnails.
        updateThumbCount(photoCapturer.capturedPhotos.size)
    }

    private fun updateThumbCount(count: Int) {
        // A count of 0 hides the badge and its background.
        val visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        binding.capturedThumbCount?.visibility = visibility
        binding.capturedThumbCountBackground?.visibility = visibility
        binding.capturedThumbCount?.text = count.toString()
    }

    // endregion

    enum class RecordingState {
        /**
         * The state moves only forward, from NOT_STARTED to RECORDING to FINISHED. Nothing in this
         * class resets it, so a second recording needs a new fragment.
         */
        NOT_STARTED, RECORDING, FINISHED
    }
}
