package com.jalriro.jsenv

import android.media.MediaMetadataRetriever
import android.webkit.MimeTypeMap

import androidx.exifinterface.media.ExifInterface

import com.jalriro.JalriroApp
import com.jalriro.util.LocationParser

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.os.StatFs
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import com.jalriro.Jalriro
import com.jalriro.R
import com.jalriro.en8.Thunk
import com.jalriro.model.picture.Picture
import com.jalriro.page.internal.Trigger
import com.jalriro.sync.BackgroundFileUploadId
import com.jalriro.sync.BackgroundRestRequestId
import com.jalriro.sync.BackgroundSyncManager
import com.jalriro.sync.BackgroundSyncMethod
import com.jalriro.util.JalriroError
import com.jalriro.util.IO
import de.jkeylockmanager.manager.KeyLockManagers
import de.jkeylockmanager.manager.exception.KeyLockManagerException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URI
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

private const val TAG = "EnFileManager"

/**
 * Images with more than this many black pixels are assumed to be unusable by the user.
 */
private const val BLACK_IMAGE_QUALITY = 100

/**
 * The downscaled side length of a filtered image for evaluating the amount of black in the image.
 */
private const val BLACK_IMAGE_SIDE_LENGTH = 100

/**
 * "file" is always present. "exif" is added only for MIME types ExifInterface supports, and
 * "video" only for video/mp4. An unknown extension leaves only "file".
 */
fun File.getMetadata() = JSONObject().apply {
    put("file", getFileMetadata())

    val mimeType = getFileMimeType()
    mimeType?.also {
        if (ExifInterface.isSupportedMimeType(it)) {
            put("exif", getExifMetadata())
        }
        if (it == "video/mp4") {
            put("video", getVideoMetadata())
        }
    }
}

private fun File.getFileMetadata() = JSONObject().apply {
    // Milliseconds since the epoch, or 0 when the file is missing.
    put("modifiedDate", this@getFileMetadata.lastModified())
}

private fun File.getVideoMetadata() = JSONObject().apply {
    this@getVideoMetadata.also {
        val metaRetriever = MediaMetadataRetriever()
        try {
            // On failure the error is logged and "video" stays an empty object.
            metaRetriever.setDataSource(it.path)
        } catch (e: IllegalArgumentException) {
            JalriroApp.singleton.telemetry.logError(TAG, "File path: " + it.path, e)
            metaRetriever.release()
            return@also
        }

        val dateString =
            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
        if (!dateString.isNullOrEmpty()) {
            // The date is read as UTC. parse reads from the start, so any text after the pattern
            // is ignored.
            val format =
                SimpleDateFormat("yyyyMMdd'T'HHmmss'.'SSS", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val date = format.parse(dateString)
                date?.also {
                    put("recordedDate", it.time)
                }
            } catch (e: ParseException) {
                JalriroApp.singleton.telemetry.logError(TAG, "$dateString is not a date string", e)
            }
        }

        val locationString =
            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
        locationString?.let {
            // Coordinates are added only when the ISO 6709 string parses.
            val coords = LocationParser.parseISO6709(it)
            if (coords != null) {
                put("latitude", coords.latitude)
                put("longitude", coords.longitude)
            }
        }
        metaRetriever.release()
    }
}

private fun File.getExifMetadata() = JSONObject().apply {
    var exif: ExifInterface? = null
    this@getExifMetadata.also {
        try {
            exif = ExifInterface(it.path)
        } catch (e: Exception) {
            JalriroApp.singleton.telemetry.logError(TAG, "Filename: $it", e)
            // Leaves "exif" as an empty object.
            return@apply
        }
    }
    exif?.also {
        val recordedDateStr = it.getAttribute(ExifInterface.TAG_DATETIME)
        if (!recordedDateStr.isNullOrEmpty()) {
            // EXIF DateTime carries no zone, so it is read in the device's default time zone,
            // unlike the video date.
            val formatter = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
            try {
                val date = formatter.parse(recordedDateStr)
                date?.also { put("recordedDate", it.time) }
            } catch (e: ParseException) {
                JalriroApp.singleton.telemetry.logError(TAG, "Unexpected Photo Datetime Format: $recordedDateStr", e)
            }
        }
        // latLong is null without GPS tags. Index 0 is latitude and index 1 is longitude.
        it.latLong?.also { latLong ->
            put("latitude", latLong[0])
            put("longitude", latLong[1])
        }
    }
}

private fun File.getFileMimeType(): String? {
    // The extension is taken from the file's URL form. No recognized extension gives a null MIME
    // type.
    val fileString = this@getFileMimeType.toURI().toURL().toString()
    return MimeTypeMap.getFileExtensionFromUrl(fileString).let {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
    }
}

/**
 * Methods useful for working with files
 */
class EnFileManager(private val activity: Jalriro) {
	/** the authority to use when accessing our internal file provider */
	private val authority = activity.packageName + ".internal.fileprovider"

	/**
	 * executeLocked waits at most 60 seconds for a key held by another thread before throwing
	 * KeyLockManagerException.
	 */
	private val manager = KeyLockManagers.newLock(60, TimeUnit.SECONDS) // 1 minute timeout
	private val downloadDirectory : File
	private val chooserTitle: String = activity.getString(R.string.action_send_via_ellipses)

	// -- Init -------------------------------------------------------------------------------------------------------
	init {
		// The sub-directory where we will store downloaded files. This directory will be within our internal cache.
		downloadDirectory = File(activity.cacheDir,"download_cache")
		// mkdir creates only this one level, which relies on cacheDir already existing.
		if (! downloadDirectory.exists()) {
			downloadDirectory.mkdir()
		}
	}

	// -- helper methods ---------------------------------------------------------------------------------------------
	/**
	 * @param systematicName The systematic name of the file, used as the name of its sub-directory.
	 * @param friendlyName The name of the file, including extension, e.g. "123 Main St.pdf"
	 */
	private fun getFile(systematicName: String, friendlyName:String): File {
		val parent = File(downloadDirectory, systematicName)
		val candidate = File(parent, friendlyName)
		// Both the sub-directory and the final file are checked against canonical paths before
		// anything is created. A systematicName or friendlyName containing ".." or a separator
		// cannot create or reach files outside downloadDirectory.
		if (!isWithin(downloadDirectory, parent) || !isWithin(downloadDirectory, candidate)) {
			throw IllegalArgumentException("File name must stay within the download directory")
		}
		if (!parent.exists()) {
			parent.mkdir()
		}
		return File(parent, friendlyName)
	}

	/**
	 * @return `true` iff the canonical form of [candidate] lies below the canonical form of [base].
	 */
	private fun isWithin(base: File, candidate: File): Boolean {
		// The trailing separator makes a sibling such as "download_cache2" fail the prefix test.
		// It also rejects the base itself, so a systematicName of "." throws.
		val basePath = base.canonicalPath + File.separator
		return candidate.canonicalPath.startsWith(basePath)
	}

	// -- public methods ---------------------------------------------------------------------------------------------
	/**
	 * Downloads a file, unless it has already been downloaded.
	 *
	 * @param uri The uri to the file to be downloaded.
	 * @param systematicName The systematic name of the file to download.
	 * @param friendlyName The name of the file, including extension, e.g. "123 Main St.pdf"
	 * @param callback The Thunk function to call with whether the file is available
	 */
	fun downloadFile(uri: String, systematicName: String, friendlyName: String, callback: Thunk?) {
		// Create a directory and define the downloaded file's name
		val file = getFile(systematicName, friendlyName)
		// Only the download runs on the IO pool. getFile runs on the calling thread, so a rejected
		// name throws to the caller before anything is submitted.
		JalriroApp.singleton.ioThreadPool.submit(Runnable {
			try {
				// The lock is keyed by absolute path, so concurrent calls for the same file run
				// one at a time. A later caller then sees file.exists() instead of downloading a
				// second time.
				manager.executeLocked(file.absolutePath, Runnable {
					// An existing file counts as success without a download. A null result from
					// Picture.downloadFile counts as failure.
					val success : Boolean = file.exists() || (Picture.downloadFile(uri, file) != null)
					EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, success)
					EventLoop.disposeThunk(callback)
				})
			}
			catch (ex:KeyLockManagerException) {
				JalriroError.nonfatal(TAG, "Could not download file", ex)
				EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, false)
				EventLoop.disposeThunk(callback)
			}
		})
	}

	/**
	 * Copies a downloaded video into the public DCIM/Jalriro directory.
	 * The callback receives whether the copy exists.
	 */
	fun saveVideoToGallery(systematicName: String, friendlyName: String, callback: Thunk?) {
		val file = getFile(systematicName, friendlyName)
		val publicFile = getPathToDCIM()

		// Try to create the DCIM subfolder for Jalriro if it isn't there already
		try {
			if (!publicFile.exists()) {
				if (!publicFile.mkdir()) {
					throw IOException("Could not create subdirectory of DCIM")
				}
			}
			val cal = Calendar.getInstance()
			// The name is a four-digit year, a two-digit month and the day of month without
			// padding, then "_" and epoch milliseconds. The milliseconds keep names from colliding
			// within the same day.
			val fileName = String.format(Locale.getDefault(), "%tY%tm%te_%d.mp4", cal, cal, cal, cal.timeInMillis)
			val newFile = File(publicFile, fileName)

			// Copy the file contents to the new file
			FileInputStream(file).use { fis ->
				FileOutputStream(newFile, false).use { fos ->
					IO.copy(fis, fos)
				}
			}
			// Only the existence check and callback run under the per-path lock. The copy above
			// runs on the calling thread.
			manager.executeLocked(file.absolutePath, Runnable {
				EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, newFile.exists())
				EventLoop.disposeThunk(callback)
			})
		}
		catch (e: IOException) {
			JalriroError.nonfatal(TAG, "Error saving video to gallery", e)
			EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, false)
			EventLoop.disposeThunk(callback)
		}
		catch (kle: KeyLockManagerException) {
			JalriroError.nonfatal(TAG, "Unable to check if video file exists", kle)
			EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, false)
			EventLoop.disposeThunk(callback)
		}
	}

	/**
	 * Opens up a system app to view a downloaded file.
	 *
	 * @param systematicName The systematic name of the file to view.
	 * @param friendlyName The name of the file, including extension, e.g. "123 Main St.pdf"
	 * @param contentType The content type of the file (MIME type).
	 *
	 * @return `true` iff there was an activity to view the file.
	 */
	fun viewFile(systematicName: String, friendlyName: String, contentType: String): Boolean {
		val file = getFile(systematicName, friendlyName)
		// getUriForFile throws IllegalArgumentException when the file is not under a path
		// configured for this provider authority.
		val contentUri = FileProvider.getUriForFile(activity, authority, file)
		val intent = Intent()
		intent.action = Intent.ACTION_VIEW
		// Assigning flags replaces any existing flags. The read grant lets the receiving app open
		// the content URI.
		intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
		intent.setDataAndType(contentUri, contentType)
		try {
			activity.startActivity(intent)
			return true
		} catch (e: ActivityNotFoundException) {
			JalriroError.nonfatal(TAG, "no activity to handle file", e)
			return false
		}
	}

	/**
	 * Opens up a system activity to share the given downloaded file via email.
	 *
	 * @param systematicName The systematic name of the file to share.
	 * @param friendlyName The name of the file, including extension, e.g. "123 Main St.pdf"
	 * @param contentType The content type of the file (MIME type). Cannot be empty.
	 * @param subject The subject of the email to send with the file.
	 *
	 * @return `true` iff there was an activity to send the file.
	 */
	fun shareFileViaEmail(systematicName: String, friendlyName: String, contentType: String, subject: String): Boolean {
		// contentType is only validated here. sendEmail always sets the intent type to
		// message/rfc822.
		if (contentType.isNotEmpty() == false) {
			throw IllegalArgumentException("Content type cannot be empty")
		}
		val file = getFile(systematicName, friendlyName)
		return sendEmail(null, file, subject, false);
	}

	/**
	 * Sends an email with a file attachment to the given email address.
	 *
	 * @param address The email address to send the file to.
	 * @param systematicName The systematic name of the file to send.
	 * @param friendlyName The name of the file, including extension, e.g. "123 Main St.pdf"
	 * @param contentType The content type of the file (MIME type). Cannot be empty.
	 * @param subject The subject of the email to send with the file.
	 *
	 * @return `true` iff there was an activity to send the file.
	 */
	fun emailToPolicyholder(address: String?, systematicName: String, friendlyName: String, contentType: String, subject: String): Boolean {
		if (contentType.isNotEmpty() == false) {
			throw IllegalArgumentException("Content type cannot be empty")
		}
		val file = getFile(systematicName, friendlyName)
		return sendEmail(address, file, subject, true)
	}

	/**
	 * The real implementation for sending a file via email (or other app).
	 *
	 * @param address The email address to pre-populate the sending screen with.
	 * @param file Reference to the file to be attached and sent.
	 * @param subject The subject of the email to send.
	 * @param emailAppsOnly `true` iff the chooser should offer the apps that handle mailto links.
	 */
	private fun sendEmail(address: String?, file: File, subject: String, emailAppsOnly: Boolean): Boolean {
		// content URI is required to work with SEND intent
		val contentUri = FileProvider.getUriForFile(activity, authority, file)

		// Allows us to check if there are any activities that can handle sending the file
		val pm = activity.packageManager

		val intentSend = Intent()
		intentSend.action = Intent.ACTION_SEND
		intentSend.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
		intentSend.type = "message/rfc822" // Specific to emails only
		intentSend.putExtra(Intent.EXTRA_SUBJECT, subject)
		intentSend.putExtra(Intent.EXTRA_STREAM, contentUri)
		if (address != null) { // Pre-populates the sending screen with a particular email address
			intentSend.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
		}

		// If nothing can handle the send intent, false is returned before any chooser is built.
		val resInfo = pm.queryIntentActivities(intentSend, PackageManager.MATCH_DEFAULT_ONLY)
		if (resInfo.count() == 0) {
			return false
		}

		var chooserIntent: Intent

		if (emailAppsOnly) {
			// Figure out what apps, if any, handle mailto links (ACTION_SENDTO)
			val targetIntents = ArrayList<Intent>()
			// The mailto query only finds email clients. Each target is a copy of intentSend
			// limited to one package, so subject, attachment and address carry over.
			val intentEmail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
			for (app in pm.queryIntentActivities(intentEmail, PackageManager.MATCH_DEFAULT_ONLY)) {
				val targetIntent = Intent(intentSend)
				targetIntent.`package` = app.activityInfo.packageName
				targetIntents.add(targetIntent)
			}
			if (targetIntents.isNotEmpty()) {
				// createChooser needs one primary intent. The first target is removed and the rest
				// go into EXTRA_INITIAL_INTENTS, so each app is listed once.
				chooserIntent = Intent.createChooser(targetIntents.removeAt(0), chooserTitle)
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toTypedArray<Parcelable>())
			}
			else {
				// No mailto handlers found, fall back to any app that handles the send intent
				chooserIntent = Intent.createChooser(intentSend, chooserTitle)
			}
		}
		else {
			// Create the 'Select An Activity' menu
			chooserIntent = Intent.createChooser(intentSend, chooserTitle)
		}

		try {
			activity.startActivity(chooserIntent)
			return true
		}
		catch (e: ActivityNotFoundException) {
			JalriroError.nonfatal(TAG, "no activity to handle file", e)
			return false
		}
	}
	/**
	 * Opens Google Play store to Google Drive for installation.
	 */
	fun installPdfViewer() {
		val installIntent = Intent(Intent.ACTION_VIEW)
		installIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.docs") // Google Drive app
		// With the package fixed, a device without the Play Store throws
		// ActivityNotFoundException, which is not caught here.
		installIntent.setPackage("com.android.vending") // Making sure we only open Google Play
		activity.startActivity(installIntent)
	}

	/* Upload a file to Azure blob storage.
	 *
	 * @param path The full path to the file to upload.
	 * @param fileName The name of the file to upload.
	 * @param contentType The content type of the file to upload.
	 * @param azureBlobUri The azure URL to upload to, along with the SAS token to authorize the upload.
	 * @param callback The thunk that is called on a successful upload.
	 * @param failCallback The thunk that is called on an upload failure.
	 */
	fun uploadFileToAzure(path: String?, fileName: String?, contentType: String?, azureBlobUri: String?, callback: Thunk?, failCallback: Thunk?) {
		DollarSign.uploadToAzure(path, fileName, contentType, azureBlobUri, callback, failCallback)
	}

	/**
	 * Fetch the metadata for a given Jalriro URI.
	 *
	 * @param jalriroURIStr The uri to the file to get metadata for
	 *
	 * @return the JSON representation of the metadata
	 */
	@Throws(MalformedURLException::class)
	fun getMetadata(jalriroURIStr: String): JSONObject {
		val jalriroURI: Uri
		try {
			jalriroURI = Uri.parse(jalriroURIStr)
		}
		catch (e: NullPointerException) {
			JalriroApp.singleton.telemetry.logError(TAG, jalriroURIStr + " is not a URI",e)
			return JSONObject()
		}
		// A URI without a path yields an empty JSON object rather than an exception.
		val filePath = jalriroURI.path ?: return JSONObject()
		val file = File(filePath)
		return file.getMetadata()
	}

	/**
	 * Schedule any existing background syncs.
	 *
	 * Should be called on app start.
	 */
	fun scheduleBackgroundSync() {
		JalriroApp.singleton.backgroundSyncManager.appStartScheduleWorkers()
	}

	/**
	 * Add or replace a JSON object containing HTTP headers for background syncing.
	 */
	fun addOrReplaceBackgroundSyncHeaders(headers: JSONObject) {
		JalriroApp.singleton.ioThreadPool.submit {
			JalriroApp.singleton.backgroundSyncManager.addOrReplaceHeaders(headers)
		}
	}

	@Throws(InterruptedException::class, ExecutionException::class)
	fun replaceBackgroundRestRequest(kwargs: JSONObject) {
		// Missing keys make getString or getJSONObject throw JSONException. An unknown method name
		// makes valueOf throw IllegalArgumentException.
		BackgroundSyncManager.requestNotificationPermissionIfNeeded(activity)

		val backgroundSyncManager = JalriroApp.singleton.backgroundSyncManager
		val id = BackgroundRestRequestId.fromJS(kwargs.getString("backgroundSyncId"))

		val uri = kwargs.getString("uri")
		val method = BackgroundSyncMethod.valueOf(kwargs.getString("method"))
		val jsonBody = kwargs.getJSONObject("jsonBody")

		backgroundSyncManager.updateRestRequest(id, uri, method, jsonBody)
	}

	@Throws(InterruptedException::class, ExecutionException::class)
	fun enqueueBackgroundRestRequest(kwargs: JSONObject): String {
		BackgroundSyncManager.requestNotificationPermissionIfNeeded(activity)

		val backgroundSyncManager = JalriroApp.singleton.backgroundSyncManager
		val uri = kwargs.getString("uri")
		val method = BackgroundSyncMethod.valueOf(kwargs.getString("method"))
		val jsonBody = kwargs.getJSONObject("jsonBody")

		return backgroundSyncManager.enqueueBackgroundRestRequest(uri, method, jsonBody).toJS()
	}

	fun getBackgroundRestRequestStatus(id: String, callback: Thunk) {
		JalriroApp.singleton.ioThreadPool.submit {
			val status = JalriroApp.singleton.backgroundSyncManager.getBackgroundRestRequestStatus(BackgroundRestRequestId.fromJS(id))
			EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, status.toJS())
			EventLoop.disposeThunk(callback)
		}
	}

	fun forgetBackgroundRestRequest(id: String) {
		JalriroApp.singleton.ioThreadPool.submit {
			JalriroApp.singleton.backgroundSyncManager.forgetBackgroundRestRequest(BackgroundRestRequestId.fromJS(id))
		}
	}

	fun getBlackImageForAutoFix(callback: Thunk) {
		JalriroApp.singleton.ioThreadPool.submit {
			try {
				val appCacheFile = File(activity.filesDir, "black_image.jpg")

				// The image is written to filesDir once and reused on later calls.
				if (!appCacheFile.exists()) {
					activity.resources.openRawResource(R.raw.black_image_for_auto_fix).use { inputStream ->
						FileOutputStream(appCacheFile).use { outputStream ->
							inputStream.copyTo(outputStream)
						}
					}
				}

				val uri = URI("file", "", appCacheFile.absolutePath, null)
				EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, uri.toString())
				EventLoop.disposeThunk(callback)
			} catch (e: IOException) {
				JalriroApp.singleton.telemetry.logError(TAG, "IO error creating black empty image", e)
				EventLoop.disposeThunk(callback)
			}
		}
	}

	@Throws(InterruptedException::class, ExecutionException::class)
	fun replaceBackgroundFileUpload(kwargs: JSONObject) {
		BackgroundSyncManager.requestNotificationPermissionIfNeeded(activity)

		val backgroundSyncManager = JalriroApp.singleton.backgroundSyncManager
		val id = BackgroundFileUploadId.fromJS(kwargs.getString("backgroundSyncId"))

		val fileUri = kwargs.getString("fileUri")
		// fileContentType may be absent or null. Every other key is required.
		val fileContentType = JsEnv.nullString(kwargs, "fileContentType")
		val fileChecksum = kwargs.getString("fileChecksum")
		val signedUploadUri = kwargs.getString("signedUploadUri")
		val modelUri = kwargs.getString("modelUri")
		val modelMethod = BackgroundSyncMethod.valueOf(kwargs.getString("modelMethod"))
		val modelInsertFileBlobNameIntoJsonBodyAt = kwargs.getJSONArray("modelInsertFileBlobNameIntoJsonBodyAt")
		val modelJsonBody = kwargs.getJSONObject("modelJsonBody")

		backgroundSyncManager.updateFileUpload(id, fileUri, fileContentType, fileChecksum, signedUploadUri, modelUri, modelMethod, modelInsertFileBlobNameIntoJsonBodyAt, modelJsonBody)
	}

	@Throws(InterruptedException::class, ExecutionException::class)
	fun enqueueBackgroundFileUpload(kwargs: JSONObject): String {
		BackgroundSyncManager.requestNotificationPermissionIfNeeded(activity)

		val backgroundSyncManager = JalriroApp.singleton.backgroundSyncManager

		val fileUri = kwargs.getString("fileUri")
		val fileContentType = JsEnv.nullString(kwargs, "fileContentType")
		val fileChecksum = kwargs.getString("fileChecksum")
		val signedUploadUri = kwargs.getString("signedUploadUri")
		val modelUri = kwargs.getString("modelUri")
		val modelMethod = BackgroundSyncMethod.valueOf(kwargs.getString("modelMethod"))
		val modelInsertFileBlobNameIntoJsonBodyAt = kwargs.getJSONArray("modelInsertFileBlobNameIntoJsonBodyAt")
		val modelJsonBody = kwargs.getJSONObject("modelJsonBody")

		return backgroundSyncManager.enqueueBackgroundFileUpload(fileUri, fileContentType, fileChecksum, signedUploadUri, modelUri, modelMethod, modelInsertFileBlobNameIntoJsonBodyAt, modelJsonBody).toJS()
	}

	fun getBackgroundFileUploadStatus(id: String, callback: Thunk) {
		JalriroApp.singleton.ioThreadPool.submit {
			val status = JalriroApp.singleton.backgroundSyncManager.getBackgroundFileUploadStatus(BackgroundFileUploadId.fromJS(id))
			EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, status.toJS())
			EventLoop.disposeThunk(callback)
		}
	}

	fun forgetBackgroundFileUpload(id: String) {
		JalriroApp.singleton.ioThreadPool.submit {
			JalriroApp.singleton.backgroundSyncManager.forgetBackgroundFileUpload(BackgroundFileUploadId.fromJS(id))
		}
	}

	fun disableBackgroundSyncAndForgetAll() {
		JalriroApp.singleton.ioThreadPool.submit {
			// Workers are cancelled before their entries are forgotten, both within one pool task.
			JalriroApp.singleton.backgroundSyncManager.cancelAllWorkers()
			JalriroApp.singleton.backgroundSyncManager.forgetAllEntries()
		}
	}

	fun deleteEverythingInDatabase() {
		JalriroApp.singleton.ioThreadPool.submit {
			JalriroApp.singleton.backgroundSyncManager.deleteEverythingInDatabase()
		}
	}

	// -- Static helpers ----------------------------------------------------------------------------------------------
	companion object {
		private const val TAG = "EnFileManager"

		/**
		 * Helper method to get access to the /DCIM/Jalriro directory
		 * @return the path to the directory
		 */
		private fun getPathToDCIM(): File {
			return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Jalriro")
		}

		/**
		 * Returns the display name of the file at the given uri, or null if it can't be determined.
		 */
		fun getFilenameFromUri(cR: ContentResolver, uri: Uri): String? {
			try {
				cR.query(uri, null, null, null, null).use { cursor ->
					return if (cursor != null && cursor.count >= 1) {
						// getColumnIndex returns -1 when DISPLAY_NAME is absent. getString then
						// throws, and the catch below returns null.
						val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
						cursor.moveToFirst()
						cursor.getString(index)
					}
					else {
						// null should be returned if the previous conditional fails
						null
					}
				}
			}
			catch (e: Exception) {
				JalriroError.nonfatal(TAG, "An error occurred while querying for a cursor for the given uri", e)
				return null
			}
		}

		/**
		 * Copy a file using URIs. Accepts valid content URIs or local downloads
		 *
		 * @param cR a content resolver to handle ops
		 * @param originalUri local or content URI to be copied
		 * @param copyFile desired file location for copy
		 * @param trigger the trigger to call onto
		 */
		fun copyFileFromUri(cR: ContentResolver, originalUri: Uri, copyFile: File, trigger: Trigger) {
			// getType may return null for URIs with no known type. That null is passed on to the
			// trigger.
			val type = cR.getType(originalUri)

			try {
				// openFileDescriptor may return null, in which case nothing is copied.
				cR.openFileDescriptor(originalUri, "r").use { fdUpload ->
					val fdFinal = fdUpload?.fileDescriptor
					if (fdFinal != null) {
						FileInputStream(fdFinal).use { fis -> FileOutputStream(copyFile).use { fos -> IO.copy(fis, fos) } }

					}
				}
			}
			catch (e: IOException) {
				JalriroError.nonfatal(TAG, "An error occured in copying a file for the creation of a Blob Document", e)
			}

			// pass the copy's location and content type back to the JS side
			trigger.trigger("onUploadDocumentFileSelected", copyFile.toURI().toString(), type)
		}

		/**
		 * Copies the given file from the given location into internal app storage. Once a file
		 * name is found, the result is passed back into JS through Trigger with the copy's
		 * URI and the content type, whether or not the copy succeeded.
		 *
		 * @param cR a content resolver to handle ops
		 * @param uri the file's current location
		 * @param trigger the trigger to call onto
		 */
		@JvmStatic
		fun copyFile(cR: ContentResolver, uri: Uri, trigger: Trigger) {
			// If there is no activity or no display name, nothing is copied and the trigger is
			// never called.
			val activity = EventLoop.getActivity() ?: return
			val fileName = getFilenameFromUri(cR, uri) ?: return

			// only keep the last path segment so the copy stays inside the files directory
			val internalFile = File(activity.filesDir.absolutePath, File(fileName).name)

			copyFileFromUri(cR, uri, internalFile, trigger)
		}

		/**
		 * StatFs runs on the IO scheduler for each subscription, and the result is delivered on
		 * the main thread.
		 */
		@JvmStatic fun getFreeSpace(): Single<Long> {
			return Single.create<Long> { emitter ->
				val stat = StatFs(Environment.getDataDirectory().absolutePath)
				// Both factors are Long, so large volumes do not overflow. For example, 4096-byte
				// blocks × 1,000,000 available blocks = 4,096,000,000 bytes.
				val availableBytes = stat.blockSizeLong * stat.availableBlocksLong
				emitter.onSuccess(availableBytes)
			}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		}
	}
}
