package cubi.casa.cubicapture

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import kotlin.math.sqrt

/**
 * Compares the camera position between handled frames. A step longer than [jumpDistance] is a
 * jump; moving faster than [slidingSpeed] for [slidingFrames] frames in a row is sliding, which a
 * person walking through rooms does not do.
 */
class DriftDetection {
    private val jumpDistance = 0.5f
    private val slidingSpeed = 1.5f
    private val slidingFrames = 20

    private var previousTranslation: FloatArray? = null
    private var previousTimestamp = 0L
    private var fastFrames = 0

    fun getDriftState(frame: Frame): DriftState {
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            previousTranslation = null
            fastFrames = 0
            return DriftState.NONE
        }
        val translation = frame.camera.pose.translation
        val previous = previousTranslation
        val seconds = (frame.timestamp - previousTimestamp) / 1_000_000_000f
        previousTranslation = translation
        previousTimestamp = frame.timestamp
        if (previous == null || seconds <= 0f) return DriftState.NONE

        val dx = translation[0] - previous[0]
        val dy = translation[1] - previous[1]
        val dz = translation[2] - previous[2]
        val distance = sqrt(dx * dx + dy * dy + dz * dz)
        if (distance > jumpDistance) {
            fastFrames = 0
            return DriftState.JUMPING
        }
        fastFrames = if (distance / seconds > slidingSpeed) fastFrames + 1 else 0
        return if (fastFrames >= slidingFrames) DriftState.SLIDING else DriftState.NONE
    }
}
