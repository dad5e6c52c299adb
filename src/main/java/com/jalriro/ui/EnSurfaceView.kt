package com.jalriro.ui

import android.hardware.Camera

fun aspectRatio(size: Camera.Size) = aspectRatio(size.width, size.height)
/**
 * 1920x1080 gives about 1.78; a zero height gives Infinity or NaN instead of throwing.
 */
fun aspectRatio(width: Int, height: Int) = width.toFloat() / height.toFloat()
