/*
 * Fetches a picture from a URL with a Ktor client that exists only for this call. On a success
 * status, the bytes go to CameraPictureTask, and its result reaches the caller through
 * PictureUploadCallback. On any other status, it logs diagnostics and calls pictureFailure with a
 * fixed message.
 */
package com.jalriro.page.vdom.primitive

import android.net.Uri
import com.jalriro.JalriroApp
import com.jalriro.page.camera.CameraPictureTask
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

internal suspend fun downloadAndUploadPicture(
    camera: MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera,
    fileUrl: String,
    copyToExternalStorage: Boolean,
    pictureSuccess: (Uri) -> Unit,
    pictureFailure: (String) -> Unit,
) {
    // use closes the client when the block ends, including when get or body throws, and those
    // exceptions propagate to the caller.
    HttpClient().use { client ->
        val response = client.get(fileUrl)
        // On a failed status the failure callback runs; telemetry also records the status code and
        // response body.
        if (response.status.isSuccess()) {
            val bytes = response.call.body<ByteArray>()
            CameraPictureTask(
                PictureUploadCallback(pictureSuccess, pictureFailure, fileUrl),
                camera.surfaceView.context,
                copyToExternalStorage,
                0,
                false,
                camera.currentLocation,
                true
            ).execute(bytes)
        } else {
            JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 Download Issue")
            JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "Status: ${response.status.value}")
            // The body is read as text only on this failure path, and it is logged under the same
            // "Status:" label as the numeric code.
            JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "Status: ${response.bodyAsText()}")
            JalriroApp.singleton.telemetry.logError("MediaCaptureThreeSixtyPrimitive", Error("360 Download Failed"))
            pictureFailure("360 Download Failed")
        }
    }
}
