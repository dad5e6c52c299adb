package cubi.casa.cubicapture

/**
 * Whether true north heading orientation is enabled.
 */
enum class TrueNorth {
    DISABLED,
    ENABLED
}
