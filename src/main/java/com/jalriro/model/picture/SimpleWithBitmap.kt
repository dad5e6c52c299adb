/*
 * Supplies a bitmap callback base whose failure handlers all do nothing, so subclasses only have
 * to implement withBitmap.
 */
package com.jalriro.model.picture

import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException

import java.io.IOException

abstract class SimpleWithBitmap : WithBitmap {

  /**
   * Each failure is dropped silently unless a subclass overrides its handler.
   */
  override fun onLockInterrupted(e: KeyLockManagerInterruptedException) = Unit

  override fun onLockTimeout(e: KeyLockManagerTimeoutException) = Unit

  override fun onIOException(e: IOException) = Unit

  override fun onOutOfMemoryError(e: OutOfMemoryError) = Unit
}
