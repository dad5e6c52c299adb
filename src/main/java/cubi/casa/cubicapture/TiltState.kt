/*
 * Tilt result per frame: normal, or camera pitched too far downward.
 */
package cubi.casa.cubicapture

enum class TiltState {
    NORMAL,
    TOO_MUCH_DOWN
}
