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
