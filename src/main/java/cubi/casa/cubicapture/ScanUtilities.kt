/*
 * Converts ARCore camera, image and sensor readings into angles, NV12 frame bytes, JSON capture
 * and permission options, and per-frame metadata. Session setup first picks a 30 fps camera config
 * with getCameraConfig, then adjusts the session config with getSessionConfig. Per frame,
 * imageToNV12 hands the YUV planes to native code, and getFrameData packs intrinsics, extrinsics
 * and tracking status. The permission and location helpers read Android system state on each call
 * and keep no state between calls.
 */
package cubi.casa.cubicapture

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.Image
import androidx.core.content.ContextCompat
import com.google.ar.core.Camera
import com.google.ar.core.CameraConfig
import com.google.ar.core.CameraConfigFilter
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import java.util.EnumSet
import kotlin.math.asin
import kotlin.math.atan2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Native routine that receives the three plane copies with their row and pixel strides, plus the
 * codec's output row stride and Y-plane height, and returns the packed byte array.
 */
private external fun getNV12Rotated(inputWidth: Int,
                                    inputHeight: Int,
                                    inputRowStrideY: Int,
                                    inputRowStrideUV: Int,
                                    inputPixelStrideUV: Int,
                                    outputRowStride: Int,
                                    yPlaneHeightForCodec: Int,
                                    yByteArray: ByteArray,
                                    uByteArray: ByteArray,
                                    vByteArray: ByteArray): ByteArray


/**
 * Reads q as [x, y, z, w], the order of ARCore rotationQuaternion, and returns [roll, pitch] in
 * radians; the identity [0, 0, 0, 1] gives sinr_cosp 0 and cosr_cosp 1, so roll is 0 and pitch is
 * asin(0 / 1) = 0.
 */
fun getAngles(q: FloatArray): FloatArray {
    // roll (x-axis rotation)
    val sinr_cosp = 2 * (q[3] * q[0] - q[1] * q[2])
    val cosr_cosp = q[3] * q[3] - q[0] * q[0] + q[1] * q[1] - q[2] * q[2]
    val roll = atan2(sinr_cosp, cosr_cosp)

    // pitch (y-axis rotation)
    val sinp = 2 * (q[0] * q[1] + q[2] * q[3])
    // cosp is the squared norm of q, so sinp / cosp divides out any scale and is 1 for a unit
    // quaternion, keeping the asin argument in range for non-unit input.
    val cosp = q[3] * q[3] + q[0] * q[0] + q[1] * q[1] + q[2] * q[2]
    val pitch = asin(sinp / cosp)

    return floatArrayOf(roll, pitch)
}

/**
 * With TrueNorth.DISABLED this yields ["storageWarnings"]; any other value yields ["azimuth",
 * "storageWarnings"].
 */
fun getCaptureOptions(trueNorth: TrueNorth): JSONArray {
    val captures = arrayListOf<String>()
    if (trueNorth != TrueNorth.DISABLED) {
        captures.add("azimuth")
    }
    captures.add("storageWarnings")
    return JSONArray(captures)
}

/**
 * Called on a permission name; a disabled option reports "denied" without querying the system.
 */
fun String.isGranted(context: Context, optionEnabled: Boolean) = when {
    !optionEnabled -> "denied"
    ContextCompat.checkSelfPermission(context, this) == PackageManager.PERMISSION_GRANTED -> "granted"
    else -> "denied"
}

/**
 * Location is reported as denied whenever TrueNorth is DISABLED, even if the permission is held;
 * the camera is always checked.
 */
fun getPermissionsObject(context: Context, trueNorth: TrueNorth): JSONObject {
    val locationGranted =
        Manifest.permission.ACCESS_FINE_LOCATION.isGranted(
            context,
            trueNorth != TrueNorth.DISABLED
        )
    val cameraVideoGranted = Manifest.permission.CAMERA.isGranted(context, true)
    return JSONObject().apply {
        put("location", locationGranted)
        put("cameraVideo", cameraVideoGranted)
    }
}

/**
 * Only configs whose target frame rate is 30 fps are listed, and the first one is used.
 */
fun getCameraConfig(session: Session?): CameraConfig {
    val cameraConfigFilter = CameraConfigFilter(session).apply {
        targetFps = EnumSet.of<CameraConfig.TargetFps>(CameraConfig.TargetFps.TARGET_FPS_30)
    }
    // A null session throws at the !! and an empty result list throws at [0], so callers need a
    // live session that offers a 30 fps config.
    return session?.getSupportedCameraConfigs(cameraConfigFilter)!![0]
}


/**
 * Returns null when session is null; the adjusted config is only returned, and this function does
 * not call configure on the session.
 */
fun getSessionConfig(session: Session?, rawDepthSupported: Boolean): Config? {
    val newConfig = session?.config
    newConfig?.focusMode = Config.FocusMode.FIXED
    newConfig?.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
    newConfig?.depthMode = if (rawDepthSupported) Config.DepthMode.RAW_DEPTH_ONLY else Config.DepthMode.DISABLED
    return newConfig
}

/**
 * strideForCodec and yPlaneHeightForCodec describe the output layout; the input plane strides come
 * from the Image itself.
 */
fun imageToNV12(image: Image, strideForCodec: Int, yPlaneHeightForCodec: Int): ByteArray {
    val width = image.width
    val height = image.height
    val yBuffer = image.planes[0].buffer
    val uBuffer = image.planes[1].buffer
    val vBuffer = image.planes[2].buffer

    // Reading each plane with a bulk get advances its buffer to the end, so these copies can be
    // made only once per Image.
    val yByteArray = ByteArray(yBuffer.remaining())
    yBuffer[yByteArray]

    val uByteArray = ByteArray(uBuffer.remaining())
    uBuffer[uByteArray]

    val vByteArray = ByteArray(vBuffer.remaining())
    vBuffer[vByteArray]

    // Plane 1's row and pixel stride are the only chroma strides passed, so the native code treats
    // them as describing plane 2 too.
    return getNV12Rotated(width,
        height,
        image.planes[0].rowStride,
        image.planes[1].rowStride,
        image.planes[1].pixelStride,
        strideForCodec,
        yPlaneHeightForCodec,
        yByteArray,
        uByteArray,
        vByteArray)
}


/**
 * The intrinsics matrix uses index 1 of focal length and principal point in its first row and
 * index 0 in its second, so the x and y components appear in swapped order.
 */
fun getFrameData(camera: Camera, frameNumber: Int, uiInterfaceOrientation: String, frameTimestamp : Int): FrameData {
    // Intrinsics
    val intrinsics = camera.imageIntrinsics.focalLength.let { focalLength ->
        camera.imageIntrinsics.principalPoint.let { principalPoint ->
            arrayOf(
                floatArrayOf(focalLength[1], 0.0f, principalPoint[1]),
                floatArrayOf(0.0f, focalLength[0], principalPoint[0]),
                floatArrayOf(0.0f, 0.0f, 1.0f)
            )
        }
    }

    // Extrinsics
    val baseLensPoseMatrix = FloatArray(16).also {camera.pose.toMatrix(it, 0)}
    // Pose.toMatrix writes a column-major 4x4 matrix, so each slice of four floats is one column.
    val baseLensPosePosition = baseLensPoseMatrix.sliceArray(0..3)
    val baseLensPoseQuaternion = baseLensPoseMatrix.sliceArray(4..7)
    // Rows of extrinsics are the second column, the first column with every entry negated, then
    // the third and fourth columns.
    val extrinsics = arrayOf(
        baseLensPoseQuaternion,
        baseLensPosePosition.map{it/-1.0f}.toFloatArray(),
        baseLensPoseMatrix.sliceArray(8..11),
        baseLensPoseMatrix.sliceArray(12..15)
    )

    // Any state other than TRACKING sets the motion flag to 1 and attaches the failure reason
    // name; while tracking the flag is 0 and the reason is null.
    val motionDetected = camera.trackingState != TrackingState.TRACKING
    val motionType = if (motionDetected) getTrackingInfo(camera.trackingFailureReason) else null

    return FrameData(frameNumber, uiInterfaceOrientation, if (motionDetected) 1 else 0, motionType, frameTimestamp, extrinsics, intrinsics)
}


/**
 * Maps every TrackingFailureReason to its own name as a string, so the when needs no else branch.
 */
private fun getTrackingInfo(trackingFailureReason: TrackingFailureReason) =
    when (trackingFailureReason) {
        TrackingFailureReason.NONE -> "NONE"
        TrackingFailureReason.BAD_STATE -> "BAD_STATE"
        TrackingFailureReason.INSUFFICIENT_LIGHT -> "INSUFFICIENT_LIGHT"
        TrackingFailureReason.EXCESSIVE_MOTION -> "EXCESSIVE_MOTION"
        TrackingFailureReason.INSUFFICIENT_FEATURES -> "INSUFFICIENT_FEATURES"
        TrackingFailureReason.CAMERA_UNAVAILABLE -> "CAMERA_UNAVAILABLE"
    }


fun locationPermissionGranted(context: Context) =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Only the GPS provider is checked; network-based location does not count.
 */
fun locationServicesOn(context: Context) =
    (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
        LocationManager.GPS_PROVIDER
    )

/**
 * Pitch about the display-oriented x axis, atan2(2(xw - yz), 1 - 2(x² + z²)); the identity pose
 * gives atan2(0, 1) = 0.
 */
fun getPitch(camera: Camera): Double {
    val tx = camera.displayOrientedPose.qx().toDouble()
    val ty = camera.displayOrientedPose.qy().toDouble()
    val tz = camera.displayOrientedPose.qz().toDouble()
    val tw = camera.displayOrientedPose.qw().toDouble()

    return atan2(2 * tx * tw - 2 * ty * tz,
        1 - 2 * tx * tx - 2 * tz * tz)
}

/**
 * Same form as getPitch with x and y exchanged, giving rotation about the display-oriented y axis,
 * which is 0 for the identity pose.
 */
fun getCameraRoll(camera: Camera): Double = with(camera.displayOrientedPose) {
    atan2(2.0 * qy() * qw() - 2.0 * qx() * qz(), 1 - 2.0 * qy() * qy() - 2.0 * qz() * qz())
}
