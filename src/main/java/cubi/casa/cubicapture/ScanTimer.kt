/*
 * Counts elapsed scan seconds on a background java.util.Timer and reports each second as a
 * formatted time string; destroy stops the count.
 */
package cubi.casa.cubicapture

import java.util.Timer
import java.util.TimerTask

class ScanTimer {
    private var timer: Timer? = null

    fun startScanTimer(callback: (String) -> Unit) {
        var scanSeconds = 0
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // The first tick runs immediately with 1, so the callback receives 00:01, 00:02
                // and so on, on the timer's thread.
                val timeString = (++scanSeconds).toTimeString()
                callback(timeString)
            }
        }, 0, 1000)
    }

    internal fun Int.toTimeString(): String {
        val hours = this / 3600
        val minutes = this % 3600 / 60
        val secs = this % 60
        // Hours are shown only from 3600 seconds: 3725 gives 01:02:05, while 125 gives 02:05.
        return if (hours != 0) {
            String.format("%02d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format("%02d:%02d", minutes, secs)
        }
    }

    fun destroy() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }
}
