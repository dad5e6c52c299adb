/*
 * Classifies a video file as Good or Broken by reading its height, width and MIME type through
 * MediaMetadataRetriever. A missing value counts as Broken. So does a data source that throws
 * IllegalArgumentException or SecurityException, and those two exceptions are reported as
 * nonfatal.
 */
package com.jalriro.page.camera

import android.media.MediaMetadataRetriever
import com.jalriro.util.JalriroError
import java.io.File

class VideoHelp {
    companion object {
        /**
         * Check the state of a video file using MediaMetadataRetriever.
         */
        fun statusForVideoWithFile(file: File): VideoStatus {
            val retriever = MediaMetadataRetriever()
            // Starts as Good, and only a null metadata value or one of the caught exceptions
            // downgrades it.
            var status = VideoStatus.Good
            try {
                retriever.setDataSource(file.getAbsolutePath())
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                // Values are checked only for presence and are not parsed, so a height of "0"
                // still counts as Good.
                if (height == null || width == null || mimeType == null) {
                    status = VideoStatus.Broken
                }
            } catch (e: IllegalArgumentException) {
                JalriroError.nonfatal("VideoHelp", "IllegalArgumentException in statusForVideoWithFile", e)
                status = VideoStatus.Broken
            } catch (e: SecurityException) {
                JalriroError.nonfatal("VideoHelp", "SecurityException in statusForVideoWithFile", e)
                status = VideoStatus.Broken
            } finally {
                // Runs on every path, including exceptions that are not caught here, so the
                // retriever is always released.
                retriever.release()
            }
            return status
        }
    }
    enum class VideoStatus {
        Good,
        Broken // missing width, height, or MIME type
    }

}
