// Stand-in for io.fotoapparat (not served): the members the app calls, over the platform's
// android.hardware.Camera (which Robolectric's camera shadow serves in tests).
@file:Suppress("DEPRECATION")

package io.fotoapparat

import android.content.Context
import android.hardware.Camera
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.result.CameraParameters
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.Photo
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPosition
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView

class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    private val lensPosition: Collection<LensPosition>.() -> LensPosition? = back(),
    private val cameraErrorCallback: (CameraException) -> Unit = {}
) {
    private var camera: Camera? = null
    private var orientation = 0

    // Opens the camera on the calling thread before returning, whereas the library does this on
    // its own camera thread.
    fun start() {
        if (camera != null) return
        try {
            val infos = (0 until Camera.getNumberOfCameras()).map { id ->
                Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
            }
            val positions = infos.map {
                if (it.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
            }
            val id = positions.indexOf(positions.lensPosition() ?: throw CameraException("No camera for the lens"))
            orientation = infos[id].orientation
            camera = Camera.open(id).also {
                view.attach(it)
                it.startPreview()
            }
        } catch (e: RuntimeException) {
            cameraErrorCallback(e as? CameraException ?: CameraException("Camera failed to open", e))
        }
    }

    fun stop() {
        camera?.apply {
            stopPreview()
            release()
        }
        camera = null
    }

    fun takePicture(): PhotoResult {
        val result = PendingResult<Photo>()
        val camera = camera
        // The photo's rotationDegrees is only the sensor's mounting angle, while the library also
        // allows for how the device is turned.
        if (camera == null) result.resolve(null)
        else camera.takePicture(null, null) { data, _ ->
            result.resolve(data?.let { Photo(it, orientation) })
            camera.startPreview()
        }
        return PhotoResult(result)
    }

    fun getCurrentParameters(): PendingResult<CameraParameters> = PendingResult<CameraParameters>().also { result ->
        result.resolve(camera?.parameters?.pictureSize?.let { CameraParameters(Resolution(it.width, it.height)) })
    }
}
