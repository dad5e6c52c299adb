package com.jalriro.page.vdom.primitive

/**
 * Orientation angles in degrees; portrait is 0, each a multiple of 90.
 */
private const val LANDSCAPE_ANGLE = 90
private const val REVERSE_LANDSCAPE_ANGLE = 270
private const val UPSIDE_DOWN_ANGLE = 180
private const val PORTRAIT_ANGLE = 0
private const val TAG = "MediaCapturePrimitive"
