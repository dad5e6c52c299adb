/*
 * Holds one received advertisement: signal strength, sender identifier and manufacturer bytes.
 */
package com.jalriro.util

internal data class BluetoothAdvertisement(
    val rssi: Int,
    val deviceIdentifier: String,
    val manufacturerData: List<Byte>
)
