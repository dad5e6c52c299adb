@file:JvmName("RecoveryModeActivityKt")

package com.jalriro.page.internal

private const val KB = 1024
private const val MB = 1024 * 1024

internal const val WRITE_TIMEOUT = 60L
internal const val MAX_PROGRESS_VALUE = 100L

internal fun humanize(bytes: Long): String {
    // Integer division truncates, so 1572864 bytes shows "1MB". Exactly MB shows "1024KB".
    return if (bytes > MB) {
        "${bytes / MB}MB"
    } else {
        "${bytes / KB}KB"
    }
}
