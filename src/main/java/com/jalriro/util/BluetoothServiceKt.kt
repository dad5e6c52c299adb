@file:JvmName("BluetoothServiceKt")

package com.jalriro.util

/**
 * Company identifier used for debug advertisements.
 */
internal val JALRIRO_DEBUG_IDENTIFIER = byteArrayOf(0xFF.toByte(), 0xFF.toByte())

/**
 * Generates the manufacturer data of the debug advertisement.
 *
 * @return The debug package as a [ByteArray].
 */
internal fun generateJalriroDebugPackage(): ByteArray {
    // Layout: company identifier (2 bytes), 1, 50, then seven zero bytes
    var nodeInfo = 50
    // Both values fit in a byte, so toByte keeps them unchanged.
    var bitmask = 1
    val container = byteArrayOf(
        JALRIRO_DEBUG_IDENTIFIER[0],
        JALRIRO_DEBUG_IDENTIFIER[1],
        bitmask.toByte(),
        nodeInfo.toByte(),
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
    )
    // byteArrayOf builds a new array on every call, so callers can change it freely.
    return container
}
