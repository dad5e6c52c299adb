package cubi.casa.cubicapture

import com.google.gson.annotations.SerializedName

/**
 * A photo taken during a scan: the frames of the press and of the capture, and the file name in
 * the scan folder.
 */
data class CapturedPhotoData(
    @SerializedName("startFrame") val startFrame: Int,
    @SerializedName("captureFrame") val captureFrame: Int,
    @SerializedName("endFrame") val endFrame: Int,
    @SerializedName("fileName") val fileName: String
)
