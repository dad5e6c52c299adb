package cubi.casa.cubicapture

/**
 * Unnatural movement of the tracked position: a single jump, or a sustained slide.
 */
enum class DriftState {
    NONE,
    JUMPING,
    SLIDING
}
