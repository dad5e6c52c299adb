/*
 * Receives clicks on a scan event together with its position.
 */
package cubi.casa.cubicapture

interface ScanEventListener {
    fun onScanEventClick(event: ScanEvent, position: Int)
}
