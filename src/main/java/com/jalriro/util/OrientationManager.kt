/*
 * Tracks the device's rotation, snapped to a multiple of 90 degrees, and tells listeners when it
 * changes. The OrientationWatcher built for this manager feeds raw sensor angles into
 * updateOrientation between enable and disable calls. The angle starts unknown and init moves it
 * to 0, so constructor listeners get one (0, 0) call.
 */
package com.jalriro.util

import android.content.Context
import android.provider.Settings

internal class OrientationManager @JvmOverloads constructor(
    context: Context,
    listeners: List<OrientationChangeListener> = emptyList()
) {
    interface OrientationChangeListener {
        fun onOrientationChanged(orientation: Int, previousOrientation: Int)
    }

    internal companion object {
        /**
         * True only when the system auto-rotate setting is 1; an unset value reads as 0, meaning
         * off.
         */
        fun isRotationEnabled(context: Context): Boolean {
            return Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        }
    }

    private val watcher = OrientationWatcher(context, this)
    private var angle: Int = UNKNOWN_ANGLE
    private val listeners: MutableList<OrientationChangeListener> = listeners.toMutableList()

    /**
     * The angle is unknown only before init runs, so this fallback to 0 guards that window.
     */
    val orientation: Int get() = if (angle == UNKNOWN_ANGLE) 0 else angle

    init {
        updateOrientation(0)
    }

    fun enable() {
        watcher.enable()
    }

    fun disable() {
        watcher.disable()
    }

    fun registerListener(listener: OrientationChangeListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: OrientationChangeListener) {
        listeners.remove(listener)
    }

    internal fun updateOrientation(newAngle: Int) {
        val previousAngle = angle
        angle = normalizeAngle(newAngle)

        // Only real changes are reported: raw 350 and then 10 both normalize to 0, so the second
        // call notifies no one. When the previous angle was unknown, the previous value passed
        // equals the new one.
        if (previousAngle != angle) {
            listeners.forEach { listener ->
                listener.onOrientationChanged(
                    angle,
                    if (previousAngle == UNKNOWN_ANGLE) angle else previousAngle
                )
            }
        }
    }
}
