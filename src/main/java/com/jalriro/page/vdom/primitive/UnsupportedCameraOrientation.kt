package com.jalriro.page.vdom.primitive

/**
 * Private to this file, so only code in this file can throw or catch it.
 */
private class UnsupportedCameraOrientation: Exception("Camera orientation cannot be calculated")
