/*
 * Tracking failure outcomes: none, tracking never started, or tracking lost too long.
 */
package cubi.casa.cubicapture

enum class TrackingFailureState {
    NONE,
    NOT_ABLE_TO_START_TRACKING,
    NOT_TRACKING_FOR_TOO_LONG,
}
