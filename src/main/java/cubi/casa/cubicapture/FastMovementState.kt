package cubi.casa.cubicapture

/**
 * Fast movement state
 */
enum class FastMovementState {
    NORMAL,
    FAST_TURNING,
    /**
     * Reported on every frame when the device has no gyroscope.
     */
    FAILURE
}
