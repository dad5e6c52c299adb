/*
 * Shared coordinate bounds, initial values and camera zoom for the map thumbnail and its decoder.
 */
@file:JvmName("MapThumbnailPrimitiveKt")

package com.jalriro.page.vdom.primitive

const val LAT_MIN = -90.0

const val LAT_MAX = 90.0

const val LAT_INITIAL = 0.0

const val LON_MIN = -180.0

const val LON_MAX = 180.0

const val LON_INITIAL = 0.0

const val ZOOM_LEVEL = 14f

private const val TAG = "MapThumbnailPrimitive"
