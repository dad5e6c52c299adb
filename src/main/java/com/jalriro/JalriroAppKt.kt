/*
 * Holds startup helpers: Zendesk setup, a thread pool factory and a device information logger that
 * writes Build fields to logcat.
 */
package com.jalriro

import android.content.Context
import android.os.Build
import android.util.Log

import com.jalriro.jsenv.NativeKeyVault

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import zendesk.android.Zendesk
import zendesk.messaging.android.DefaultMessagingFactory

private const val TAG = "JalriroApp"

internal
/**
 * Reads the channel ID from NativeKeyVault and passes it to Zendesk, whose success and failure
 * callbacks are reported to telemetry rather than thrown.
 */
fun initializeZendesk(context: Context, telemetry: Telemetry) {
    val channelId = NativeKeyVault().retrieveValue(NativeKeyVault.Key.ZENDESK_CHANNEL_ID)

    Zendesk.initialize(
        context,
        channelId,
        { _ ->
            telemetry.logInfo(TAG, "Zendesk initialization successful")
        },
        { err ->
            telemetry.logError(TAG, "Zendesk initialization failed", err)
        },
        DefaultMessagingFactory()
    )
}

internal
/**
 * Core and maximum size are both size and the queue is unbounded, so the pool never grows past
 * size threads and extra tasks wait. The 60-second keep-alive only affects threads above the core
 * count, and none exist here. Each thread gets the given priority and an uncaught exception
 * handler labelled with tag.
 */
fun newThreadPool(tag: String, size: Int, priority: Int): ThreadPoolExecutor {
    return ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, LinkedBlockingQueue()) { r ->
        Thread(r).apply {
            this.priority = priority
            this.uncaughtExceptionHandler = ThreadUncaughtExceptionHandler(tag)
        }
    }
}

private
fun logDeviceInfo() {
    Log.i(TAG, "board: " + Build.BOARD)
    Log.i(TAG, "bootloader: " + Build.BOOTLOADER)
    Log.i(TAG, "brand: " + Build.BRAND)
    Log.i(TAG, "cpu abis: " + Build.SUPPORTED_ABIS.joinToString(", "))
    Log.i(TAG, "device: " + Build.DEVICE)
    Log.i(TAG, "display: " + Build.DISPLAY)
    Log.i(TAG, "fingerprint: " + Build.FINGERPRINT)
    Log.i(TAG, "hardware: " + Build.HARDWARE)
    Log.i(TAG, "host: " + Build.HOST)
    Log.i(TAG, "id: " + Build.ID)
    Log.i(TAG, "manufacturer: " + Build.MANUFACTURER)
    Log.i(TAG, "model: " + Build.MODEL)
    Log.i(TAG, "product: " + Build.PRODUCT)
    Log.i(TAG, "tags: " + Build.TAGS)
    Log.i(TAG, "time: " + Build.TIME)
    Log.i(TAG, "type: " + Build.TYPE)
    Log.i(TAG, "user: " + Build.USER)
    Log.i(TAG, "codename: " + Build.VERSION.CODENAME)
    Log.i(TAG, "incremental: " + Build.VERSION.INCREMENTAL)
    Log.i(TAG, "release: " + Build.VERSION.RELEASE)
    Log.i(TAG, "sdk int: " + Build.VERSION.SDK_INT)
}
