/*
 * Builds the localized label map that setPicture sends to the editor page before loading an image.
 * Each key is a name the page looks up, and its value is a string resource read from the given
 * context.
 */
@file:JvmName("PhotoMarkupPrimitiveKt")

package com.jalriro.page.vdom.primitive

import android.content.Context
import com.jalriro.R

// Localized labels for the markup editor's thickness, fill and color options
internal fun getLocalizedSizeLabels(context: Context): Map<String, String> {
    // Both fill toggles reuse the generic on/off strings, and every value is read at call time, so
    // the labels follow the context's current locale.
    return mapOf(
            "thickness_thin" to context.getString(R.string.thickness_thin),
            "thickness_medium" to context.getString(R.string.thickness_medium),
            "thickness_thick" to context.getString(R.string.thickness_thick),
            "show_fill" to context.getString(R.string.show_fill),
            "enable_fill_shape" to context.getString(R.string.on),
            "disable_fill_shape" to context.getString(R.string.off),
            "color_transparent" to context.getString(R.string.color_transparent),
            "color_black" to context.getString(R.string.color_black),
            "color_white" to context.getString(R.string.color_white),
            "color_blue" to context.getString(R.string.color_blue),
            "color_red" to context.getString(R.string.color_red),
            "color_green" to context.getString(R.string.color_green),
            "color_orange" to context.getString(R.string.color_orange),
            "color_pink" to context.getString(R.string.color_pink)
    )
}
