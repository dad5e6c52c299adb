/*
 * Lists device orientations with their JSON strings, leaving UNKNOWN without one. scanGuide
 * returns the rotation prompt for the three orientations that need one. isValidOrientation accepts
 * only portrait and unknown, the two with no guide.
 */
package cubi.casa.cubicapture

enum class Orientation(val valueForJson: String? = null) {
    LANDSCAPE("landscape"),
    REVERSE_LANDSCAPE("reverse-landscape"),
    PORTRAIT("portrait"),
    UPSIDE_DOWN("upside-down"),
    UNKNOWN;

    val scanGuide: ScanGuide?
        get() {
            return when(this) {
                LANDSCAPE -> ScanGuide.ROTATE_YOUR_DEVICE_90
                REVERSE_LANDSCAPE -> ScanGuide.ROTATE_YOUR_DEVICE_270
                PORTRAIT -> null
                UPSIDE_DOWN -> ScanGuide.ROTATE_YOUR_DEVICE_180
                UNKNOWN -> null
            }
        }

    fun isValidOrientation(): Boolean {
        return (this == PORTRAIT || this == UNKNOWN)
    }
}
