/*
 * Writes a scan's data and side files into its folder, then either zips the folder on a background
 * thread or reports the unzipped folder as the result. writeArkitData streams device metadata, the
 * optional arrays and every non-null frame into a caller-given stream. It reports progress in
 * whole percents, and reports write failures through status code 54 and the listener instead of
 * throwing. prepareScanForZipping must run after the scan files exist: it writes config.json
 * first, which getZipFile requires, and then zips or reports the folder. Both paths end with
 * CUBICAPTURE_FINISHED. The CubiCapture reference is weak, so its version fields are left out once
 * it has been cleared.
 */
package cubi.casa.cubicapture

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonWriter
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray

/**
 * All three constructor values may be null; each use goes through a safe call, so a null status
 * sink or listener only silences those reports.
 */
class Zipping(
    private val cubiCapture: WeakReference<CubiCapture>?,
    private val statusUpdate: StatusUpdate?,
    private val mCallback: ZippingListener?
) {
    /**
     * ZIPPING_DONE is delivered from the thread started in prepareScanForZipping, while
     * FAILED_TO_WRITE_SCAN_DATA comes from whichever thread called writeArkitData.
     */
    interface ZippingListener {
        fun onZippingUpdate(update: ZippingUpdate)
    }

    /**
     * Serialized as config.json; each field holds a path relative to the scan folder, or an empty
     * string where no file is named.
     */
    data class ConfigData(
        @SerializedName("suite") val suite: String,
        @SerializedName("arKit") val arKit: String,
        @SerializedName("video") val video: String,
        @SerializedName("address") val address: String,
        @SerializedName("feedback") val feedback: String,
        @SerializedName("scanLog") val scanLog: String
    )

    /**
     * Streams one JSON object into out and closes it. An IOException, also one that Gson wraps
     * in a JsonIOException, is reported through status code 54 and the listener instead of being
     * thrown.
     */
    fun writeArkitData(
        out: OutputStream,
        frames: Array<FrameData?>,
        autoZipping: Boolean,
        appContext: Context,
        phoneMarketName: String,
        locationPointsArray: JSONArray?,
        totalFrames: Int,
        dataVersion: Int,
        feedbackItems: List<FeedbackEvent>?,
        trueNorth: TrueNorth,
        locationServicesIsOn: String,
        scanLogs: List<LogEntry>?,
        propertyType: PropertyType,
        gyroData: JSONArray?,
        accelerometerData: JSONArray?,
        capturedPhotos: List<CapturedPhotoData>?,
        scanDate: String,
        orientation: String,
        percentageCallback: (progress: Int) -> Unit
    ) {
        val createdByProperty = "Android"
        val phoneModel = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
        /**
         * The API level as a decimal string, for example "33".
         */
        val phoneOS = android.os.Build.VERSION.SDK_INT.toString()
        val appName =
            appContext.applicationInfo.loadLabel(appContext.packageManager).toString()
        val gson = Gson()

        try {
            // The writer wraps out, so closing it at the end of the try also closes out.
            val jsonWriter = JsonWriter(OutputStreamWriter(out, "UTF-8"))
            jsonWriter.setIndent("  ")

            jsonWriter.beginObject()
            jsonWriter.name("phoneModel").value(phoneModel)
            jsonWriter.name("phoneMarketName").value(phoneMarketName)
            jsonWriter.name("sdkVersion").value("3.1.3")
            jsonWriter.name("appName").value(appName)
            jsonWriter.name("osVersion").value(phoneOS)
            jsonWriter.name("platform").value(createdByProperty)
            // Written as a JSON number, while osVersion above is a string.
            jsonWriter.name("dataVersion").value(dataVersion.toLong())
            // If the weak reference is null or cleared, or the value is null, the key is omitted
            // rather than written as null.
            cubiCapture?.get()?.appVersion?.let { jsonWriter.name("appVersion").value(it) }
            cubiCapture?.get()?.appBuild?.let { jsonWriter.name("appBuild").value(it.toLong()) }
            jsonWriter.name("propertyType").value(propertyType.valueForJson)
            jsonWriter.name("scanDate").value(scanDate)
            jsonWriter.name("orientation").value(orientation)
            jsonWriter.name("captureTech").value("Android")

            val captureOptions = getCaptureOptions(trueNorth)
            val permissions = getPermissionsObject(appContext, trueNorth)
            // jsonValue inserts the text as it is; the four-space indentation from toString(4)
            // stays inside it and does not follow the writer's two-space indent.
            jsonWriter.name("captureOptions").jsonValue(captureOptions.toString(4))
            jsonWriter.name("permissions").jsonValue(permissions.toString(4))

            jsonWriter.name("locationServices").value(locationServicesIsOn)

            // Each optional list adds its key only when it is non-null; an empty list still writes
            // an empty array.
            feedbackItems?.let {
                jsonWriter.name("feedbackItems")
                jsonWriter.beginArray()
                feedbackItems.forEach { feedbackEvent ->
                    gson.toJson(feedbackEvent, FeedbackEvent::class.java, jsonWriter)
                }
                jsonWriter.endArray()
            }

            scanLogs?.let {
                jsonWriter.name("logEntries")
                jsonWriter.beginArray()
                scanLogs.forEach { scanLogEntry ->
                    gson.toJson(scanLogEntry, LogEntry::class.java, jsonWriter)
                }
                jsonWriter.endArray()
            }

            locationPointsArray?.let {
                jsonWriter.name("locationPoints").jsonValue(locationPointsArray.toString(4))
            }
            gyroData?.let {
                jsonWriter.name("gyroData").jsonValue(gyroData.toString(4))
            }
            accelerometerData?.let {
                jsonWriter.name("accelerometerData").jsonValue(accelerometerData.toString(4))
            }
            capturedPhotos?.let {
                jsonWriter.name("capturedPhotos")
                jsonWriter.beginArray()
                capturedPhotos.forEach { capturedPhoto ->
                    gson.toJson(capturedPhoto, CapturedPhotoData::class.java, jsonWriter)
                }
                jsonWriter.endArray()
            }

            jsonWriter.name("frames")
            jsonWriter.beginArray()
            // Kept as a Double so that dividing by totalFrames is not integer division.
            var savedFramesCount = 0.0
            var previousCompletion = 0
            // Null slots are skipped and not counted, so with nulls present the progress can stop
            // below 100.
            frames.forEach { frameData ->
                if (frameData != null) {
                    gson.toJson(frameData, FrameData::class.java, jsonWriter)
                    savedFramesCount++
                    val completion = savedFramesCount / totalFrames * 100
                    // Fires only once completion reaches at least one percent above the last
                    // report; with totalFrames 50, each frame adds 2 and every frame reports.
                    if (completion >= previousCompletion + 1) {
                        previousCompletion = completion.toInt()

                        // With auto zipping the last percent is left for the zipping step
                        if (previousCompletion <= when (autoZipping) {
                                true -> 99
                                else -> 100
                            }) {
                            percentageCallback(previousCompletion)
                        }
                    }
                }
            }
            jsonWriter.endArray()
            jsonWriter.endObject()
            jsonWriter.close()
        } catch (e: Exception) {
            // Any other exception is rethrown, leaving out unclosed.
            if (e !is IOException && e !is JsonIOException) throw e
            // out is closed directly because the writer may not have been created; a failure to
            // close is ignored so that the status and listener reports still go out.
            try {
                out.close()
            } catch (closeEx: IOException) {
            }
            statusUpdate?.sendStatusUpdate(54, "Writing of scan data failed: $e", LogLevel.ERROR)
            mCallback?.onZippingUpdate(ZippingUpdate.FAILED_TO_WRITE_SCAN_DATA)
        }
    }

    /**
     * Does nothing without a log; otherwise pretty-printed Gson output replaces any existing
     * photo_capturer.json, which getZipFile adds to the zip when present.
     */
    fun writePhotoCapturerLogs(
        scanFilesPath: File?,
        photoCaptureLog: CCPhotoCaptureLog?
    ) {
        if (photoCaptureLog == null) {
            return
        }

        val photoCapturerJson = File("$scanFilesPath/photo_capturer.json")
        photoCapturerJson.createNewFile()
        val gson = GsonBuilder().setPrettyPrinting().create()
        val jsonString = gson.toJson(photoCaptureLog)
        photoCapturerJson.writeText(jsonString)
    }

    /**
     * config.json is written on both paths, because getZipFile returns null without it.
     */
    fun prepareScanForZipping(scanFolder: File, autoZipping: Boolean) {
        writeConfigJson(scanFolder)

        if (autoZipping) {
            statusUpdate?.sendStatusUpdate(
                StatusCode.SAVING_FINISHED_ZIPPING
            )
            // Zipping runs on its own thread so the caller returns at once; all later status and
            // file reports on this path come from that thread.
            Thread(Runnable {
                zipFiles(scanFolder.path)
            }).start()
        } else {
            statusUpdate?.sendStatusUpdate(
                StatusCode.SAVING_FINISHED
            )
            statusUpdate?.sendStatusUpdate(
                6, "Scan folder: " + scanFolder.path, LogLevel.INFO
            )

            // Slot 1 carries the scan folder; zipFiles uses slot 2 for the zip itself.
            statusUpdate?.sendFile(1, scanFolder)

            statusUpdate?.sendStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
        }
    }

    private fun writeConfigJson(scanFilesPath: File) {
        val configJson = File("$scanFilesPath/config.json")
        // createNewFile leaves an existing file in place, and writeText then overwrites its
        // contents.
        configJson.createNewFile()
        val configData = ConfigData(
            suite = "",
            arKit = "./arkitData.json",
            video = "./video.mp4",
            address = "",
            feedback = "./feedback.json",
            scanLog = "./scanLog.json",
        )
        val gson = GsonBuilder().setPrettyPrinting().create()
        val jsonString = gson.toJson(configData)
        configJson.writeText(jsonString)
    }

    private fun zipFiles(scanFilesPathString: String) {
        val zipFile = getZipFile(scanFilesPathString)
        if (zipFile != null) {
            statusUpdate?.sendStatusUpdate(
                6, "Scan folder: $scanFilesPathString", LogLevel.INFO
            )

            statusUpdate?.sendStatusUpdate(7, "Zipping is done. Zip file: " + zipFile.path, LogLevel.INFO)

            // The listener hears only about success; a failed zip is reported through status codes
            // alone.
            mCallback?.onZippingUpdate(ZippingUpdate.ZIPPING_DONE)

            statusUpdate?.sendFile(1, File(scanFilesPathString))
            statusUpdate?.sendFile(2, zipFile)
        } else {
            statusUpdate?.sendStatusUpdate(
                StatusCode.ZIPPING_FAILED
            )
            statusUpdate?.sendStatusUpdate(
                6, "Scan folder: $scanFilesPathString", LogLevel.INFO
            )
            statusUpdate?.sendFile(1, File(scanFilesPathString))
        }
        // Sent after both the success and the failure branch.
        statusUpdate?.sendStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
    }

    /**
     * Returns null when arkitData.json, config.json or video.mp4 is missing, when the zip cannot be
     * created, or when any exception occurs while writing. The zip goes inside the scanned folder
     * under a random name.
     */
    fun getZipFile(path: String): File? {
        // A random UUID name gives each call a new file, so earlier zips in the same folder are
        // not overwritten.
        val zipFileString = "$path/${UUID.randomUUID()}.zip"
        val fileList = mutableListOf<String>()
        fileList.add("$path/arkitData.json")
        fileList.add("$path/config.json")
        fileList.add("$path/video.mp4")

        // These are added only if they exist, so only the three files above can make the zip fail
        // for being missing.
        val possibleFiles = listOf(
            "$path/intrinsics.json",
            "$path/allDepthFrames.bin",
            "$path/feedback.json",
            "$path/feedbackData.json",
            "$path/scanLog.json",
            "$path/photo_capturer.json",
        )
        possibleFiles.forEach { filePath ->
            val file = File(filePath)
            if (file.exists()) {
                fileList.add(filePath)
            }
        }

        // listFiles returns null when path is not a readable directory, which adds no photos; the
        // match is on ".jpg" anywhere in the absolute path.
        val photos = File(path).listFiles()?.filter {
            it.isFile && it.absolutePath.contains(".jpg")
        }
        photos?.forEach { photo -> fileList.add(photo.toString()) }

        // This check runs before the zip file is created, so a missing required file leaves
        // nothing on disk.
        fileList.forEach { filePath ->
            val unzippedFile = File(filePath)
            if (!unzippedFile.exists()) {
                return null

            }
        }

        // A 6 KiB size is shared by the input buffering and the copy array.
        val bufferSize = 6 * 1024

        // A zip that cannot be created returns null, as a failed write does.
        val fileOutputStream = try {
            FileOutputStream(zipFileString)
        } catch (e: IOException) {
            return null
        }
        val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
        val zipOutputStream = ZipOutputStream(bufferedOutputStream)
        val data = ByteArray(bufferSize)

        return try {
            for (i in fileList.indices) {
                val fileInputStream = FileInputStream(fileList[i])
                val originIn = BufferedInputStream(fileInputStream, bufferSize)
                // The entry name is the text after the last "/", so every file sits at the root of
                // the zip.
                val entry = ZipEntry(
                    fileList[i].substring(
                        fileList[i].lastIndexOf(
                            "/"
                        ) + 1
                    )
                )
                zipOutputStream.putNextEntry(entry)
                while (originIn.available() > 0) {
                    val bytesRead = originIn.read(data, 0, bufferSize)
                    zipOutputStream.write(data, 0, bytesRead)
                }
                originIn.close()
            }
            // Closing the zip stream writes the archive's central directory and closes the file
            // stream beneath it; the file is returned only after that.
            zipOutputStream.close()

            File(zipFileString)
        } catch (e: Exception) {
            e.printStackTrace()
            // Only the raw file stream is closed here, and a close error is ignored so that null
            // is still returned.
            try {
                fileOutputStream.close()
            } catch (closeEx: IOException) {
            }
            null
        }
    }
}
