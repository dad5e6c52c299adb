/*
 * Error and warning status codes that the capture fragment reports through onStatus; the activity
 * returns the listed ones as an errorCode extra with a cancelled result.
 */
package com.jalriro.page.floorplancapture

object CUBI {
    const val NOT_ENOUGH_DATA = 3
    const val ZIP_FAIL = 51
    const val WRITE_FAILED = 54
    const val UNABLE_START_SAVE = 64
    const val UNABLE_CORRECT_POS = 66
    const val OUT_OF_STORAGE = 79
    const val MEDIA_FORMAT = 12
    const val DEVICE_SLIDING = 13
    const val WRONG_ORIENTATION = 14
    const val ARCORE_FAIL = 28
    const val UNABLE_ARCORE_START = 105
    const val ARCORE_INCOMPAT = 106
    const val TOO_HOT = 107
}
