package cubi.casa.cubicapture

/**
 * Enums compare by ordinal, so the declaration order of PlaybackEventType decides which events are
 * drawn last.
 */
class ScanEventPlaybackTypeComparator : Comparator<ScanEvent> {
    override fun compare(p0: ScanEvent, p1: ScanEvent): Int {
        return compareValues(p0.playbackEventType, p1.playbackEventType)
    }
}
