package com.jalriro.connectionclass

/**
 * Download bandwidth classes. JS receives the ordinal, which is also the number of quality dots
 * the sync indicator lights (UNKNOWN 0 .. EXCELLENT 4).
 */
enum class ConnectionQuality {
    UNKNOWN,
    /** Below 150 kbit/s. */
    POOR,
    /** 150 to 550 kbit/s. */
    MODERATE,
    /** 550 to 2000 kbit/s. */
    GOOD,
    /** Above 2000 kbit/s. */
    EXCELLENT;

    companion object {
        fun fromKBitsPerSecond(kbps: Double): ConnectionQuality = when {
            kbps <= 0.0 -> UNKNOWN
            kbps < 150.0 -> POOR
            kbps < 550.0 -> MODERATE
            kbps < 2000.0 -> GOOD
            else -> EXCELLENT
        }
    }
}
