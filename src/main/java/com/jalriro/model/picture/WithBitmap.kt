/*
 * Declares a callback that receives a possibly null RefBitmap and cached File, plus separate
 * handlers for interrupted or timed-out key locks, I/O errors and out-of-memory errors.
 */
package com.jalriro.model.picture

import com.jalriro.model.picture.bitmap.RefBitmap

import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException

import java.io.File
import java.io.IOException

interface WithBitmap {
  fun withBitmap(rbm: RefBitmap?, cachedFile: File?)
  fun onLockInterrupted(e: KeyLockManagerInterruptedException)
  fun onLockTimeout(e: KeyLockManagerTimeoutException)
  fun onIOException(e: IOException)
  fun onOutOfMemoryError(e: OutOfMemoryError)
}
