/*
 * Packs small integers into one byte each as binary-coded decimal, with the tens digit in the high
 * nibble and the units digit in the low one; the subclasses fix the field order for dates, times
 * and both together.
 */
package ca.dalrerix.agnos.sdk.ola.types

open class BCD {
    class BCD_YYMMDD(year: Int, month: Int, day: Int)
        : BCD(year, month, day) {
    }

    class BCD_HHMMSS(hour: Int, minute: Int, second: Int)
        : BCD(hour, minute, second) {
    }

    class BCD_DateAndTime(year: Int, month: Int, day: Int,
                          hour: Int, minute: Int, second: Int)
        : BCD(year, month, day, hour, minute, second) {
    }

    private val packed: ByteArray

    constructor(vararg ints: Int) {
        validate(*ints)
        packed = ByteArray(ints.size) { i: Int ->
            toBcdByte(ints[i])
        }
    }

    private constructor(vararg bytes: Byte) {
        packed = bytes
    }

    protected fun validate(vararg ints: Int) {
        for (value in ints) {
        }
    }

    fun asBytes(): ByteArray {
        return packed.copyOf()
    }

    companion object {
        fun FromBytes(bytes: ByteArray): BCD {
            return BCD(*bytes)
        }

        private
        /**
         * For example, 59 gives (5 shl 4) or 9 = 0x59, so the hex digits read like the decimal
         * number.
         */
        fun toBcdByte(value: Int): Byte {
            return ((((value / 10) shl 4) or (value % 10))).toByte()
        }

    }
}
