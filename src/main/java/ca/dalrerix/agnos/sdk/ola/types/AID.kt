/*
 * Holds a byte sequence; asBytes hands out a copy, so changing the result leaves data untouched.
 */
package ca.dalrerix.agnos.sdk.ola.types

import kotlin.jvm.JvmStatic

class AID(vararg val data: Byte) {

    companion object {
        @JvmStatic
        fun FromBytes(bytes: ByteArray): AID {
            return AID(*bytes)
        }
    }

    fun asBytes(): ByteArray {
        return data.copyOf()
    }
}
