package cubi.casa.cubicapture

/**
 * The scanner's view of ARCore tracking: each state has the guide it shows, the feedback event it
 * records and the status it reports.
 */
enum class CCTrackingState(val scanGuide: ScanGuide?, val eventType: EventType?) {
    NONE(null, null),
    INITIALIZING(ScanGuide.START_TRACKING, null),
    INSUFFICIENT_LIGHT(ScanGuide.INSUFFICIENT_LIGHTING, EventType.INSUFFICIENT_LIGHTING_OR_FEATURES),
    INSUFFICIENT_FEATURES(ScanGuide.INSUFFICIENT_FEATURES, EventType.INSUFFICIENT_LIGHTING_OR_FEATURES),
    EXCESSIVE_MOTION(ScanGuide.EXCESSIVE_MOTION, EventType.EXCESS_MOTION);

    /**
     * Tracking that follows initialization reports the session as initialized; tracking that
     * follows a failure reports tracking again.
     */
    fun getStatusCode(oldState: CCTrackingState): StatusCode = when (this) {
        NONE -> if (oldState == INITIALIZING) StatusCode.SESSION_INITIALIZED else StatusCode.TRACKING_AGAIN
        INITIALIZING -> StatusCode.SESSION_INITIALIZING
        INSUFFICIENT_LIGHT -> StatusCode.INSUFFICIENT_LIGHT
        INSUFFICIENT_FEATURES -> StatusCode.INSUFFICIENT_FEATURES
        EXCESSIVE_MOTION -> StatusCode.EXCESSIVE_MOTION
    }
}
