/*
 * Orders scan events by playbackEventType using that value's natural ordering; ScanTimeline uses
 * it to choose drawing order.
 */
package cubi.casa.cubicapture

class ScanEventPlaybackTypeComparator : Comparator<ScanEvent> {
    override fun compare(a: ScanEvent, b: ScanEvent): Int {
        return compareValues(a.playbackEventType, b.playbackEventType)
    }
}
