package cubi.casa.cubicapture

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState

class TiltDetection {
    private var state = TiltState.NORMAL
    private val tooMuchDownPerFrame = arrayListOf<Boolean>()
    private val tiltWarningMinAngle = -0.5235988f // 30 degrees down
    private val tiltWarningInterval = 20
    private val tiltWarningFraction = 0.8f // fraction of the window's frames needed for a warning

    /**
     * Updates the tilt state for this frame and performs a callback with both old and
     * new state as parameters.
     *
     * @param frame
     * @param callback a (old state, new state) function performed after each update
     */
    fun getTiltState(
        frame: Frame,
        callback: (TiltState, TiltState) -> Unit
    ) {
        val prevState = state
        updateTiltState(frame)
        callback(prevState, state)
    }

    private fun updateTiltState(frame: Frame) {
        // Losing tracking discards the tilt history.
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            reset()
            return
        }
        val pitch: Double = getPitch(frame.camera)
        val tooMuchDown = pitch < tiltWarningMinAngle
        tooMuchDownPerFrame.add(tooMuchDown)

        // 20 * 10 = 200 frames must be collected before the state can change.
        val framesWindow = tiltWarningInterval * 10
        if (tooMuchDownPerFrame.size < framesWindow) {
            return
        }

        // One frame that is not tilted down clears a warning and empties the window, so a new
        // warning needs another 200 frames.
        if (state == TiltState.TOO_MUCH_DOWN && !tooMuchDown) {
            reset()
            return
        }

        val tooMuchDownFrameCount = tooMuchDownPerFrame.filter { it }.count()
        // For example, 160 tilted-down frames out of 200 gives 0.8, which is enough for
        // TOO_MUCH_DOWN.
        val windowFraction = tooMuchDownFrameCount.toFloat() / framesWindow
        state = if (windowFraction >= tiltWarningFraction) {
            TiltState.TOO_MUCH_DOWN
        } else {
            TiltState.NORMAL
        }

        // Dropping the oldest entry after each full-window frame keeps the list at 200 entries.
        tooMuchDownPerFrame.removeAt(0)
    }

    private fun reset() {
        state = TiltState.NORMAL
        tooMuchDownPerFrame.clear()
    }
}
