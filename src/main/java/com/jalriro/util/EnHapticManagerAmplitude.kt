/*
 * Plays vibrations with per-impact amplitude through VibrationEffect. A one-shot uses the
 * inherited vibrationDuration, and a pattern turns timings and impact intensities into a waveform
 * through the inherited conversion helpers.
 */
package com.jalriro.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

internal class EnHapticManagerAmplitude(
    context: Context,
) : EnHapticManager(context) {
    private val vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    override fun oneShot(impact: EnHapticImpact) {
        vibrationDuration.let { duration ->
            vibratorService.vibrate(
                VibrationEffect.createOneShot(
                    duration,
                    if (impact.intensity.vibIntensity != VibrationEffect.DEFAULT_AMPLITUDE) impact.intensity.vibIntensity else VibrationEffect.DEFAULT_AMPLITUDE,
                ),
            )
        }
    }

    override fun pattern(
        timings: LongArray,
        pattern: Array<EnHapticImpact>,
    ) {
        // Only each impact's intensity is passed on, and -1 plays the waveform once without
        // repeating.
        pattern.map { it.intensity }.toTypedArray().let { amplitudes ->
            vibratorService.vibrate(
                VibrationEffect.createWaveform(
                    timingsToVibratorOffOnDurations(timings),
                    amplitudeToVibratorOffOnAmplitudes(amplitudes),
                    -1,
                ),
            )
        }
    }
}
