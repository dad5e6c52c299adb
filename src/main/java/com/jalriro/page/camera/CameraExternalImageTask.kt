/*
 * Copies each URI that GalleryCompat.processResult returns for the result intent into a new temp
 * file named with a .jpg suffix under the app's files directory. The copying runs on a background
 * thread, and the list of copies is then handed to the callback on the main thread. Each URI is
 * handled on its own, so a failure is logged and skipped, and the list can be shorter than the
 * input. A result code other than RESULT_OK gives an empty list.
 */
package com.jalriro.page.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.jalriro.util.GalleryCompat
import com.jalriro.util.IO
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

class CameraExternalImageTask(activity: Activity, private val resultcode: Int, private val intent: Intent, private val callback: (ArrayList<File>) -> Unit) : AsyncTask<Void, Void, ArrayList<File>>() {
    /**
     * The directory and resolver are captured here, so the constructor parameter itself is not
     * kept as a field.
     */
    private val filesDir = activity.filesDir
    private val contentResolver = activity.contentResolver
    override fun doInBackground(vararg params: Void?): ArrayList<File> {
        val destinationFiles: ArrayList<File> = arrayListOf()
        if (this.resultcode != Activity.RESULT_OK) {
            return destinationFiles
        }
        for (sourceUri in GalleryCompat.processResult(this.intent)) {
            try {
                val inputStream = this.openStreamFromImageURI(sourceUri)
                        ?: throw IOException("InputStream was null for the selected URI: $sourceUri")
                inputStream.use { inputStream ->
                    val destinationFile = File.createTempFile("local-jalriro-", ".jpg", this.filesDir)
                    try {
                        FileOutputStream(destinationFile).use { outputStream ->
                            IO.copy(inputStream, outputStream)
                        }
                    } catch (exception: IOException) {
                        // Deletes the partial copy so that a failed transfer leaves no temp file
                        // behind; the rethrow skips the add below and reaches the outer log.
                        destinationFile.delete()
                        throw exception
                    }
                    destinationFiles.add(destinationFile)
                }
            } catch (exception: IOException) {
                Log.e(TAG, "could not copy file", exception)
            }
        }
        return destinationFiles
    }

    private fun openStreamFromImageURI(uri: Uri): InputStream? {
        return when (uri.scheme) {
            // A URI with no scheme yields null, which the caller turns into an IOException, so
            // that entry is skipped.
            null -> null
            "http", "https" -> {
                val url = URL(uri.toString())
                FirebasePerfUrlConnection.openStream(url)
            }
            else -> this.contentResolver?.openInputStream(uri)
        }
    }

    override fun onPostExecute(result: ArrayList<File>) {
        this.callback(result)
    }

    companion object {
        private const val TAG = "CameraExternalImageTask"
    }
}
