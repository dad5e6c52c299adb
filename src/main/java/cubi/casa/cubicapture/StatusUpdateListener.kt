/*
 * Supplies the time and frame index that StatusUpdate stamps on log entries.
 */
package cubi.casa.cubicapture

interface StatusUpdateListener {
    fun getTime(): Float
    fun getFrameIndex(): Int
}
