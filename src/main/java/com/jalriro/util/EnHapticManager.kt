package com.jalriro.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * A class that can be used to send haptic messages to a device.
 *
 * You should make instances of this class through the use of
 * [getHapticManager].
 */
open class EnHapticManager(context: Context) {

    private val vibratorService = run {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    open fun oneShot(impact: EnHapticImpact) {
        // Each one-shot lasts vibrationDuration, and an amplitude of -1 falls back to the device
        // default.
        vibratorService.vibrate(VibrationEffect.createOneShot(vibrationDuration, impact.intensity.vibIntensity.takeUnless { it == -1 } ?: VibrationEffect.DEFAULT_AMPLITUDE))
    }

    open fun pattern(timings: LongArray, pattern: Array<EnHapticImpact>) {
        timings.size == pattern.size
        val intensities = pattern.map { i -> i.intensity }.toTypedArray()
        // Timings are the off gaps before each 50 ms pulse, and -1 makes the waveform play once
        // without repeating.
        vibratorService.vibrate(VibrationEffect.createWaveform(timingsToVibratorOffOnDurations(timings), amplitudeToVibratorOffOnAmplitudes(intensities), -1))
    }
}
