/*
 * The contract for a consumer of advertisements: a company identifier to filter on, callbacks for
 * results and errors, and disposal.
 */
package com.jalriro.util

internal interface BluetoothAdvertisementListener {
    val companyIdentifier: List<Byte>
    fun onReceived(advertisement: BluetoothAdvertisement)
    fun onError(error: BluetoothServiceError)
    fun dispose()
}
