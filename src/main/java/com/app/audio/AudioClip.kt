/*
 * Holds raw audio bytes together with their AudioFormat and Duration. concat joins two clips that
 * share a format, and toAudioTrack produces a static-mode AudioTrack preloaded with every byte.
 * dispatch in the companion forwards three arguments to a static method that is resolved once at
 * runtime and then cached.
 */
package com.app.audio

import android.graphics.Color
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.TypedValue
import android.view.KeyEvent
import com.app.runtime.ReflectionCache
import java.lang.reflect.Method
import kotlin.time.Duration

/**
 * The constructor is private, so in the shown code new clips come only from concat.
 */
public class AudioClip private constructor(
  private val format: AudioFormat,
  private val duration: Duration,
  private val bytes: ByteArray,
) {

  public companion object {

    /** Forwards the arguments to a method that is loaded and cached at runtime. */
    @JvmStatic
    public fun dispatch(target: Any?, first: Int, second: Int) {
      try {
        val args = arrayOf<Any?>(target, first, second)
        // Resolved only on a cache miss and then stored under the same key.
        var method = ReflectionCache.methods.get(-1683217788)
        if (method == null) {
          val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
          method = (ReflectionCache.loadClass(
            Color.green(0).toChar(),
            35921 - KeyEvent.normalizeMetaState(0),
            36 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
          ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
          ReflectionCache.methods.put(-1683217788, method)
        }
        (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        // Rethrows the cause of the reflective wrapper exception when there is one.
        throw e.cause ?: e
      }
    }
  }

  public fun concat(other: AudioClip): AudioClip {
    // Throws IllegalArgumentException with both formats in the message.
    require(format == other.format) {
      "AudioFormat must match: $format != ${other.format}"
    }
    // Durations add, and the byte arrays are joined into a new array; for example, 100 and 50
    // bytes give 150.
    return AudioClip(
      format = format,
      duration = duration + other.duration,
      bytes = bytes + other.bytes,
    )
  }

  /**
   * In MODE_STATIC the buffer is sized to exactly bytes.size, and the whole array is written once
   * before the track is returned.
   */
  public fun toAudioTrack() =
    AudioTrack
      .Builder()
      .setAudioFormat(format)
      .setBufferSizeInBytes(bytes.size)
      .setTransferMode(AudioTrack.MODE_STATIC)
      .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
      .build()
      .also { it.write(bytes, /* offsetInBytes= */ 0, /* sizeInBytes= */ bytes.size) }
}
