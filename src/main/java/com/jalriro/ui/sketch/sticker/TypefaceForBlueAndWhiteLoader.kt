/*
 * Loads a typeface from a bundled font asset on the first request, then returns the cached
 * instance and ignores the context.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Typeface

private class TypefaceForBlueAndWhiteLoader {
    private var cached: Typeface? = null

    fun getTypeface(context: Context): Typeface {
        cached?.let { return it }
        return Typeface
            .createFromAsset(context.assets, "font/Leira-Lite.ttf")
            .also {
                cached = it
            }
    }
}
