package com.jalriro.util

/**
 * Represents the strength of a [EnHapticImpact] on a device.
 */
@Suppress("EnumEntryName")
enum class EnHapticIntensity {
    light {
        override val vibIntensity = 255 / 3
    },
    medium {
        override val vibIntensity = 255 / 3 * 2
    },
    heavy {
        override val vibIntensity = 255
    };

    /**
     * Vibrator amplitude in 1..255, giving light 85, medium 170 and heavy 255.
     */
    abstract val vibIntensity: Int
}
