/*
 * Maps each enum constant to a Glide BitmapTransformation; getTransformation creates a fresh
 * instance on every call.
 */
package com.jalriro.jsenv

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter

enum class ImageTransformation {
    CIRCLE_CROP, CENTER_CROP, FIT_CENTER;

    fun getTransformation(): BitmapTransformation = when (this) {
        CIRCLE_CROP -> CircleCrop()
        CENTER_CROP -> CenterCrop()
        FIT_CENTER -> FitCenter()
    }
}
