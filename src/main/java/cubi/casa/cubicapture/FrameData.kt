package cubi.casa.cubicapture

import com.google.gson.annotations.SerializedName

/**
 * Frame data that is exported into JSON file
 *
 * @param frameNumber The frame number
 * @param uiInterfaceOrientation  The device rotation
 * @param trackingState  The tracking state of the frame
 * @param trackingInfo The tracking info of the frame
 * @param frameTimestamp The timestamp of the frame
 * @param cameraTransform The 4×4 matrix that represents the rotation and translation of the camera in world coordinates
 * @param cameraIntrinsics The 3×3 matrix that describes the camera’s intrinsic parameters
 */
class FrameData(
	@SerializedName("frameNumber") val frameNumber: Int,
	@SerializedName("uiInterfaceOrientation") val uiInterfaceOrientation: String,
	@SerializedName("trackingState") val trackingState: Int,
	@SerializedName("trackingInfo") val trackingInfo: String?,
	@SerializedName("frameTimestamp") val frameTimestamp: Int,
	@SerializedName("cameraTransform") val cameraTransform: Array<FloatArray>,
	@SerializedName("cameraIntrinsics") val cameraIntrinsics: Array<FloatArray>
)
