package com.jalriro.util

import android.content.Context
import android.os.Vibrator

internal class EnHapticManagerNoAmplitude(
    context: Context,
) : EnHapticManager(context) {
    private val vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * The impact is not used here. Every one-shot plays vibrationDuration at the device's default
     * strength, because this vibrate call takes no amplitude.
     */
    override fun oneShot(impact: EnHapticImpact) {
        vibratorService.vibrate(vibrationDuration)
    }

    override fun pattern(
        timings: LongArray,
        pattern: Array<EnHapticImpact>,
    ) {
        // Intensities are not supported here; only the on/off timings are played, without repeating.
        vibratorService.vibrate(timingsToVibratorOffOnDurations(timings), -1)
    }
}
