/*
 * Holds a Gson-mapped configuration that pairs a list of transaction types, by default only
 * purchase, with a list of SdkConfig combinations, and gives it value equality, hashing and a text
 * form. toString builds its labels by calling the companion's decodeString three times, each with
 * a key character, offset and length worked out from platform calls, and reads each result from a
 * one-slot array. decodeString finds helper methods through ClassResolver by reflection and keeps
 * them in ClassResolver.methodCache under fixed integer keys. A wrapped failure from a helper is
 * rethrown as its cause through throwCauseOrSelf. The companion counters are static, so all
 * instances share them, and equals, hashCode, toString and decodeString all write them.
 */
package com.s.ai

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.sylatix.terminalsdk.objects.TransactionType
import com.s.codec.LongRecord
import com.s.runtime.ClassResolver
import java.lang.reflect.Method

/**
 * Both lists are private and read only by equals, hashCode and toString. The purchase-only list is
 * a constructor default, so it applies only when the constructor is called without that argument.
 */
class Business(
    @SerializedName("transactionType") private val transactionTypes: List<TransactionType> = listOf(
        TransactionType.TRANSACTION_TYPE_PURCHASE
    ), @SerializedName("supportedCombinations") private val supportedCombinations: List<SdkConfig>
) {
    /**
     * This state and these helpers are static and private to Business, so every instance shares
     * one set of counters and one method cache path.
     */
    private companion object {
        // Bookkeeping counters mutated alongside the methods of this class
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var counterC: Int = 0
        private var counterD: Int = 1

        // Encoded character table and seed used by decodeString
        private var key: CharArray = charArrayOf()
        private var keyLong: Long = 1963167788023681285L

        /**
         * Decodes length characters of the encoded table starting at offset, keyed by c,
         * and stores the result in out[0].
         */
        @JvmStatic
        private fun decodeString(c: Char, offset: Int, length: Int, out: Array<Any?>) {
            val di = 2 % 2
            // The record carries the loop index. Neither loop below changes index itself; it moves
            // only through the reflective call that receives longRecord, so that call must advance
            // it or the loop never ends.
            val longRecord = LongRecord()
            // Holds one value per output char. A length of 0 skips both loops and yields an empty
            // string.
            val longs = LongArray(length)
            longRecord.index = 0
            // counterB becomes (counterA + 43) mod 128, for example 43 when counterA is 0.
            val counter = counterA + 43
            counterB = counter % 128
            val parity = counter % 2
            while (longRecord.index < length) {
                val slot = longRecord.index
                // The run starts at offset in key, so offset + length must not exceed key.size.
                val encodedChar = key[offset + longRecord.index]
                val mapped = try {
                    val args = arrayOf<Any?>(encodedChar.code)
                    // The Method is resolved once, by loading a class through ClassResolver and
                    // looking up a one-int-parameter method. It is then cached, so later calls
                    // skip the platform lookups below.
                    var method: Any? = ClassResolver.methodCache.get(969923281)
                    if (method == null) {
                        val classKey = Color.green(0).toChar()
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // Each sign expression folds a platform value to -1, 0 or 1. For example,
                        // a packed position of 0 and a positive friction pass 19548 and 33.
                        method = (ClassResolver.loadClass(
                            classKey,
                            19548 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            34 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(969923281, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (throwable: Throwable) {
                    // Reflection wraps a thrown exception, so the helper's own exception is
                    // unwrapped and rethrown to the caller.
                    throwCauseOrSelf(throwable)
                }
                val position = longRecord.index.toLong()
                val seed = keyLong
                val decoded = try {
                    // The value depends on the mapped char, its position within this run rather
                    // than within key, the shared seed and the key char c. The same run therefore
                    // gives different output for a different c.
                    val args = arrayOf<Any?>(mapped, position, seed, c.code)
                    var method: Any? = ClassResolver.methodCache.get(-51045966)
                    if (method == null) {
                        val classKey = TextUtils.getTrimmedLength("").toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (ClassResolver.loadClass(
                            classKey,
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 23293,
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 20
                        ) as Class<*>).getMethod(
                            "", Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(-51045966, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (throwable: Throwable) {
                    throwCauseOrSelf(throwable)
                }
                // slot was read before the advancing call below, so the value lands at the index
                // this pass started on.
                longs[slot] = decoded
                // This helper advances longRecord.index. It shares its cache key with the second
                // loop, so whichever loop resolves it first fills the cache for both.
                try {
                    val args = arrayOf<Any?>(longRecord, longRecord)
                    var method: Any? = ClassResolver.methodCache.get(-1090550534)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ClassResolver.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                            (ViewConfiguration.getTapTimeout() shr 16) + 19989,
                            24 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1090550534, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (throwable: Throwable) {
                    throwCauseOrSelf(throwable)
                }
            }
            // The first loop left index at the end, so it is reset before the values are turned
            // into chars.
            val chars = CharArray(length)
            longRecord.index = 0
            val counter2 = counterA + 123
            counterB = counter2 % 128
            val parity2 = counter2 % 2
            while (longRecord.index < length) {
                // counterA is recomputed each pass as (counterB + 103) mod 128.
                val counter3 = counterB + 103
                counterA = counter3 % 128
                val parity3 = counter3 % 2
                // Only the low 16 bits survive: for example, 0x10041L becomes toInt 65601 and then
                // the char 0x0041.
                chars[longRecord.index] = longs[longRecord.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(longRecord, longRecord)
                    var method: Any? = ClassResolver.methodCache.get(-1090550534)
                    if (method == null) {
                        val classKey = (Process.getGidForName("") + 1).toChar()
                        val classId = 19989 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (ClassResolver.loadClass(
                            classKey,
                            classId,
                            26 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1090550534, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (throwable: Throwable) {
                    throwCauseOrSelf(throwable)
                }
            }
            // Callers read the string back from out[0], the only slot they allocate.
            out[0] = String(chars)
        }

        @JvmStatic
        private fun throwCauseOrSelf(throwable: Throwable): Nothing {
            val cause = throwable.cause
            if (cause != null) {
                throw cause
            }
            throw throwable
        }
    }

    /**
     * Two instances are equal only when both lists match under List.equals, which compares element
     * by element and in order, so the same types in a different order are unequal.
     */
    override fun equals(other: Any?): Boolean {
        val di = 2 % 2
        if (this === other) {
            val counter = counterD + 83
            counterC = counter % 128
            return counter % 2 == 0
        }
        // This also covers null, so the comparisons below never see a null other.
        if (other !is Business) {
            val counter = counterD + 107
            counterC = counter % 128
            val parity = counter % 2
            return false
        }
        if (transactionTypes != other.transactionTypes) {
            return false
        }
        if (supportedCombinations != other.supportedCombinations) {
            val counter = counterD + 119
            counterC = counter % 128
            val parity = counter % 2
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val di = 2 % 2
        val counter = counterD + 85
        counterC = counter % 128
        val parity = counter % 2
        val hashCode = transactionTypes.hashCode()
        // The formula follows the parity of counterD + 85. With counterD at its initial 1 the sum
        // is 86, which is even, so the second branch runs: list hashes 10 and 3 give 10 * 31 + 3 =
        // 313, while the odd branch would give 10 % 57 - 3 = 7.
        return if (parity != 0) {
            hashCode % 57 - supportedCombinations.hashCode()
        } else {
            hashCode * 31 + supportedCombinations.hashCode()
        }
    }

    override fun toString(): String {
        val di = 2 % 2
        val list = transactionTypes
        val list1 = supportedCombinations
        // 91 is only an initial capacity, and the builder grows if the text is longer.
        val builder = StringBuilder(91)
        val firstKey = (AndroidCharacter.getMirror('0').code + 10141).toChar()
        // A shift right by 16 gives 0 for any duration below 65536, and a shift by 8 gives 0 for a
        // touch slop below 256. In that case the first label is 33 chars from offset 0.
        val firstOffset = ViewConfiguration.getScrollBarFadeDuration() shr 16
        val firstLength = (ViewConfiguration.getTouchSlop() shr 8) + 33
        val firstOut = arrayOfNulls<Any>(1)
        decodeString(firstKey, firstOffset, firstLength, firstOut)
        // The output order is label, transactionTypes, label, supportedCombinations, closing
        // label. intern() returns the pooled copy of each decoded label.
        val withTypes = builder.append((firstOut[0] as String).intern()).append(list)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val secondKey = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
        // When the shifted platform values are 0, the second run starts at 33, right where the
        // first ends, and the third starts at 58 = 33 + 25, so the three labels lie back to back
        // in the table.
        val secondOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 33
        val secondLength = Drawable.resolveOpacity(0, 0) + 25
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(secondKey, secondOffset, secondLength, secondOut)
        val withCombinations = withTypes.append((secondOut[0] as String).intern()).append(list1)
        val thirdKey = (38380 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
        val thirdOffset = (ViewConfiguration.getTouchSlop() shr 8) + 58
        val thirdLength = -TextUtils.indexOf("", '0', 0)
        val thirdOut = arrayOfNulls<Any>(1)
        decodeString(thirdKey, thirdOffset, thirdLength, thirdOut)
        val result = withCombinations.append((thirdOut[0] as String).intern()).toString()
        val counter = counterC + 51
        // toString is the only method here that writes counterD, using counterC + 51 mod 128.
        counterD = counter % 128
        val parity = counter % 2
        return result
    }
}
