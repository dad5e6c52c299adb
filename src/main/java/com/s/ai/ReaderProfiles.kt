/*
 * Holds a list of reader profiles as a Gson-mapped value, with equality, hashing and a text form
 * that depend on that list. equals and hashCode look only at the list, while toString places the
 * list between a prefix and a suffix that the companion's decode routine builds. The companion
 * keeps shared counters that the instance methods and decode overwrite as they run, plus the
 * character table and name bytes that decode reads. Its init block must fill these fields before
 * any decoding. decode looks up its character-mapping methods by reflection through ClassCache and
 * caches each Method under an integer key, so each lookup is done once.
 */
package com.s.ai

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.s.cipher.CipherCursor
import com.s.reflection.ClassCache
import java.lang.reflect.Method

/**
 * Wraps the profile list read from the READER_PROFILES key and serves as a ReaderData value whose
 * identity is that list alone.
 */
class ReaderProfiles(
    @SerializedName("READER_PROFILES")
    private val readerProfiles: List<ReaderProfile>,
) : ReaderData() {

    override fun equals(other: Any?): Boolean {
        val i = 2 % 2
        if (this === other) {
            // Each counter update keeps only the remainder mod 128, so flowState stays in 0..127;
            // for example, flowSeed 1 gives step 60 and flowState 60.
            val step = flowSeed + 59
            flowState = step % 128
            val parity = step % 2
            return true
        }
        if (other !is ReaderProfiles) {
            val step = flowState + 45
            flowSeed = step % 128
            return step % 2 == 0
        }
        // Two instances match when their lists hold equal ReaderProfile elements in the same
        // order, because List.equals compares element by element.
        if (readerProfiles != other.readerProfiles) return false
        return true
    }

    override fun hashCode(): Int {
        val i = 2 % 2
        val step = flowSeed + 109
        flowState = step % 128
        val parity = step % 2
        // The result is the list's own hash, so instances that compare equal by their lists get
        // equal hashes. The counter updates around it never change the returned value.
        val hashCode = readerProfiles.hashCode()
        val nextStep = flowSeed + 47
        flowState = nextStep % 128
        val nextParity = nextStep % 2
        return hashCode
    }

    override fun toString(): String {
        val i = 2 % 2
        // The builder starts with room for 51 chars and grows if the prefix, list text and suffix
        // need more.
        val list = readerProfiles
        val builder = StringBuilder(51)
        val prefixParams = intArrayOf()
        val prefix = arrayOfNulls<Any>(1)
        // The prefix is decoded with null flags, so decode skips its flag-driven pass and only
        // applies rotation, reversal and shift, with reversal turned on.
        decode(null, prefixParams, true, prefix)
        // decode always writes a String into out[0], and intern returns the pooled instance for
        // equal text.
        val withList = builder.append((prefix[0] as String).intern()).append(list)
        val suffixParams = intArrayOf()
        val suffix = arrayOfNulls<Any>(1)
        // The suffix passes an empty flags string, so the flag-driven pass does run, on a
        // zero-length byte array, and reversal is off.
        decode("", suffixParams, false, suffix)
        val result = withList.append((suffix[0] as String).intern()).toString()
        val step = flowState + 37
        flowSeed = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * The fields below are shared by every instance and are not synchronized, so concurrent calls
     * interleave their counter writes.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameKey = 0
        private var cipherChars: CharArray? = null
        private var decodeState = 0
        private var decodeSeed = 0
        private var flowState = 0
        private var flowSeed = 0

        init {
            // nameBytes and cipherChars are set here before decode or decodeName can read them.
            // Class initialization runs this block before any companion member is first used.
            initNameBytes()
            decodeState = 0
            decodeSeed = 1
            flowState = 0
            flowSeed = 1
            initCipherChars()
            val step = flowSeed + 47
            flowState = step % 128
            if (step % 2 != 0) {
                val trap = 35 / 0
            }
        }

        // Decodes an obfuscated string into out[0]; params holds offset, length, shift and rotation.
        private fun decode(flags: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            val i = 2 % 2
            // ISO-8859-1 turns each flag char into exactly one byte, so flag position i lines up
            // with output char i.
            val flagBytes = flags?.toByteArray(charset("ISO-8859-1"))
            val cursor = CipherCursor()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // When the table is set, each char is passed through a static one-int method, and
            // mapped replaces the table for this call only. With the empty table from
            // initCipherChars the loop body never runs.
            var source = cipherChars
            if (source != null) {
                val size = source.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val step = decodeSeed + 105
                    decodeState = step % 128
                    if (step % 2 != 0) {
                        val current = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(current.code)
                            // The first call resolves the owning class with
                            // ClassCache.resolveClass and stores the Method under this key. Later
                            // calls reuse it, and invoking with a null receiver calls it as a
                            // static method.
                            var method = ClassCache.cache[-1554999871]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val key = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                                val classId = TextUtils.indexOf("", "", 0, 0) + 23906
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = (ClassCache.resolveClass(key, classId,
                                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 18) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType)
                                ClassCache.cache[-1554999871] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps a thrown exception in InvocationTargetException, so
                            // the cause is rethrown to surface the real error.
                            throw e.cause ?: e
                        }
                        mapped[index] = value
                        continue
                    }
                    val current = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(current.code)
                        var method = ClassCache.cache[-1554999871]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = (ClassCache.resolveClass(((if (maxVolume > 0.0f) 1
                                    else if (maxVolume == 0.0f) 0 else -1) - 1).toChar(), 23906 - Color.alpha(0),
                                    View.getDefaultSize(0, 0) + 19) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ClassCache.cache[-1554999871] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                source = mapped
            }
            var result = CharArray(length)
            // Takes length chars starting at offset, and arraycopy throws
            // IndexOutOfBoundsException unless offset + length fits within the source.
            System.arraycopy(source, offset, result, 0, length)
            // In the flag pass each output char is computed from the current char and the
            // previously produced char, so every position depends on all positions before it.
            if (flagBytes != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    val step = decodeSeed + 93
                    decodeState = step % 128
                    val parity = step % 2
                    // Flag value 1 selects one two-int method and any other value selects a second
                    // one. flagBytes is indexed by the output position, so it must be at least
                    // length bytes long.
                    if (flagBytes[cursor.index] == 1.toByte()) {
                        val branch = decodeSeed + 61
                        decodeState = branch % 128
                        if (branch % 2 != 0) {
                            val position = cursor.index
                            val current = result[cursor.index]
                            val value = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                var method = ClassCache.cache[-959070045]
                                if (method == null) {
                                    // The three resolveClass arguments are computed from platform
                                    // query results at call time. That happens only once, because
                                    // the Method is cached afterwards.
                                    val key = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    method = (ClassCache.resolveClass(key,
                                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                                                    + 24884,
                                            17 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)) as Class<*>)
                                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    ClassCache.cache[-959070045] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = value
                            throw NullPointerException()
                        }
                        val position = cursor.index
                        val current = result[cursor.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ClassCache.cache[-959070045]
                            if (method == null) {
                                val key = (Process.getGidForName("") + 1).toChar()
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = (ClassCache.resolveClass(key,
                                        24883
                                                - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                        16 - Color.blue(0)) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ClassCache.cache[-959070045] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    } else {
                        val position = cursor.index
                        val current = result[cursor.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ClassCache.cache[801989612]
                            if (method == null) {
                                val type = ClassCache.resolveClass((ImageFormat.getBitsPerPixel(0) + 27772).toChar(),
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 977,
                                        18 - TextUtils.indexOf("", "")) as Class<*>
                                val seed = 0.toByte()
                                val count = seed
                                val name = arrayOfNulls<Any>(1)
                                // decodeName builds a name of count * 3 + 1 bytes, starting at
                                // index start * 2 + 4 of nameBytes.
                                decodeName(seed.toInt(), count.toInt(), count, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ClassCache.cache[801989612] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // The char just produced feeds the next step as its previous argument,
                    // chaining the transform along the string.
                    previous = decoded[cursor.index]
                    // Nothing else in this loop changes cursor.index, so the loop only ends if
                    // this reflective call, which gets the cursor in both argument slots, moves
                    // the index forward.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ClassCache.cache[-1337673831]
                        if (method == null) {
                            method = (ClassCache.resolveClass((ImageFormat.getBitsPerPixel(0) + 47163).toChar(),
                                    TextUtils.getCapsMode("", 0, 0) + 37015, 17 - Drawable.resolveOpacity(0, 0)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ClassCache.cache[-1337673831] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decoded
            }
            var next: Int
            // Rotates left by rotation places and needs rotation <= length. For "abcde" with
            // rotation 2, split is 3, "ab" moves to positions 3..4 and "cde" to 0..2, giving
            // "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                next = 0
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            } else {
                next = 0
            }
            // Reads from the back, so reversed[i] = result[length - i - 1]. For example, "cdeab"
            // becomes "baedc". next is 0 on both rotation paths, so the walk starts at the front.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    cursor.index = next
                    if (cursor.index >= length) {
                        break
                    }
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    next = cursor.index + 1
                }
                result = reversed
            }
            if (shift > 0) {
                var position = 0
                while (true) {
                    cursor.index = position
                    if (cursor.index >= length) {
                        break
                    }
                    // Lowers every char code by the shift, which is the same value as params[2];
                    // for example, 'f' with shift 2 becomes 'd'.
                    result[cursor.index] = result[cursor.index] - params[2]
                    position = cursor.index + 1
                }
            }
            // The caller reads the decoded text back from out[0], because the function returns
            // nothing.
            out[0] = String(result)
        }

        private fun initCipherChars() {
            // A non-null but empty table makes decode enter its mapping step while leaving the
            // chars unchanged.
            cipherChars = charArrayOf()
        }

        // Builds a reflective method name from nameBytes into out[0].
        private fun decodeName(seed: Int, start: Int, count: Byte, out: Array<Any?>) {
            // Each output byte equals the previous value minus the next byte of nameBytes, a
            // running difference. The first byte is 115 - seed * 2, or that value minus the start
            // position when nameBytes is null.
            var position = start * 2 + 4
            var value = 115 - seed * 2
            val source = nameBytes
            val size = count * 3 + 1
            val bytes = ByteArray(size)
            var index: Int
            if (source == null) {
                val previous = position
                index = 0
                position++
                value += -previous
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                // The loop stops after exactly size bytes, and ISO-8859-1 maps each byte to one
                // char in 0..255.
                if (++index == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![position]
                position++
                value += -delta
            }
        }

        private fun initNameBytes() {
            // With an empty array, decodeName can only produce its first byte, so only a count of
            // 0 avoids reading past the end.
            nameBytes = byteArrayOf()
            nameKey = 251
        }
    }
}
