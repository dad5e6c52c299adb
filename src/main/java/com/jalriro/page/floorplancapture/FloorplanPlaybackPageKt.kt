/*
 * Constants shared by the playback page, plus timestamp names for saved scan zips.
 */
@file:JvmName("FloorplanPlaybackPageKt")

package com.jalriro.page.floorplancapture

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal const val TAG = "FloorplanPlaybackPage"
internal const val SCANS_FOLDER_NAME = "SavedCubiCaptureScans"

internal const val FEATURE_ID_KEY_RESCAN = "rescan"
internal const val FEATURE_ID_KEY_SUBMIT = "submit"

internal fun generateUniqueScanFileName(): String {
    // The quoted .zip is a literal suffix. Calls within the same millisecond produce the same
    // name.
    val formatter = SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS'.zip'", Locale.US)
    return formatter.format(Date())
}
