package cubi.casa.cubicapture

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Check if device is walking sideways.
 *
 * By comparing [Frame.getCamera] pose data on every fifth handled frame, we
 * can determine if the device is moving and the direction of its movement.
 * By observing many of these movement directions, we can determine if the
 * device is walking sideways.
 *
 * When the camera is not tracking, the collected movement data is reset.
 *
 * Detecting that the device is walking sideways results in
 * [SidewaysWalkState.TURN_LEFT] or [SidewaysWalkState.TURN_RIGHT] being
 * returned from [SidewaysWalkDetection.getSidewaysWalkState].
 *
 * Detecting that device is no longer walking sideways results
 * in [SidewaysWalkState.NONE] being returned from [SidewaysWalkDetection.getSidewaysWalkState].
 */
class SidewaysWalkDetection {

    /**
     * State used to track status of device walking sideways.
     */
    private var state = SidewaysWalkState.NONE
        private set

    /**
     * Device position translation vector from previous camera pose.
     */
    private var previousTranslation: FloatArray? = null

    /**
     * Minimum accepted device movement distance needed for a device movement
     * direction data point to be considered for detecting that it's walking sideways.
     */
    private val minimumDistanceThreshold = 0.1

    /**
     * Maximum accepted device movement distance needed for a device translation
     * event in order to report it. If the distane of the translation is
     * larger than this value, the direction movement data collection is reset.
     */
    private val maximumDistanceThreshold = 2.0

    /**
     * Minimum sum of totalDistanceHorizontal traveled needed for device
     * movement direction data points to contribute enough data to result in
     * detecting that device is walking sideways.
     */
    private val totalDistanceThreshold = 2.0

    /**
     * Maximum degrees the device can rotate without resetting the sideways
     * detection counters.
     */
    private val cameraRollThreshold = 20

    /**
     * Minimum acceptable percentage of data points which have a movement
     * direction that falls into the sideways range necessary to determine that the
     * device is walking sideways.
     */
    private val sidewaysDirectionsFractionThreshold = 0.8

    /**
     * Number of latest movement directions of which at least one has to be sideways,
     * otherwise the collected data is reset.
     */
    private val correctWalksThreshold = 3

    /**
     * Initial device camera roll values in degrees.
     */
    private var firstCameraRoll = 0.0

    /**
     * Range of movement degrees that indicate device is walking sideways right.
     */
    private val sidewaysRightRange = 60.0..120.0

    /**
     * Range of movement degrees that indicate device is walking sideways left.
     */
    private val sidewaysLeftRange = 240.0..300.0

    /**
     * Collection of x, z point movement degrees for the purpose of determining if
     * the device is currently walking sideways. These are degrees based upon the
     * movement direction and the device camera roll angle.
     */
    private var movementDirectionList = mutableListOf<Double>()

    /**
     * Total horizontal distance the device traveled since the movement
     * direction collection was started.
     */
    private var totalDistanceHorizontal = 0.0f

    /**
     * Number of the scanning frame when sideways walking was detected
     *
     * Used to keep the user warning UI for at least
     * [sidewaysWalkMinimumFramesThreshold] frames.
     */
    private var sidewaysWalkFrameNum = 0

    /**
     * Minium amount of frames before sideways walking user warning UI
     * is reset and allowed to be NONE
     */
    private val sidewaysWalkMinimumFramesThreshold = 30

    /**
     * Gets sideways walk state using camera pose values from [frame].
     */
    fun getSidewaysWalkState(
        frame: Frame,
        handledFrames: Int,
        callback: (previousState: SidewaysWalkState, currentState: SidewaysWalkState) -> Unit
    ) {
        val previousState = state
        updateSidewaysWalkState(frame, handledFrames)
        callback(previousState, state)
    }

    /**
     * Updates sideways walk state using camera pose values from [frame].
     */
    private fun updateSidewaysWalkState(frame: Frame, handledFrames: Int) {
        // Only every fifth handled frame is sampled, so each movement step spans five frames.
        // Frame 0 is sampled too.
        if (handledFrames % 5 != 0) return

        // Losing tracking also clears previousTranslation, so the first sample after recovery
        // gives a zero step instead of a jump across the gap.
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            resetData(handledFrames, resetPreviousTranslation = true)
            return
        }

        // With no previous translation, x and z are both 0. The distance is then below the
        // minimum, so nothing is recorded for this sample.
        val translation = frame.camera.pose.translation
        val x = translation[0] - (previousTranslation ?: translation)[0]
        val z = translation[2] - (previousTranslation ?: translation)[2]

        // This is stored before the maximum-distance check, so after a rejected jump the next step
        // is measured from the new position.
        previousTranslation = translation

        val distance = sqrt(x.pow(2) + z.pow(2))

        // A step of 2.0 or more clears the collected directions but keeps previousTranslation.
        if (distance >= maximumDistanceThreshold) {
            resetData(handledFrames)
            return
        }

        // Direction in degrees from -180 to 180, with 0 meaning movement along -z. For example, x
        // = 1 and z = 0 gives 90.
        val currentDegrees = atan2(x.toDouble(), -1 * z.toDouble()) * 180 / PI

        // Roll is converted to degrees and negated, so subtracting it below rotates the direction
        // into the device's frame.
        val cameraRoll = -1 * getCameraRoll(frame.camera) * 180.0 / PI

        var movementDirection = currentDegrees - cameraRoll
        // Only negative values are lifted by 360.
        if (movementDirection < 0) {
            movementDirection += 360
        }

        // The reference roll is taken whenever a new collection starts.
        if (movementDirectionList.isEmpty()) {
            firstCameraRoll = cameraRoll
        }

        // IF device rolls too much from the first camera roll -> RESET
        val diffCameraRoll = abs(cameraRoll - firstCameraRoll)
        // The difference is wrapped around 360, so rolls of 5 and 355 differ by 10, which is
        // within the 20 degree limit.
        if (abs(if (diffCameraRoll > 180) 360 - diffCameraRoll else diffCameraRoll) > cameraRollThreshold) {
            resetData(handledFrames)
            return
        }

        // Shorter steps are not recorded, but the state update below still runs.
        if (distance >= minimumDistanceThreshold) {

            // A collection can only start with a sideways direction.
            if (movementDirectionList.isEmpty()) {
                if (isSidewaysDirection(movementDirection)) {
                    movementDirectionList.add(movementDirection)
                    totalDistanceHorizontal += distance
                }
            } else {
                // Once collection has started, every movement direction is recorded
                movementDirectionList.add(movementDirection)
                totalDistanceHorizontal += distance
            }
        }

        // UPDATE sideways walking warning
        if (totalDistanceHorizontal < totalDistanceThreshold) {
            // NOT_SIDEWAYS
            if (handledFrames-sidewaysWalkFrameNum >= sidewaysWalkMinimumFramesThreshold) {
                // While too little distance is collected, a shown warning is kept until 30 handled
                // frames have passed since it started.
                state = SidewaysWalkState.NONE
            }
        } else {

            var isSideways = false
            // If none of the last three directions is sideways, the collection is reset.
            for (lastWalks in movementDirectionList.takeLast(correctWalksThreshold)) {
                if (isSidewaysDirection(lastWalks)) {
                    isSideways = true
                    break
                }
            }

            if (isSideways) {
                val sidewaysDegrees = movementDirectionList.filter { isSidewaysDirection(it) }
                // At least 80% must be sideways. For example, 4 of 5 passes because 0.8 * 5 = 4.
                if (sidewaysDegrees.size.toDouble() >= sidewaysDirectionsFractionThreshold * movementDirectionList.size) {

                    // Keep updating sideways walking warning not to be NONE
                    if (state == SidewaysWalkState.NONE) {
                        // This is set only on the change from NONE, so the hold time counts from
                        // the first detection.
                        sidewaysWalkFrameNum = handledFrames
                    }

                    // The mean of the sideways directions decides. A mean above 180 means the
                    // 240..300 range dominates. 90 and 270 average to 180, giving TURN_RIGHT.
                    state = if (sidewaysDegrees.sum() / sidewaysDegrees.size > 180) {
                        // SIDEWAYS_LEFT
                        SidewaysWalkState.TURN_LEFT
                    } else {
                        // SIDEWAYS_RIGHT
                        SidewaysWalkState.TURN_RIGHT
                    }
                } else {
                    resetData(handledFrames)
                }
            } else {
                resetData(handledFrames)
            }
        }
    }

    /**
     * Returns true if movement direction in degrees falls
     * in ranges where device may be walking sideways.
     */
    private fun isSidewaysDirection(directionDegrees: Double): Boolean {
        // Both ranges include their end values.
        return directionDegrees in sidewaysRightRange || directionDegrees in sidewaysLeftRange
    }

    /**
     * Resets sideways walking detection
     */
    private fun resetData(handledFrames: Int, resetPreviousTranslation: Boolean = false) {
        // previousTranslation is only cleared when tracking is lost.
        if (resetPreviousTranslation) {
            previousTranslation = null
        }

        movementDirectionList.clear()
        totalDistanceHorizontal = 0.0f

        // Keep sideways walking warning for at least the minimum amount of frames
        if (handledFrames-sidewaysWalkFrameNum >= sidewaysWalkMinimumFramesThreshold) {
            state = SidewaysWalkState.NONE
        }
    }
}
