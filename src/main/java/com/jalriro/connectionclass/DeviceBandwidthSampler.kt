/*
 * Measures this app's download rate on a background HandlerThread and feeds it to
 * ConnectionClassManager. startSampling and stopSampling flip the `sampling` flag under the
 * object's lock and post work to that thread. There, sample() compares the received-byte counter
 * with the previous reading. The repeating task reposts itself only while the flag is set. Both
 * the sampler and its manager are created lazily as single instances.
 */
package com.jalriro.connectionclass

import android.net.TrafficStats
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.SystemClock

/**
 * While sampling, reads this app's received byte count once a second and adds the bytes and time
 * since the last reading to ConnectionClassManager. Starting while already sampling does nothing.
 */
class DeviceBandwidthSampler private constructor(private val manager: ConnectionClassManager) {

    /**
     * The thread is started at construction, so the handler can use its looper at once.
     */
    private val thread = HandlerThread("BandwidthSampler", Process.THREAD_PRIORITY_BACKGROUND).apply { start() }
    private val handler = Handler(thread.looper)
    private var sampling = false
    /**
     * A value of -1 means there is no baseline yet. The first reading after a start only records
     * the count and time, with nothing added.
     */
    private var lastBytes = -1L
    private var lastTime = 0L

    private val sampleTask = object : Runnable {
        override fun run() {
            sample()
            synchronized(this@DeviceBandwidthSampler) {
                if (sampling) {
                    // Removing any pending post first keeps the loop to a single scheduled task.
                    handler.removeCallbacks(this)
                    handler.postDelayed(this, SAMPLE_INTERVAL_MS)
                }
            }
        }
    }

    @Synchronized
    fun startSampling() {
        if (sampling) return
        sampling = true
        lastBytes = -1L
        handler.post(sampleTask)
    }

    /**
     * Takes a last reading, then stops.
     */
    @Synchronized
    fun stopSampling() {
        if (!sampling) return
        sampling = false
        handler.removeCallbacks(sampleTask)
        // The final reading runs on the sampler thread, after any task already in progress there.
        handler.post { sample() }
    }

    @Synchronized
    fun isSampling(): Boolean = sampling

    private fun sample() {
        val bytes = TrafficStats.getUidRxBytes(Process.myUid())
        if (bytes == TrafficStats.UNSUPPORTED.toLong()) return
        val now = SystemClock.elapsedRealtime()
        if (lastBytes >= 0) {
            // For example, 250,000 bytes over 1,000 ms becomes 2,000 kbit/s in the manager.
            manager.addBandwidth(bytes - lastBytes, now - lastTime)
        }
        lastBytes = bytes
        lastTime = now
    }

    companion object {
        private const val SAMPLE_INTERVAL_MS = 1000L

        @JvmStatic
        val instance: DeviceBandwidthSampler by lazy { DeviceBandwidthSampler(ConnectionClassManager.instance) }
    }
}
