/*
 * Holds the identifiers and metadata of one request received over AIDL and gives it value
 * semantics through equals, hashCode and toString. equals and hashCode both cover all eight
 * constructor fields. For the two proto fields, hashCode does not call hashCode directly: it gets
 * a class name and a method name from the private decode helper and invokes that method
 * reflectively on the field. decode makes two passes over its input, and a step method loaded at
 * runtime advances a shared DecodeState index between elements.
 */
package com.app.aidl

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.decode.DecodeState
import com.app.runtime.ReflectionCache
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb
import java.lang.reflect.Method

/**
 * A class to store the context of a request received over AIDL.
 */
internal class AidlRequestContext(
    private val requestId: Long,
    private val sessionToken: String,
    private val localIpAddress: String,
    private val deviceInfo: DeviceInfo,
    private val versionInfo: VersionInfoPb,
    private val parentTraceId: String,
    private val parentId: Long,
    private val callingPackageName: String?
) {

    private companion object {
        /**
         * Shared by every decode call and XORed into each transformed value, so changing it
         * changes every string decode returns.
         */
        private var decodeSeed = -4651120496330162036L

        /** Decodes [encoded] with [key] through runtime-loaded methods and stores the result in out[0]. */
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            try {
                // Neither loop increments state.index itself; each relies on the cached step
                // method invoked at the end of a pass to advance it, so a loop ends only if that
                // method moves the index forward.
                while (state.index < chars.size) {
                    // The index is captured before any method runs, so the result is stored at the
                    // position that was read even if the transform changes state.
                    val position = state.index
                    val c = chars[state.index]
                    val transformArgs = arrayOf<Any?>(c.code, state, state)
                    // Looked up by a fixed key and resolved only on first use, then cached so
                    // later characters and later calls reuse the same Method.
                    var transform = ReflectionCache.methods.get(-630550250)
                    if (transform == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        transform = (ReflectionCache.loadClass(
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                            17841 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            37 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-630550250, transform)
                    }
                    // The result is cast to Long, so a method returning another type fails here
                    // with a ClassCastException.
                    val value = (transform as Method).invoke(null, *transformArgs) as Long
                    decoded[position] = value xor (decodeSeed xor 0xcd47b68926ca096L)

                    val stepArgs = arrayOf<Any?>(state, state)
                    var step = ReflectionCache.methods.get(-79811170)
                    if (step == null) {
                        step = (ReflectionCache.loadClass(
                            (64584 - View.MeasureSpec.getSize(0)).toChar(),
                            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 25732,
                            (ViewConfiguration.getTapTimeout() shr 16) + 24
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-79811170, step)
                    }
                    (step as Method).invoke(null, *stepArgs)
                }

                // The second pass keeps only the low 16 bits of each Long; for example, 0x10041
                // becomes the char 0x0041.
                val result = CharArray(length)
                // The index is reset so the step method can count through the array again from the
                // start.
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = decoded[state.index].toInt().toChar()
                    val stepArgs = arrayOf<Any?>(state, state)
                    // Uses the same cache key as the first pass, so normally the Method is already
                    // cached; this branch only runs on a cache miss.
                    var step = ReflectionCache.methods.get(-79811170)
                    if (step == null) {
                        step = (ReflectionCache.loadClass(
                            (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 64583).toChar(),
                            25733 - View.MeasureSpec.getSize(0),
                            ExpandableListView.getPackedPositionChild(0L) + 25
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-79811170, step)
                    }
                    (step as Method).invoke(null, *stepArgs)
                }
                // The result goes back through the one-element out array, which is how hashCode
                // reads it.
                out[0] = String(result)
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the underlying cause
                // is rethrown when there is one; otherwise the original throwable is rethrown.
                throw e.cause ?: e
            }
        }
    }

    /**
     * Compares fields in declaration order and returns at the first mismatch; a null
     * callingPackageName equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AidlRequestContext) return false

        if (requestId != other.requestId) return false
        if (sessionToken != other.sessionToken) return false
        if (localIpAddress != other.localIpAddress) return false
        if (deviceInfo != other.deviceInfo) return false
        if (versionInfo != other.versionInfo) return false
        if (parentTraceId != other.parentTraceId) return false
        if (parentId != other.parentId) return false
        if (callingPackageName != other.callingPackageName) return false

        return true
    }

    override fun hashCode(): Int {
        // The usual 31-multiplier fold keeps hashCode consistent with equals, because both cover
        // the same eight fields.
        var result = requestId.hashCode()
        result = 31 * result + sessionToken.hashCode()
        result = 31 * result + localIpAddress.hashCode()
        // The values for the proto fields come from methods resolved through decoded names.
        val deviceInfoHash = try {
            val className = arrayOfNulls<Any>(1)
            decode("", Process.getElapsedCpuTime().compareTo(0L) + 61960, className)
            // Class.forName and getMethod throw if a decoded name does not resolve, and the catch
            // below rethrows the underlying cause.
            val type = Class.forName(className[0] as String)
            val methodName = arrayOfNulls<Any>(1)
            decode("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 45943, methodName)
            // The resolved method is invoked with no arguments, and its return value is cast to
            // Int before it is folded into the hash.
            type.getMethod(methodName[0] as String).invoke(deviceInfo) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        result = 31 * result + deviceInfoHash
        val versionInfoHash = try {
            val className = arrayOfNulls<Any>(1)
            decode("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 53231, className)
            val type = Class.forName(className[0] as String)
            val methodName = arrayOfNulls<Any>(1)
            decode("", TextUtils.indexOf("", '0') + 45944, methodName)
            type.getMethod(methodName[0] as String).invoke(versionInfo) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        result = 31 * result + versionInfoHash
        result = 31 * result + parentTraceId.hashCode()
        result = 31 * result + parentId.hashCode()
        // Kotlin's hashCode on a null String? returns 0, so a missing package name still hashes.
        result = 31 * result + callingPackageName.hashCode()
        return result
    }

    override fun toString(): String {
        return "AidlRequestContext(requestId=$requestId, sessionToken=$sessionToken, localIpAddress=$localIpAddress, deviceInfo=$deviceInfo, versionInfo=$versionInfo, parentTraceId=$parentTraceId, parentId=$parentId, callingPackageName=$callingPackageName)"
    }
}
