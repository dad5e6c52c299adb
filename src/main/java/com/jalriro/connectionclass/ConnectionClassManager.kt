package com.jalriro.connectionclass

import kotlin.math.exp
import kotlin.math.ln

/**
 * Keeps the device's download bandwidth from the samples DeviceBandwidthSampler adds: a moving
 * geometric average (an exponential moving average of the logarithm, so single bursts weigh
 * little) and the plain average of all samples. Listeners hear when the quality class changes.
 */
class ConnectionClassManager private constructor() {

    interface ConnectionClassStateChangeListener {
        fun onBandwidthStateChange(bandwidthState: ConnectionQuality)
    }

    private val listeners = mutableListOf<ConnectionClassStateChangeListener>()
    private var logAverage: Double? = null
    private var sumKbps = 0.0
    private var sampleCount = 0L
    private var quality = ConnectionQuality.UNKNOWN

    /**
     * Adds a sample of bytes received over timeInMs. Samples too short to measure are dropped.
     */
    fun addBandwidth(bytes: Long, timeInMs: Long) {
        if (bytes <= 0 || timeInMs < MIN_SAMPLE_MS) return
        val kbps = bytes * 8.0 / timeInMs
        val changed: ConnectionQuality?
        synchronized(this) {
            val log = ln(kbps)
            logAverage = logAverage?.let { it + DECAY * (log - it) } ?: log
            sumKbps += kbps
            sampleCount++
            val next = ConnectionQuality.fromKBitsPerSecond(exp(logAverage!!))
            changed = if (next != quality) next else null
            quality = next
        }
        changed?.let { q -> listenersCopy().forEach { it.onBandwidthStateChange(q) } }
    }

    @Synchronized
    fun getCurrentBandwidthQuality(): ConnectionQuality = quality

    /**
     * kbit/s, or -1 before any sample.
     */
    @Synchronized
    fun getGeometricDownloadKBitsPerSecond(): Double = logAverage?.let { exp(it) } ?: -1.0

    /**
     * kbit/s, or -1 before any sample.
     */
    @Synchronized
    fun getAverageKBitsPerSecond(): Double = if (sampleCount == 0L) -1.0 else sumKbps / sampleCount

    /**
     * Forgets every sample.
     */
    fun reset() {
        synchronized(this) {
            logAverage = null
            sumKbps = 0.0
            sampleCount = 0
            quality = ConnectionQuality.UNKNOWN
        }
    }

    /**
     * Returns the current quality.
     */
    fun register(listener: ConnectionClassStateChangeListener): ConnectionQuality {
        synchronized(listeners) { listeners.add(listener) }
        return getCurrentBandwidthQuality()
    }

    fun remove(listener: ConnectionClassStateChangeListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun listenersCopy() = synchronized(listeners) { listeners.toList() }

    companion object {
        /** Weight of a new sample in the moving average. */
        private const val DECAY = 0.05
        private const val MIN_SAMPLE_MS = 20L

        @JvmStatic
        val instance: ConnectionClassManager by lazy { ConnectionClassManager() }
    }
}
