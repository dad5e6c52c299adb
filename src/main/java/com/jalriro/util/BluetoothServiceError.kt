/*
 * The kinds of failure that the scanning service reports to advertisement listeners.
 */
package com.jalriro.util

enum class BluetoothServiceError {
    BluetoothNotSupported,
    BluetoothNotEnabled,
    BluetoothNotAuthorized,
    UnknownError,
    OutOfHardwareResources,
    ScanTooFrequently
}
