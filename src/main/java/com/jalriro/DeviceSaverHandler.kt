/*
 * Reports the device's power saver and data saver state to telemetry, once at construction and
 * again on each change. Two broadcast receivers and a network callback each recompute the relevant
 * status on the spot and log it as a key-value pair, followed by an info message naming the event.
 * The data saver status combines whether the active network is metered with its background
 * restriction setting, and nothing is cached between calls.
 */
package com.jalriro

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.PowerManager

import com.jalriro.jsenv.NetworkAccessManager

class DeviceSaverHandler(context: Context,
                         private val powerManager: PowerManager,
                         private val telemetry: Telemetry,
                         private val networkAccessManager: NetworkAccessManager
) {

    enum class DataSaverStatus {
        ENABLED, DISABLED, WHITELISTED, METERED
    }

    private val powerSaverChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logPowerSaverStatus()
            telemetry.logInfo("JalriroApp", "Power saver status changed")
        }
    }

    private val dataSaverChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logDataSaverStatus()
            telemetry.logInfo("JalriroApp", "Data saver status changed")
        }
    }

    /**
     * Fires when a network's capabilities change and re-logs the data saver status, because
     * switching networks can change whether the active one is metered.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            logDataSaverStatus()
            telemetry.logInfo("JalriroApp", "Wifi status changed")
        }
    }


    private fun isPowerSaveEnabled(): Boolean {
        return powerManager.isPowerSaveMode
    }

    /**
     * An unmetered network always reports DISABLED, whatever the restriction setting; on a metered
     * network, a restriction value outside the three checked also falls through to DISABLED.
     */
    private fun getDataSaverStatus(): DataSaverStatus {
        if (networkAccessManager.isActiveNetworkMetered) {
            val status = networkAccessManager.networkRestrictBackgroundStatus
            // Data saver off on a metered network is reported as METERED
            if (status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED) {
                return DataSaverStatus.METERED
            } else if (status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED) {
                return DataSaverStatus.WHITELISTED
            } else if (status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                return DataSaverStatus.ENABLED
            }
        }
        return DataSaverStatus.DISABLED
    }

    private fun logPowerSaverStatus() {
        telemetry.logKeyValue("power_save_mode", isPowerSaveEnabled())
    }

    private fun logDataSaverStatus() {
        telemetry.logKeyValue("data_saver_status", getDataSaverStatus().toString())
    }

    /**
     * Each receiver is registered before its initial log, so a change arriving right after the
     * first reading is still reported.
     */
    init {
        context.registerReceiver(powerSaverChangeReceiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        networkAccessManager.registerNetworkCapabilitiesListener(networkCallback)
        logPowerSaverStatus()

        context.registerReceiver(dataSaverChangeReceiver, IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED))
        logDataSaverStatus()
    }

}
