package com.jalriro.sync

/**
 * Thrown if a [BackgroundSyncInterrupter.check] call fails. Caught by the [BackgroundSyncMainWorker].
 */
class BackgroundSyncInterruptedException(message: String) :
    Exception(message) {
}
