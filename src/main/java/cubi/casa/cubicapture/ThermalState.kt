/*
 * Reports device thermal pressure from PowerManager in two ways: an immediate check against the
 * critical level before a scan starts, and a registered listener that turns each platform thermal
 * status into a StatusCode callback. The listener is registered at most once per instance and is
 * removed through destroy.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.os.PowerManager

class ThermalState(appContext: Context) {
    private val powerManager: PowerManager =
        appContext.getSystemService(Context.POWER_SERVICE) as PowerManager

    private var started = false

    /**
     * Assigned only by startThermalStatusListener, so destroy reads it only when started is true.
     */
    private lateinit var thermalStatusListener: PowerManager.OnThermalStatusChangedListener

    fun isTooHotToStartScanning(): Boolean {
        // critical or worse thermal status is too hot to start a scan
        return powerManager.currentThermalStatus >= PowerManager.THERMAL_STATUS_CRITICAL
    }

    fun startThermalStatusListener(callback: (StatusCode) -> Unit) {
        // Repeat calls return here, so the first callback stays the only one registered.
        if (started) {
            return
        }
        // Statuses outside the seven listed constants invoke no callback.
        thermalStatusListener = PowerManager.OnThermalStatusChangedListener { status ->
            when (status) {
                PowerManager.THERMAL_STATUS_NONE -> callback(StatusCode.THERMAL_NOMINAL)
                PowerManager.THERMAL_STATUS_LIGHT -> callback(StatusCode.THERMAL_LIGHT)
                PowerManager.THERMAL_STATUS_MODERATE -> callback(StatusCode.THERMAL_MODERATE)
                PowerManager.THERMAL_STATUS_SEVERE -> callback(StatusCode.THERMAL_SEVERE)
                PowerManager.THERMAL_STATUS_CRITICAL -> callback(StatusCode.THERMAL_CRITICAL)
                PowerManager.THERMAL_STATUS_EMERGENCY -> callback(StatusCode.THERMAL_EMERGENCY)
                PowerManager.THERMAL_STATUS_SHUTDOWN -> callback(StatusCode.THERMAL_SHUTDOWN)
            }
        }
        powerManager.addThermalStatusListener(thermalStatusListener)
        started = true
    }

    fun destroy() {
        if (started) {
            powerManager.removeThermalStatusListener(thermalStatusListener)
        }
    }
}
