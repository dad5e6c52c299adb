package com.jalriro.util

/**
 * The actual haptic impact that will be produced with a specific [intensity] and [sharpness].
 */
data class EnHapticImpact (
    val intensity: EnHapticIntensity,
    val sharpness: EnHapticSharpness
)
