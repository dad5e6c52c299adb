/*
 * Names a playback event and the frame range it spans.
 */
package cubi.casa.cubicapture

data class ScanEvent(
    val name: CharSequence,
    val startFrame: Int,
    val endFrame: Int,
    val playbackEventType: PlaybackEventType
)
