/*
 * Packs at most four bytes into an Int, big-endian in toInt and little-endian in
 * toIntLittleEndian. Each byte is masked to 0..255, an empty array gives 0, and longer arrays
 * throw.
 */
@file:JvmName("ByteArrayExtensionKt")

package com.jalriro.util

internal fun ByteArray.toInt(): Int {
    if (size > 4) {
        throw IllegalArgumentException("Byte array length must be at most 4 to fit into an Int.")
    }
    var int = 0
    for (i in indices) {
        int = int shl 8 or (this[i].toInt() and 0xFF)
    }
    return int
}

internal fun ByteArray.toIntLittleEndian(): Int {
    if (size > 4) {
        throw IllegalArgumentException("Byte array length must be at most 4 to fit into an Int.")
    }
    var int = 0
    for (i in indices) {
        // Byte i moves to bit 8*i, so [0x12, 0x34] gives 0x3412.
        int = int or (this[i].toInt() and 0xFF shl (8 * i))
    }
    return int
}
