/*
 * Orders scan events by ascending startFrame using compareValues.
 */
package cubi.casa.cubicapture

class ScanEventStartFrameComparator : Comparator<ScanEvent> {
    override fun compare(a: ScanEvent, b: ScanEvent): Int {
        return compareValues(a.startFrame, b.startFrame)
    }
}
