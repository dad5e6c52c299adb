package com.jalriro.page.vdom.primitive

/**
 * Raised (as nonfatal) by MediaCapturePrimitive when the camera orientation cannot be calculated.
 */
internal class UnsupportedCameraOrientation: Exception("Camera orientation cannot be calculated")
