package com.jalriro.page.floorplancapture

internal const val GET_FILE_SCAN_FOLDER = 1
internal const val FINISHED_RECORDING = 2// sent when a recording is finished
internal const val SAVING_FINISHED = 4
internal const val CUBI_CAPTURE_FINISHED = 5
internal const val ARCORE_INIT = 101
internal const val ARCORE_NOT_INIT = 102
const val TRACKING_PAUSED = 24 // sent when AR Core Tracking pauses
const val TRACKINGFAIL_LIGHT = 8 // sent when AR Core Tracking fails in bad lighting
const val TRACKINGFAIL_MOTION = 9 // sent when AR Core Tracking fails due to motion
const val TRACKINGFAIL_FEATURES = 10 // sent when AR Core Tracking fails due to features
internal const val CAPTURE_SCANS_FOLDER_NAME = "CubiCaptureScans"


/**
 * Codes onStatus does not send to telemetry as info logs; the when branches still run for them.
 */
val LOG_FILTER = setOf(
    0, 21, 23, 25, 26, 27, 70, 71, 72, 85, 87, 88, 89
)
