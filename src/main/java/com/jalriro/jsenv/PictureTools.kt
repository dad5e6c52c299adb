/*
 * Bridges picture requests from script code to Android work: rotating, saving and displaying
 * images. rotatePicture hands the picture to a PictureViewerTask on the UI thread pool. When that
 * yields a bitmap, a PictureCompressTask writes a JPG, and the resulting URI string goes to the
 * script callback. downloadPicture loads the bitmap through getBitmap, which retries with the
 * sampler's subsample doubled after each out-of-memory error and otherwise hands the bitmap, or
 * null, to a BitmapSaveTask on the UI thread. The two image loaders build a bitmap on the thread
 * pool, then let Glide place it in an ImageView on the UI thread.
 */
package com.jalriro.jsenv

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.Base64
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.en8.Thunk
import com.jalriro.model.picture.Picture
import com.jalriro.model.picture.WithBitmap
import com.jalriro.model.picture.bitmap.RefBitmap
import com.jalriro.model.picture.sample.SampleSizeComputer
import com.jalriro.page.internal.pictureviewer.BitmapSaveTask
import com.jalriro.page.internal.pictureviewer.PictureCompressTask
import com.jalriro.page.internal.pictureviewer.PictureViewerTask
import com.jalriro.util.Deferred

import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException

import java.io.File
import java.io.IOException

import org.json.JSONObject

/**
 * The activity serves as context for the tasks, for Glide and for posting to the UI thread. Each
 * script Thunk is disposed right after it is run.
 */
class PictureTools(private val activity: Activity) {

	fun rotatePicture(picture_json: JSONObject, callback: Thunk) {
		// Wraps the script callback so it runs with the result string and is then disposed. It is
		// reached only when both rotation and compression produce a non-null result.
		val doCallback = Deferred.Callback<String> { result_str ->
			EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, result_str)
			EventLoop.disposeThunk(callback)
		}

		// The compressed JPG is written under the activity's filesDir.
		val cache_dir = activity.filesDir
		// The `!!` throws if nullInt yields null, so picture_json must carry a rotation value.
		val rotation = JsEnv.nullInt(picture_json, "rotation")!!
		val picture = Picture(picture_json)
		// Add a task to rotate the image; if the task completed successfully,
		// compress the bitmap
		JalriroApp.singleton.uiThreadPool.submit(PictureViewerTask(
			activity,
			picture,
			rotation,
			PictureViewerTask.OnPictureViewerDone { new_bitmap, file ->
				if (new_bitmap != null) {
					// Compression starts only after the viewer task reports a non-null bitmap. The
					// file it returns supplies the path string given to the compressor.
					PictureCompressTask(
						file.toString(),
						new_bitmap,
						cache_dir,
						PictureCompressTask.FileFormat.JPG,
						PictureCompressTask.OnPictureCompressDone { uri_string ->
							if (uri_string != null) {
								doCallback.call(Uri.parse(uri_string).toString())
							}
						}
					).execute()
				}
			}
		))


	}

	/**
	 * The bitmap is loaded first and then saved. The callback receives true when the save task
	 * reports a non-null result and false otherwise.
	 */
	fun downloadPicture(picture_json: JSONObject, callback: Thunk) {
		val picture = Picture(picture_json)

		val bitmap_save_task =
			BitmapSaveTask(activity, picture_json, BitmapSaveTask.OnBitmapSaveDone {
				val success = (it != null)
				EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, success)
				EventLoop.disposeThunk(callback)
			})

		// A new sampler is made for each download, so subsample doubling from earlier downloads
		// does not carry over, and the retry count starts at 0.
		val sampler = SampleSizeComputer()
		getBitmap(picture, bitmap_save_task, sampler, 0)
	}

	/**
	 * Each outcome except out-of-memory ends in bitmapSaveTask.execute on the UI thread: with the
	 * bitmap on success, or null after I/O and lock errors. Out-of-memory errors instead call this
	 * method again.
	 */
	fun getBitmap(
		picture: Picture,
		bitmapSaveTask: BitmapSaveTask,
		sampler: SampleSizeComputer,
		retry_count: Int
	) {
		// Wait for the bitmap to finish loading then continue on the UI thread
		picture.getBitmap(activity, sampler, 0, object : WithBitmap {
			override fun withBitmap(rbm: RefBitmap?, cachedFile: File?) {
				// Bitmap is now in memory
				EventLoop.runOnUiThread(Runnable {
					// execute is posted to the UI thread rather than called from the loader's
					// callback.
					bitmapSaveTask.execute(rbm)
				})
			}

			override fun onIOException(e: IOException) {
				// Failed to read the picture
				JalriroApp.singleton.telemetry.logError(TAG, "I/O error", e)
				// Reports the download as failed rather than reading the picture again.
				saveNoBitmap(bitmapSaveTask)
			}

			override fun onOutOfMemoryError(e: OutOfMemoryError) {
				// Ran out of memory while loading the bitmap
				JalriroApp.singleton.telemetry.logError(
					TAG,
					"Ran out of memory on attempt #" + (retry_count + 1),
					e
				)
				// Frees memory through Picture before retrying at a coarser sample.
				Picture.lowMemory()
				// The same sampler object is passed to every retry, so the doubling accumulates.
				// For example, a subsample of 2 becomes 4 after the first failure (logged as
				// attempt #1) and 8 after the second.
				sampler.subsample *= 2
				getBitmap(picture, bitmapSaveTask, sampler, retry_count + 1)
			}

			override fun onLockInterrupted(e: KeyLockManagerInterruptedException) {
				// We were interrupted while waiting for the lock
				JalriroApp.singleton.telemetry.logError(TAG, e)
				saveNoBitmap(bitmapSaveTask)
			}

			override fun onLockTimeout(e: KeyLockManagerTimeoutException) {
				// We failed to acquire the lock after the allotted time
				JalriroApp.singleton.telemetry.logError(TAG, e)
				saveNoBitmap(bitmapSaveTask)
			}
		})
	}

	/**
	 * Failure is reported through the same path as success: the save task still runs on the UI
	 * thread but receives a null bitmap, and its result decides what the script callback gets.
	 */
	private fun saveNoBitmap(bitmapSaveTask: BitmapSaveTask) {
		val rbm: RefBitmap? = null
		EventLoop.runOnUiThread(Runnable {
			bitmapSaveTask.execute(rbm)
		})
	}

	fun loadImageFromBitmap(
		base64Image: String,
		imageView: ImageView,
		transformation: ImageTransformation,
	) {
		// An empty string returns at once, leaving the view untouched.
		if (base64Image.isEmpty()) return

		// Decoding runs on the pool, and only the Glide call is moved to the UI thread.
		JalriroApp.singleton.uiThreadPool.submit {
			val decodedBitmap = decodeBase64(base64Image)
			activity.runOnUiThread {
				Glide.with(activity)
					.load(decodedBitmap)
					.transform(transformation.getTransformation())
					.into(imageView)
			}
		}
	}

	private fun decodeBase64(base64String: String): Bitmap {
		// A data URI header is dropped by keeping what follows the first comma, so
		// data:image/png;base64,<payload> becomes <payload>. All whitespace, such as line breaks,
		// is then removed before Base64 decoding.
		val cleanBase64 = if (base64String.startsWith("data:image")) {
			base64String.substring(base64String.indexOf(",") + 1)
		} else {
			base64String
		}.replace("\\s".toRegex(), "")

		val decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
	}

	/**
	 * Draws the initials centred in a filled circle on a size-by-size ARGB bitmap, and Glide then
	 * applies CircleCrop when showing it. The defaults are the gray and white app colours and 100
	 * pixels.
	 */
	fun loadInitialsAsImage(
		initials: String,
		imageView: ImageView,
		backgroundColor: Int = ContextCompat.getColor(activity, R.color.enGray3),
		textColor: Int = ContextCompat.getColor(activity, R.color.enWhite),
		size: Int = 100
	) {
		JalriroApp.singleton.uiThreadPool.submit {
			val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
			val canvas = Canvas(bitmap)

			// Draw background
			val paint = Paint().apply {
				color = backgroundColor
				isAntiAlias = true
			}
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)

			// Draw text
			paint.apply {
				color = textColor
				// With the default size of 100, the text size is 100 / 2.5 = 40.
				textSize = size / TEXT_SIZE_RATIO
				textAlign = Paint.Align.CENTER
			}
			val xPos = size / 2f
			// Ascent is negative and descent positive, so subtracting their mean lowers the
			// baseline until the glyphs' middle sits at the centre. For example, ascent -30 and
			// descent 10 give 50 - (-10) = 60.
			val yPos = (canvas.height / 2f) - ((paint.descent() + paint.ascent()) / 2f)
			canvas.drawText(initials, xPos, yPos, paint)

			// Load into ImageView on UI thread
			activity.runOnUiThread {
				Glide.with(activity)
					.load(bitmap)
					.transform(CircleCrop())
					.into(imageView)
			}
		}
	}

	private companion object {
		const val TAG = "PictureTools"
		/**
		 * Divides the bitmap size to give the text size.
		 */
		const val TEXT_SIZE_RATIO = 2.5f
	}
}
