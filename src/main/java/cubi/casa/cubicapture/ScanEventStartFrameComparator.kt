package cubi.casa.cubicapture

/**
 * Orders by ascending startFrame. A stable sort keeps ties in input order.
 */
class ScanEventStartFrameComparator : Comparator<ScanEvent> {
    override fun compare(p0: ScanEvent, p1: ScanEvent): Int {
        return compareValues(p0.startFrame, p1.startFrame)
    }
}
