/*
 * Events Zipping sends its listener: zip created, or scan data writing failed.
 */
package cubi.casa.cubicapture

enum class ZippingUpdate {
    ZIPPING_DONE, FAILED_TO_WRITE_SCAN_DATA
}
