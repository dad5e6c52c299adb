@file:JvmName("EnHapticManagerKt")

package com.jalriro.util

import android.content.Context
import android.os.VibrationEffect

/**
 * Fixed length of every on segment in milliseconds, used by one-shots and patterns alike.
 */
internal val vibrationDuration = 50L // 50ms

fun getHapticManager(context: Context) = EnHapticManager(context)

@JvmName("getHapticManagerOf")
fun Context.getHapticManager() = getHapticManager(this)

/**
 * Because we will alternate off -> on for each entry, we will make a sequence that is twice as long
 * and then iterate over the array (instead of the sequence), given that the number of entries is
 * now even.
 *
 * First the off value from the timings will be defined, then an on value same length as the
 * stroke duration.
 */
internal fun timingsToVibratorOffOnDurations(timings: LongArray): LongArray {
    // Each timing becomes an off/on pair, so [100, 200] gives [100, 50, 200, 50].
    val durations = LongArray(timings.size * 2)
    timings.forEachIndexed { i, _ ->
        val index = i * 2
        durations[index] = timings[i]
        durations[index + 1] = vibrationDuration
    }
    return durations
}

/**
 * Because we will alternate off -> on for each entry, we will make a sequence that is twice as long
 * and then iterate over the array (instead of the sequence), given that the number of entries is
 * now even.
 *
 * First, off will be defined, then on intensity.
 */
internal fun amplitudeToVibratorOffOnAmplitudes(
        amplitudes: Array<EnHapticIntensity>): IntArray {
    // Matches the duration layout: index 2i is off (0) and 2i+1 is the amplitude, so [light,
    // heavy] gives [0, 85, 0, 255].
    val intensities = IntArray(amplitudes.size * 2)
    amplitudes.forEachIndexed { i, _ ->
        val index = i * 2

        // Off (it's under the hood intensity)
        intensities[index] = 0

        // On (it's under the hood intensity)
        intensities[index + 1] =
                amplitudes[i].vibIntensity.takeUnless { it == -1 }
                        ?: VibrationEffect.DEFAULT_AMPLITUDE
    }
    return intensities
}
