/*
 * Routes time-shift capture results into a PictureCallback, so that both kinds of failure go to
 * its onError and completion goes to its onSuccess. Capture progress is turned into on-screen
 * hints.
 */
package com.jalriro.page.vdom.primitive

import com.ricoh360.thetaclient.ThetaRepository
import com.ricoh360.thetaclient.capture.TimeShiftCapture

class TimeshiftCallback constructor(
	val pictureCallback: PictureCallback,
	private val camera: MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera,
): TimeShiftCapture.StartCaptureCallback {
	override fun onCaptureFailed(exception: ThetaRepository.ThetaRepositoryException) {
		pictureCallback.onError(exception)
	}

	override fun onStopFailed(exception: ThetaRepository.ThetaRepositoryException) {
		pictureCallback.onError(exception)
	}

	override fun onProgress(completion: Float) {
		// Each progress report from 0.20 up to, but not including, 0.60 sends the hint again, for
		// example at 0.25 and again at 0.40.
		if (completion >= 0.20f && completion < 0.60f) {
			camera.onProgressUpdate(ThreeSixtyProgressUpdate.BACK_LENS_WILL_SHOOT)
		}

		// The hint is reset only on a report of exactly 0.99. A report of 0.98 or 1.0 leaves it.
		if (completion == 0.99f) {
			camera.onProgressUpdate(ThreeSixtyProgressUpdate.INITIAL)
		}
	}

	override fun onCaptureCompleted(fileUrl: String?) {
		pictureCallback.onSuccess(fileUrl)
		camera.onProgressUpdate(ThreeSixtyProgressUpdate.INITIAL)
	}

}
