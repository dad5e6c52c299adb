// Stand-in for the RICOH THETA client library (com.ricoh360.thetaclient, not served): a time-shift
// picture (one lens, then the other) through camera.startCapture in "timeShift" mode.
package com.ricoh360.thetaclient.capture

import com.ricoh360.thetaclient.ThetaRepository
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class TimeShiftCapture private constructor(private val repository: ThetaRepository, private val timeShift: JSONObject) {
    interface StartCaptureCallback {
        fun onProgress(completion: Float)
        fun onCaptureCompleted(fileUrl: String?)
        fun onCaptureFailed(exception: ThetaRepository.ThetaRepositoryException)
        fun onStopFailed(exception: ThetaRepository.ThetaRepositoryException)
    }

    /**
     * Blocks the calling (worker) thread until the capture ends, reporting its progress.
     */
    fun startCapture(callback: StartCaptureCallback) {
        // Returns nothing, so this capture can't be stopped and onStopFailed is never called,
        // while the library returns a handle whose stopCapture stops it.
        try {
            val results = runBlocking {
                repository.setOptions(JSONObject().put("captureMode", "image").put("_timeShift", timeShift))
                repository.execute("camera.startCapture", JSONObject().put("_mode", "timeShift")) { callback.onProgress(it) }
            }
            callback.onCaptureCompleted(results.optString("fileUrl").ifEmpty { null })
        } catch (e: ThetaRepository.ThetaRepositoryException) {
            callback.onCaptureFailed(e)
        }
    }

    class Builder internal constructor(private val repository: ThetaRepository) {
        private val timeShift = JSONObject()

        fun setIsFrontFirst(isFrontFirst: Boolean) = apply { timeShift.put("firstShooting", if (isFrontFirst) "front" else "rear") }
        fun setFirstInterval(interval: ThetaRepository.TimeShiftIntervalEnum) = apply { timeShift.put("firstInterval", interval.seconds) }
        fun setSecondInterval(interval: ThetaRepository.TimeShiftIntervalEnum) = apply { timeShift.put("secondInterval", interval.seconds) }
        fun build() = TimeShiftCapture(repository, timeShift)
    }
}
