package cubi.casa.cubicapture

/**
 * NORMAL is also the state after any reset, including lost tracking.
 */
enum class ProximityState {
    NORMAL,

    /**
     * The user is within a set depth threshold.
     */
    TOO_CLOSE
}
