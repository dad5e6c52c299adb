/*
 * Wraps epoch milliseconds, shifts them by whole seconds and renders them as a decimal string for
 * SQL bind arguments.
 */
package com.jalriro.sync

import java.time.Instant

data class PointInTime(val millis: Long) {
  fun toBindParam(): String = millis.toString()

  fun plusSeconds(seconds: Long): PointInTime =
      copy(millis = millis + (seconds * 1_000))

  fun minusSeconds(seconds: Long): PointInTime =
      copy(millis = millis - (seconds * 1_000))

  companion object {
    fun now(): PointInTime = PointInTime(Instant.now().toEpochMilli())
  }
}
