/*
 * Runs in the background to turn a gallery result intent into local copies of the picked media.
 * GalleryCompat.processResult yields URIs, labelled keeps only those whose MIME type names an
 * image or video, and copyFiles streams each one into a temp file under filesDir, then validates
 * it, copies exif for photos and checks video size. Failure flags set during doInBackground are
 * read by onPostExecute to choose which Deferred on the callback to resolve. A corrupt or
 * oversized file deletes every file copied so far and stops the loop.
 */
package com.jalriro.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.page.camera.PictureHelp
import com.jalriro.page.camera.VideoHelp
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * The goal of this class is to handle the barrage of logic required to restrict gallery selection
 * and appropriately handle the user-selected values (valid or not) and emit the appropriate
 * files/errors up the ladder to the UI layer.
 */
class GalleryMediaExternalTask(
        activity: Activity,
        private val intent: Intent,
        private val callback: GalleryMediaSavedCallback
): AsyncTask<Void, Void, ArrayList<GalleryMediaExternalTask.LabelledFile>>() {

    private val contentResolver = activity.contentResolver
    private val filesDir = activity.filesDir
    private var fileTooLarge = false
    private var pictureCorrupt = false
    private var videoCorrupt = false

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes; only video files are checked against it.
     */
    private val MAX_BYTES = 500 * 1024 * 1024

    private val PREFIX = "local-gallery-"
    private val PHOTO_TYPE = "image"
    private val VIDEO_TYPE = "video"
    private val PHOTO_SUFFIX = ".jpg"
    private val VIDEO_SUFFIX = ".mp4"

    data class LabelledUri(val uri: Uri, val type: String)
    data class LabelledFile(val file: File, val type: String)

    interface GalleryMediaSavedCallback {
        /**
         * Resolved only when at least one file was saved and no failure flag was set.
         */
        val onGalleryMediaSaved: Deferred<ArrayList<LabelledFile>>
        // Resolved with the resource id of the error message String resource
        val onError: Deferred<Int>
    }

    /**
     * A URI without a scheme yields null, http and https are fetched over the network through the
     * Firebase Performance wrapper, and anything else, such as content or file URIs, goes through
     * the content resolver.
     */
    private fun openStreamFromMediaURI(selectedMedia: Uri): InputStream? {
        return when (selectedMedia.scheme) {
            null -> null
            "http", "https" -> FirebasePerfUrlConnection.openStream(URL(selectedMedia.toString()))
            else -> contentResolver.openInputStream(selectedMedia)
        }
    }

    private fun copyFiles(selectedMediaEntries: List<LabelledUri>): ArrayList<LabelledFile> {
        val filesSaved = ArrayList<LabelledFile>()
        for (uri in selectedMediaEntries) {
            // labelled only produces image or video labels, so the else branch falls back to .jpg.
            val suffix = when(uri.type) {
                PHOTO_TYPE -> PHOTO_SUFFIX
                VIDEO_TYPE -> VIDEO_SUFFIX
                else -> PHOTO_SUFFIX
            }
            val file: File
            try {
                file = File.createTempFile(PREFIX, suffix, filesDir)
                val inputStream = openStreamFromMediaURI(uri.uri)
                if (inputStream == null) {
                    JalriroApp.singleton.telemetry.logInfo(TAG, "InputStream was null for the selected URI: $uri")
                    // A missing stream skips only this entry; the remaining selections are still
                    // copied.
                    continue
                }
                inputStream.use { input ->
                    FileOutputStream(file).use { output ->
                        IO.copy(input, output)
                    }
                }
            } catch (e: IOException) {
                JalriroApp.singleton.telemetry.logError(TAG, e)
                // An IOException from creating, opening or copying skips this entry without
                // setting any flag, so if every entry fails here the list is empty.
                continue
            }
            try {
                // Anything not labelled as a photo is validated as a video.
                val status = if (uri.type == PHOTO_TYPE) {
                    PictureHelp.statusForImageWithFile(file)
                } else {
                    VideoHelp.statusForVideoWithFile(file)
                }

                // The status comes from either helper, so it is compared with both Good values; a
                // picture status never equals VideoStatus.Good, so whichever helper produced it
                // decides.
                if (status != PictureHelp.PictureStatus.Good && status != VideoHelp.VideoStatus.Good) {
                    val contentType = if (uri.type == PHOTO_TYPE) {
                        pictureCorrupt = true
                        "Picture"
                    } else {
                        videoCorrupt = true
                        "Video"
                    }
                    JalriroApp.singleton.telemetry.logInfo(TAG, "$contentType from Gallery was bad")
                    file.delete()
                    // Earlier copies are removed too, so a bad item aborts the whole selection;
                    // onPostExecute then reports the flag rather than the returned list.
                    filesSaved.forEach { it.file.delete() }
                    return filesSaved
                }
            } catch (e: Exception) {
                val contentType = if (uri.type == PHOTO_TYPE) {
                    "picture"
                } else {
                    "video"
                }
                // A validation exception is only logged; the file is kept and processing
                // continues.
                JalriroApp.singleton.telemetry.logError(TAG, "Error when validating $contentType for EN-738", e)
            }

            try {
                if (uri.type == PHOTO_TYPE && file.path.isNotEmpty()) {
                    // The file's own path is the source, so exif is read from and written back to
                    // the same file.
                    IO.copyExif(file.path, file)
                }
            } catch (e: IOException) {
                JalriroApp.singleton.telemetry.logError(TAG, "Error when copying exif", e)
            } finally {
                // Bail early if one of the files is too large
                if (uri.type == VIDEO_TYPE && file.length() > MAX_BYTES) {
                    // This runs in finally, so the size check and the add happen even when the
                    // exif copy fails; a 600 MiB video exceeds the limit, sets the flag and
                    // discards everything.
                    fileTooLarge = true
                    file.delete()
                    filesSaved.forEach { it.file.delete() }
                    return filesSaved
                }
                filesSaved.add(LabelledFile(file, uri.type))
            }
        }
        return filesSaved
    }

    override fun doInBackground(vararg params: Void?): ArrayList<LabelledFile> {
        // Flags start false for each run so that onPostExecute only reflects failures from this
        // copy.
        fileTooLarge = false
        pictureCorrupt = false
        videoCorrupt = false
        return copyFiles(labelled(GalleryCompat.processResult(intent)))
    }

    /**
     * Errors are checked in priority order: corrupt picture, corrupt video, oversized video, then
     * an empty result; for example, if every stream is null the list is empty and the generic save
     * error is sent.
     */
    override fun onPostExecute(files: ArrayList<LabelledFile>) {
        if (pictureCorrupt) {
            callback.onError.resolve(R.string.picture_upload_corrupt)
        } else if (videoCorrupt) {
            callback.onError.resolve(R.string.video_upload_corrupt)
        } else if (fileTooLarge) {
            callback.onError.resolve(R.string.error_video_too_large)
        } else if (files.size == 0) {
            callback.onError.resolve(R.string.error_gallery_media_save_message)
        } else {
            callback.onGalleryMediaSaved.resolve(files)
        }
    }

    /**
     * URIs whose type is unknown, or whose type contains neither "image" nor "video", are dropped;
     * the match is a substring, so "image/png" becomes a photo.
     */
    private fun labelled(uris: List<Uri>): List<LabelledUri> {
        return uris.mapNotNull { uri ->
            contentResolver.getType(uri)?.let {
                return@let when {
                    it.contains("image") -> LabelledUri(uri, PHOTO_TYPE)
                    it.contains("video") -> LabelledUri(uri, VIDEO_TYPE)
                    else -> null
                }
            }
        }
    }

    companion object {
        private const val TAG = "MediaExternalTask"
    }

}
