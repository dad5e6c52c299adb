package cubi.casa.cubicapture

/**
 * Values indicating the device's sideways walking state.
 */
enum class SidewaysWalkState(val scanGuide: ScanGuide?) {
    /**
     * NONE carries no scan guide. The other states map to the guide of the same name.
     */
    NONE(null),
    TURN_LEFT(ScanGuide.TURN_LEFT),
    TURN_RIGHT(ScanGuide.TURN_RIGHT)
}
