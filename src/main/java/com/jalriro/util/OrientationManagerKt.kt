/*
 * Snaps raw degrees to 0, 90, 180 or 270 and defines the unread-angle sentinel; 350 rounds to 360,
 * which wraps to 0.
 */
@file:JvmName("OrientationManagerKt")

package com.jalriro.util

import kotlin.math.roundToInt

const val UNKNOWN_ANGLE = -1

fun normalizeAngle(rawAngle: Int): Int {
    var adjustedAngle = (rawAngle / 90f).roundToInt() * 90

    while (adjustedAngle >= 360) {
        adjustedAngle -= 360
    }

    while (adjustedAngle < 0) {
        adjustedAngle += 360
    }

    return adjustedAngle
}
