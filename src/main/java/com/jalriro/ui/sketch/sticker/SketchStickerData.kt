package com.jalriro.ui.sketch.sticker

/**
 * Private to this file, so other files cannot use this tag.
 */
private const val TAG = "SketchStickerData"
