/*
 * Forwards each sensor orientation reading to its OrientationManager, dropping -1 readings, which
 * the sensor listener uses when the angle is unknown.
 */
package com.jalriro.util

import android.content.Context
import android.view.OrientationEventListener

internal class OrientationWatcher(
    context: Context,
    private val manager: OrientationManager
) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation != UNKNOWN_ANGLE) {
            manager.updateOrientation(orientation)
        }
    }
}
