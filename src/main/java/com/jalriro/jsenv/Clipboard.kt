/*
 * Copies plain text to the system clipboard for script code, and does nothing if the clipboard
 * service is unavailable.
 */
package com.jalriro.jsenv

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class Clipboard(private val context: Context) {
    fun copyToClipboard(text: String) {
        val manager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

        val clip = ClipData.newPlainText("Copied Text", text)
        manager?.setPrimaryClip(clip)
    }
}
