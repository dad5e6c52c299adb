package cubi.casa.cubicapture

/**
 * Implemented by the activity hosting [ScanPlayback]; told when the video starts or stops playing.
 */
interface ScanPlaybackListener {
    fun onIsPlayingChanged(isPlaying: Boolean)
}
