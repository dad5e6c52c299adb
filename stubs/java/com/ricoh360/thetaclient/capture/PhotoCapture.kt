// Stand-in for the RICOH THETA client library (com.ricoh360.thetaclient, not served): a single
// still picture through the camera's camera.takePicture command.
package com.ricoh360.thetaclient.capture

import com.ricoh360.thetaclient.ThetaRepository
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class PhotoCapture private constructor(private val repository: ThetaRepository, private val options: JSONObject) {
    interface TakePictureCallback {
        fun onSuccess(fileUrl: String?)
        fun onError(exception: ThetaRepository.ThetaRepositoryException)
    }

    /**
     * Blocks the calling (worker) thread until the picture is taken or fails.
     */
    fun takePicture(callback: TakePictureCallback) {
        try {
            val results = runBlocking {
                repository.setOptions(options)
                repository.execute("camera.takePicture", JSONObject())
            }
            callback.onSuccess(results.optString("fileUrl").ifEmpty { null })
        } catch (e: ThetaRepository.ThetaRepositoryException) {
            callback.onError(e)
        }
    }

    class Builder internal constructor(private val repository: ThetaRepository) {
        private val options = JSONObject()

        fun setFilter(filter: ThetaRepository.FilterEnum) = apply { options.put("_filter", filter.value) }
        fun setFileFormat(format: ThetaRepository.PhotoFileFormatEnum) = apply {
            options.put("fileFormat", JSONObject().put("type", "jpeg").put("width", format.width).put("height", format.height))
        }
        fun setExposureDelay(delay: ThetaRepository.ExposureDelayEnum) = apply { options.put("exposureDelay", delay.seconds) }
        /**
         * Sends nothing to the camera: the options go out on each takePicture call instead,
         * whereas the library's suspending build sets them once.
         */
        fun build() = PhotoCapture(repository, options)
    }
}
