/*
 * Wraps the Gson-mapped list of reader profiles as a ProfileBase subtype, with list-based
 * equality, hashing and a text form. toString builds its prefix and suffix labels through
 * decodeString. decodeString first maps every char of the shared table, and the key char, through
 * a helper found by reflection. It then works through the input in pairs: identical pairs are
 * shifted down by offset, and other pairs are looked up in the table as a grid whose width is the
 * mapped key char. At the end every char is XORed with 0x359a. The static counters are shared by
 * all instances and written by equals, hashCode, toString and decodeString.
 */
package com.s.ai

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.s.o.CharRecord
import com.s.runtime.ClassResolver
import java.lang.reflect.Method

/**
 * profiles is the only state, and equals, hashCode and toString all read it.
 */
class ReaderProfileList(
    @SerializedName("READER_INITIALISE_PROFILES") private val profiles: List<ReaderProfile>
) : ProfileBase() {
    private companion object {
        // Bookkeeping counters mutated alongside the methods of this class
        var counterA: Int = 0
        var counterB: Int = 1
        var counterC: Int = 1
        var counterD: Int = 0

        // Substitution table and key character used by decodeString
        private var bidEvent: CharArray? = charArrayOf()
        private var currentPolygon: Char = '\ue434'

        /**
         * Decodes an encoded string literal pairwise through the substitution table
         * and stores the result in out[0].
         */
        @JvmStatic
        private fun decodeString(length: Int, `object`: String?, offset: Byte, out: Array<Any?>) {
            val di = 2 % 2
            // With a null input, only a length of 0 avoids the !! dereferences below. Otherwise
            // object must hold at least length chars.
            val objectChars: CharArray?
            if (`object` != null) {
                val counter = counterA + 109
                counterB = counter % 128
                val parity = counter % 2
                objectChars = `object`.toCharArray()
            } else {
                objectChars = null
            }
            val record = CharRecord()
            // Only a local mapped copy replaces table, and bidEvent itself stays unchanged, so the
            // mapping is redone on every call. If bidEvent is null, table stays null and any
            // unequal pair fails at table!!.
            var table = bidEvent
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                var n = 0
                while (n < size) {
                    val c = table[n]
                    val decodedChar = try {
                        val args = arrayOf<Any?>(c.code)
                        var method: Any? = ClassResolver.methodCache.get(-1432339445)
                        if (method == null) {
                            val classKey = (View.resolveSize(0, 0) + 28353).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (ClassResolver.loadClass(
                                classKey,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35087,
                                Color.argb(0, 0, 0, 0) + 24
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(-1432339445, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (throwable: Throwable) {
                        throwCauseOrSelf(throwable)
                    }
                    decodedTable[n] = decodedChar
                    ++n
                }
                table = decodedTable
            }
            val keySource = currentPolygon
            val keyChar = try {
                val args = arrayOf<Any?>(keySource.code)
                // The key char goes through the same cached helper as the table chars, so
                // whichever step runs first fills the cache for the other.
                var method: Any? = ClassResolver.methodCache.get(-1432339445)
                if (method == null) {
                    method = (ClassResolver.loadClass(
                        (28401 - AndroidCharacter.getMirror('0').code).toChar(),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35087,
                        24 - (Process.myTid() shr 22)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ClassResolver.methodCache.put(-1432339445, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (throwable: Throwable) {
                throwCauseOrSelf(throwable)
            }
            // The mapped key char's code is the number of columns used to turn a row and column
            // into a table index.
            val tableWidth = keyChar.code
            val cArray = CharArray(length)
            val pairedLength: Int
            // An odd last char has no partner, so it is shifted on its own: for length 5, pairs
            // start at 0 and 2 and index 4 becomes objectChars[4] - offset.
            if (length % 2 != 0) {
                pairedLength = length - 1
                cArray[pairedLength] = (objectChars!![pairedLength].code - offset).toChar()
            } else {
                pairedLength = length
            }
            // When length is 1, pairedLength is 0 and only the lone char handled above is
            // produced.
            if (pairedLength > 1) {
                record.index = 0
                while (record.index < pairedLength) {
                    record.first = objectChars!![record.index]
                    record.second = objectChars!![record.index + 1]
                    // An identical pair skips the table: with offset 7, 'h','h' (104) become
                    // 'a','a' (97).
                    if (record.first == record.second) {
                        val counter = counterB + 123
                        counterA = counter % 128
                        val parity = counter % 2
                        cArray[record.index] = (record.first.code - offset).toChar()
                        cArray[record.index + 1] = (record.second.code - offset).toChar()
                    } else {
                        // This method never sets record's row and column fields, so the values
                        // read below must come from this call.
                        val column = try {
                            val args = arrayOf<Any?>(
                                record, record, tableWidth, record, record, tableWidth, record,
                                record, tableWidth, record, record, tableWidth, record
                            )
                            var method: Any? = ClassResolver.methodCache.get(-539527765)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                method = (ClassResolver.loadClass(
                                    (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28010,
                                    TextUtils.lastIndexOf("", '0', 0) + 18
                                ) as Class<*>).getMethod(
                                    "", Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ClassResolver.methodCache.put(-539527765, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (throwable: Throwable) {
                            throwCauseOrSelf(throwable)
                        }
                        // If both chars share a column, the first index comes from a second
                        // helper, and the second is row times width plus column.
                        if (column == record.secondColumn) {
                            val counter = counterA + 85
                            counterB = counter % 128
                            val parity = counter % 2
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    record, record, tableWidth, tableWidth, record, record,
                                    tableWidth, tableWidth, record, tableWidth, record
                                )
                                var method: Any? = ClassResolver.methodCache.get(-113753955)
                                if (method == null) {
                                    val classKey = TextUtils.getOffsetAfter("", 0).toChar()
                                    val classId = 2834 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                    val elapsedCpuTime = Process.getElapsedCpuTime()
                                    method = (ClassResolver.loadClass(
                                        classKey,
                                        classId,
                                        30 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                                    ) as Class<*>).getMethod(
                                        "", Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ClassResolver.methodCache.put(-113753955, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (throwable: Throwable) {
                                throwCauseOrSelf(throwable)
                            }
                            // For example, width 5, row 2 and column 3 give index 13.
                            val secondIndex = record.secondRow * tableWidth + record.secondColumn
                            cArray[record.index] = table!![firstIndex]
                            cArray[record.index + 1] = table!![secondIndex]
                        } else if (record.firstRow == record.secondRow) {
                            val counter = counterB + 99
                            counterA = counter % 128
                            val parity = counter % 2
                            // For a shared row, each column moves one step left with wraparound.
                            // Adding width - 1 instead of subtracting 1 keeps the value
                            // non-negative: width 5 and column 0 give (0 + 4) % 5 = 4.
                            record.firstColumn = (record.firstColumn + tableWidth - 1) % tableWidth
                            record.secondColumn = (record.secondColumn + tableWidth - 1) % tableWidth
                            val firstIndex = record.firstRow * tableWidth + record.firstColumn
                            val secondIndex = record.secondRow * tableWidth + record.secondColumn
                            cArray[record.index] = table!![firstIndex]
                            cArray[record.index + 1] = table!![secondIndex]
                        } else {
                            // Otherwise each char keeps its own row and takes the other's column:
                            // with width 5, (1,0) and (3,2) give indices 1*5+2 = 7 and 3*5+0 = 15.
                            val firstIndex = record.firstRow * tableWidth + record.secondColumn
                            val secondIndex = record.secondRow * tableWidth + record.firstColumn
                            cArray[record.index] = table!![firstIndex]
                            cArray[record.index + 1] = table!![secondIndex]
                        }
                    }
                    // The index moves by two because each pass fills both chars of a pair.
                    record.index += 2
                }
            }
            // Every char, including an odd trailing one, is XORed with the same constant: for
            // example, 0x0041 becomes 0x35db.
            var n15 = 0
            while (n15 < length) {
                cArray[n15] = (cArray[n15].code xor 0x359a).toChar()
                n15++
            }
            out[0] = String(cArray)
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

    override fun equals(other: Any?): Boolean {
        val di = 2 % 2
        val counter = counterD + 115
        var next = counter % 128
        counterC = next
        if (counter % 2 == 0) {
            val trap = 93 / 0
            if (this === other) {
                return true
            }
        } else if (this === other) {
            return true
        }
        // null and any other type compare unequal.
        if (other !is ReaderProfileList) {
            next += 119
            counterD = next % 128
            val parity = next % 2
            return false
        }
        // Order matters here as well, because List.equals compares position by position.
        if (profiles != other.profiles) {
            val counter2 = counterC + 61
            counterD = counter2 % 128
            val parity2 = counter2 % 2
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val di = 2 % 2
        val counter = counterD + 49
        counterC = counter % 128
        val parity = counter % 2
        val hashCode = profiles.hashCode()
        if (parity == 0) {
            val trap = 28 / 0
        }
        // The result is the list's own hash unchanged, so lists that are equal give equal hashes.
        return hashCode
    }

    override fun toString(): String {
        val di = 2 % 2
        val list = profiles
        val builder = StringBuilder(59)
        // For key codes below 65536 the shift gives 0, so the prefix length is 42. A positive zoom
        // timeout makes the offset 7 - 1 = 6.
        val prefixLength = 42 - (KeyEvent.getMaxKeyCode() shr 16)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val prefixOffset = (7 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toByte()
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(prefixLength, "", prefixOffset, prefixOut)
        // The output is the prefix label, then the profile list, then the suffix label.
        val withProfiles = builder.append((prefixOut[0] as String).intern()).append(list)
        val suffixLength = KeyEvent.getDeadChar(0, 0) + 1
        // Drawable.resolveOpacity returns its argument when both arguments are equal, so the
        // suffix offset here is 20.
        val suffixOffset = (20 - Drawable.resolveOpacity(0, 0)).toByte()
        val suffixOut = arrayOfNulls<Any>(1)
        decodeString(suffixLength, "", suffixOffset, suffixOut)
        val result = withProfiles.append((suffixOut[0] as String).intern()).toString()
        val counter = counterC + 117
        // Only toString writes counterD from counterC, here as (counterC + 117) mod 128.
        counterD = counter % 128
        val parity = counter % 2
        return result
    }
}
