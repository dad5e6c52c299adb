/*
 * Captures the current OpenGL surface as a JPEG photo and records each capture attempt as a timed
 * press event. prepare opens an event and stores the start frame. capture checks that state, then
 * reads pixels on the calling thread. Encoding and writing run on the IO dispatcher, and the logs,
 * photo list and callback are updated back on Main. Each event ends once, as succeeded, failed or
 * cancelled. onSurfaceChanged must have set the surface size before capture.
 */
package cubi.casa.cubicapture

import android.graphics.Bitmap
import android.opengl.GLES20
import java.io.File
import java.nio.IntBuffer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoCapturer {

	/**
	 * Holds the open press event. It is null once that event has ended, so later outcomes are
	 * ignored until the next prepare.
	 */
	private var currentEvent: CCPressEvent? = null
	private var surfaceWidth = -1
	private var surfaceHeight = -1
	private var startTimestamp = -1L
	/**
	 * A value of -1 means not prepared: capture refuses to run, and cancel resets it to this
	 * value.
	 */
	private var startFrameNumber = -1

	var capturedPhotos = mutableListOf<CapturedPhotoData>()
	var log = mutableListOf<String>()
	private val eventLog = mutableListOf<CCPressEvent>()

	fun prepare(frameNumber: Int) {
		startFrameNumber = frameNumber
		startTimestamp = System.currentTimeMillis()
		currentEvent = CCPressEvent(startTimestamp)
	}

	fun capture(
		frameNumber: Int, scanDirectory: File, callback: (Bitmap?, Bitmap?) -> Unit
	) {

		if (startFrameNumber == -1) {
			log.add("not yet prepared for capturing")
			eventFailed(System.currentTimeMillis(), "not prepared for capture")
			return callback(null, null)
		}

		if (scanDirectory.absolutePath.isEmpty()) {
			log.add("folder missing for photo capturing")
			eventFailed(System.currentTimeMillis(), "folder missing for photo capturing")
			return callback(null, null)
		}

		photoCapture(frameNumber, scanDirectory, callback)
	}

	private fun photoCapture(frameNumber: Int, scanDirectory: File, callback: (Bitmap?, Bitmap?) -> Unit) {

		// Holds one Int per pixel, each packing four RGBA bytes. For example, a 1080x1920 surface
		// needs 2,073,600 entries.
		val pixelBuffer = IntArray(surfaceWidth * surfaceHeight)
		val pixels = IntBuffer.wrap(pixelBuffer)

		pixels.position(0)
		// glReadPixels reads from the GL context current on this thread, so it must run here,
		// before handing the buffer to the coroutine.
		GLES20.glReadPixels(
			0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels
		)

		// The shared lists and callbacks are only touched inside the withContext(Main) blocks
		// below.
		CoroutineScope(Dispatchers.IO).launch {
			val fileName = "${UUID.randomUUID()}.jpg"
			val writeLog = mutableListOf<String>()
			val capturedPhoto = File(scanDirectory, fileName).run {
				writeSurface(this, surfaceWidth, surfaceHeight, pixelData = pixelBuffer, log = writeLog)
			}.second ?: run {
				withContext(Dispatchers.Main) {
					log.addAll(writeLog)
					log.add("couldn't create a photoCapture")
					eventFailed(System.currentTimeMillis(), "couldn't create a photoCapture")
					callback(null, null)
				}
				return@launch
			}

			// Scales to a fixed 96x96 without filtering, ignoring the aspect ratio.
			val thumbImage = Bitmap.createScaledBitmap(capturedPhoto, 96, 96, false)

			withContext(Dispatchers.Main) {
				log.addAll(writeLog)
				saveData(frameNumber, fileName)

				callback(capturedPhoto, thumbImage)
			}
		}
	}

	fun onSurfaceChanged(width: Int, height: Int) {
		surfaceWidth = width
		surfaceHeight = height
	}

	internal fun saveData(frameNumber: Int, fileName: String) {

		val photo = CapturedPhotoData(
			startFrameNumber, frameNumber, frameNumber,
			fileName
		)
		capturedPhotos.add(photo)
		log.add("added photo - $fileName")
		eventSucceeded(System.currentTimeMillis())
	}

	private fun eventCancelled(timeStamp: Long, message: String) {
		val event = currentEvent ?: return
		event.isCancelled = true
		updateLog(event, timeStamp, message)
	}


	/**
	 * Ends the event by stamping its end time and reason and archiving it. It then clears
	 * currentEvent, so only the first outcome per press is kept.
	 */
	private fun updateLog(event: CCPressEvent, timeStamp: Long, message: String) {
		event.end = timeStamp
		event.reason = message
		eventLog.add(event)
		currentEvent = null
	}

	internal fun eventFailed(timeStamp: Long, message: String) {
		val event = currentEvent ?: return
		event.isFailed = true
		updateLog(event, timeStamp, message)
	}

	private fun eventSucceeded(timeStamp: Long) {
		val event = currentEvent ?: return
		updateLog(event, timeStamp, "succeeded")
	}

	fun photoLog(): CCPhotoCaptureLog {
		// Returns copies, so later captures do not change a log already handed out.
		return CCPhotoCaptureLog(eventLog.toMutableList(), log.toMutableList())
	}

	fun cancel() {
		startTimestamp = -1
		startFrameNumber = -1

		eventCancelled(System.currentTimeMillis(), "press cancelled")
	}
}
