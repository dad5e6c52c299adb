package cubi.casa.cubicapture

import com.google.ar.core.Camera
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState

class TrackingManager {
    var sessionInitialized = false
        private set
    private var startedTracking = false
    private var trackingFailureFrames = 0
    private var trackingStateErrorFrames = 0
    private var trackingState = CCTrackingState.NONE

    /**
     * Frame counts. The error state is held for at least 30 frames before tracking can clear it.
     */
    private val trackingStateErrorMinimumFramesThreshold = 30
    private val notAbleToStartTrackingFailureThreshold = 60
    private val notTrackingFramesFailureThreshold = 150

    /**
     * Updates the tracking state and performs a callback with both old and
     * new state as parameters.
     *
     * @param camera the ARCore camera object having a trackingState
     * @param recordingState the current app capture recordingState
     * @param callback a (old state, new state) function performed after each update
     */
    fun getCCTrackingState(
        camera: Camera,
        recordingState: CubiCapture.RecordingState,
        callback: (CCTrackingState, CCTrackingState) -> Unit
    ) {
        val prevState = trackingState
        updateCCTrackingState(camera, recordingState)
        callback(prevState, trackingState)
    }

    fun getTrackingFailureState(camera: Camera): TrackingFailureState {
        // Any tracking frame restarts the count of consecutive non-tracking frames.
        if (camera.trackingState == TrackingState.TRACKING) {
            trackingFailureFrames = 0
            startedTracking = true
            return TrackingFailureState.NONE
        }
        trackingFailureFrames++
        if (!startedTracking && trackingFailureFrames == notAbleToStartTrackingFailureThreshold) {
            return TrackingFailureState.NOT_ABLE_TO_START_TRACKING
        }
        // Because the check uses equality, this fires once per streak, at the 150th consecutive
        // non-tracking frame.
        if (trackingFailureFrames == notTrackingFramesFailureThreshold) {
            return TrackingFailureState.NOT_TRACKING_FOR_TOO_LONG
        }
        return TrackingFailureState.NONE
    }

    private fun updateCCTrackingState(
        camera: Camera,
        recordingState: CubiCapture.RecordingState
    ) {
        // Before recording, only the initialization state is tracked, and no error frames are
        // counted.
        if (recordingState == CubiCapture.RecordingState.NOT_STARTED) {
            if (!sessionInitialized &&
                camera.trackingState == TrackingState.PAUSED &&
                camera.trackingFailureReason == TrackingFailureReason.NONE
            ) {
                // Camera paused tracking while not scanning (new session) but without an error so
                // we're still initializing.
                trackingState = CCTrackingState.INITIALIZING
                return
            } else if (camera.trackingState == TrackingState.TRACKING) {
                // Initialized tracking, we're ready to start scanning
                trackingState = CCTrackingState.NONE
                // This is the only place sessionInitialized is set, and it is never cleared
                // afterwards.
                sessionInitialized = true
            }
            // Otherwise the state is left unchanged for this frame.
            return
        }
        // User is scanning I.e. recordingState != NOT_STARTED

        val trackingReasonNone = trackingState == CCTrackingState.NONE
        val tracking = camera.trackingState == TrackingState.TRACKING
        val bufferExpired = trackingStateErrorFrames >= trackingStateErrorMinimumFramesThreshold
        // Once an error is shown, tracking clears it only after 30 error frames have been counted.
        // This stops the warning from flickering.
        if (tracking && (trackingReasonNone || bufferExpired)) {
            trackingState = CCTrackingState.NONE
            trackingStateErrorFrames = 0
            return
        }
        // Tracked frames while an error is still held also count toward the 30.
        trackingStateErrorFrames++

        // Check for tracking issues
        when (camera.trackingFailureReason) {
            TrackingFailureReason.INSUFFICIENT_LIGHT -> {
                trackingState = CCTrackingState.INSUFFICIENT_LIGHT
            }
            TrackingFailureReason.INSUFFICIENT_FEATURES -> {
                trackingState = CCTrackingState.INSUFFICIENT_FEATURES
            }
            TrackingFailureReason.EXCESSIVE_MOTION -> {
                trackingState = CCTrackingState.EXCESSIVE_MOTION
            }
            else -> {}
        }
    }
}
