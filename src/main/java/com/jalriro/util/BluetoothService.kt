/*
 * Keeps a keyed registry of advertisement listeners and runs one low-latency Bluetooth LE scan
 * that all of them share. Each scan result is fanned out: every listener's company identifier
 * selects that company's manufacturer data from the scan record, and only listeners whose data is
 * present get called. Adding a listener starts the scan if it is not running, and removing the
 * last listener stops it. Scan failures and permission errors go to every registered listener.
 */
package com.jalriro.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings

internal class BluetoothService {
    private val listeners = mutableMapOf<String, BluetoothAdvertisementListener>()

    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private val bluetoothLeScanner: BluetoothLeScanner? = bluetoothAdapter?.bluetoothLeScanner
    private var isScanning = false

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            listeners.values.forEach { listener ->
                val identifierInt = listener.companyIdentifier.toByteArray().toIntLittleEndian()
                result.scanRecord?.getManufacturerSpecificData(identifierInt)?.let { manufacturerData ->
                    listener.onReceived(
                        BluetoothAdvertisement(
                            rssi = result.rssi,
                            deviceIdentifier = result.device.address,
                            manufacturerData = manufacturerData.toList()
                        )
                    )
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // Clearing the flag lets the next addAdvertisementListener try to start the scan
            // again.
            isScanning = false
            // Several framework codes, including an already-started scan, all become UnknownError.
            val error = when (errorCode) {
                SCAN_FAILED_ALREADY_STARTED -> BluetoothServiceError.UnknownError
                SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> BluetoothServiceError.UnknownError
                SCAN_FAILED_FEATURE_UNSUPPORTED -> BluetoothServiceError.BluetoothNotSupported
                SCAN_FAILED_INTERNAL_ERROR -> BluetoothServiceError.UnknownError
                SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> BluetoothServiceError.OutOfHardwareResources
                SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> BluetoothServiceError.ScanTooFrequently
                else -> BluetoothServiceError.UnknownError
            }
            listeners.values.forEach { listener ->
                listener.onError(error)
            }
        }
    }

    private fun startScanning() {
        try {
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
            bluetoothLeScanner?.startScan(null, scanSettings, scanCallback)
            // The flag is set only when a scanner exists, so a device without an LE scanner never
            // counts as scanning and each later add tries again.
            isScanning = bluetoothLeScanner != null
        } catch (e: SecurityException) {
            listeners.values.forEach { listener ->
                listener.onError(BluetoothServiceError.BluetoothNotAuthorized)
            }
        }
    }

    private fun stopScanning() {
        // The flag is cleared before stopScan, so it is false even if stopScan throws.
        isScanning = false
        try {
            bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            listeners.values.forEach { listener ->
                listener.onError(BluetoothServiceError.BluetoothNotAuthorized)
            }
        }
    }

    fun addAdvertisementListener(key: String, listener: BluetoothAdvertisementListener) {
        // put returns the listener previously stored under this key; it is disposed unless the
        // same instance is being added again.
        listeners.put(key, listener)?.takeIf { it !== listener }?.dispose()

        // The debug identifier gets a synthetic advertisement right away instead of a scan
        if (listener.companyIdentifier.toByteArray().contentEquals(JALRIRO_DEBUG_IDENTIFIER)) {
            listener.onReceived(
                BluetoothAdvertisement(
                    rssi = -50,
                    deviceIdentifier = "f5567d14-7d61-4172-baa9-55c95576e406",
                    manufacturerData = generateJalriroDebugPackage().toList()
                )
            )
            // The debug listener stays in the map, so it still gets real results for its
            // identifier from a scan that other listeners started.
            return
        }

        bluetoothAdapter?.let { adapter ->
            when {
                !adapter.isEnabled -> {
                    // This error goes only to the new listener, which stays registered while no
                    // scan is started.
                    listener.onError(BluetoothServiceError.BluetoothNotEnabled)
                    return
                }
                else -> Unit
            }
        } ?: run {
            // With no default adapter, the listener stays registered but is told Bluetooth is
            // unsupported.
            listener.onError(BluetoothServiceError.BluetoothNotSupported)
            return
        }

        if (!isScanning) {
            startScanning()
        }
    }

    fun removeAdvertisementListener(key: String) {
        // The listener is disposed before it is removed; an unknown key does neither.
        listeners[key]?.dispose()
        listeners.remove(key)

        // The check also runs for an unknown key, so stopScan can be called when no scan is
        // running.
        if (listeners.isEmpty()) {
            stopScanning()
        }
    }
}
