/*
 * Handles the result of a single photo capture and always returns the camera to Connected
 * afterwards. On error it reports the message, resets progress and restarts the live preview. On
 * success it passes the file URL and both callbacks to getPictureAndUpload.
 */
package com.jalriro.page.vdom.primitive

import android.net.Uri

import com.jalriro.JalriroApp
import com.ricoh360.thetaclient.ThetaRepository
import com.ricoh360.thetaclient.capture.PhotoCapture

class PictureCallback constructor(
	val pictureFailure: (pictureFailureMessage: String) -> Unit,
	val camera: MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera,
	val copyToExternalStorage: Boolean,
	val pictureSuccess: (media: Uri) -> Unit,
): PhotoCapture.TakePictureCallback {
	override fun onError(exception: ThetaRepository.ThetaRepositoryException) {
		// A null exception message arrives as the text "null".
		pictureFailure(exception.message.toString())
		camera.state = MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera.State.Connected
		camera.onProgressUpdate(ThreeSixtyProgressUpdate.INITIAL)
		camera.startLivePreview()
	}

	override fun onSuccess(fileUrl: String?) {
		camera.onProgressUpdate(ThreeSixtyProgressUpdate.INITIAL)
		if (fileUrl != null) {
			camera.getPictureAndUpload(copyToExternalStorage, pictureSuccess, pictureFailure, fileUrl)
		} else {
			JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive","360 fileUrl is null")
			// A null URL is reported with an empty message.
			pictureFailure("")
		}

		// The state is set right after the download is handed off, whether a URL was present or
		// not.
		camera.state = MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera.State.Connected
	}
}
