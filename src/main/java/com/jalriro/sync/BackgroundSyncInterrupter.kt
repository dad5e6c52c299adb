package com.jalriro.sync

import android.os.SystemClock

/**
 * Lets the background sync workers stop their work early once the worker has been stopped.
 *
 * `monotonicMilliseconds` returns a monotonic time, corresponding to [SystemClock.elapsedRealtime]
 * by default.
 *
 * It is instantiated at the start of the Main worker `doWork` method and its [check] method is
 * called regularly, also while uploading files. On [check], this code will throw
 * [BackgroundSyncInterruptedException] if [isStopped] returns `true`.
 */
class BackgroundSyncInterrupter(
    val isStopped: () -> Boolean,
    val monotonicMilliseconds: () -> Long = SystemClock::elapsedRealtime,
) {
    /**
     * Captured at construction, so the reported duration counts from the start of the worker run.
     */
    val start = monotonicMilliseconds()

    fun check() {
        // Polled only when check is called, so a request already in progress runs to completion
        // before the stop takes effect.
        if (isStopped()) {
            throw BackgroundSyncInterruptedException(
                "Background sync interrupted after running for ${monotonicMilliseconds() - start} milliseconds"
            )
        }
    }
}
