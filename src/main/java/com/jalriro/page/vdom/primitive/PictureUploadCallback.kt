/*
 * Adapts CameraPictureTask's saved-picture callback to two lambdas: a Good result sends its Uri to
 * pictureSuccess, and anything else, including null, goes to pictureFailure.
 */
package com.jalriro.page.vdom.primitive

import android.net.Uri
import com.jalriro.page.camera.CameraPictureTask
import com.jalriro.page.camera.PictureHelp
import com.jalriro.page.camera.PictureResult

internal class PictureUploadCallback(
    private val pictureSuccess: (Uri) -> Unit,
    private val pictureFailure: (String) -> Unit,
    private val fileUrl: String
): CameraPictureTask.PictureSavedCallback {
    override fun onPictureSaved(result: PictureResult?) {
        if (result != null && result.status == PictureHelp.PictureStatus.Good)
            pictureSuccess(result.uri)
        else
            onError()
    }
    override fun onError() {
        // The failure lambda receives the file URL here, not a message text.
        pictureFailure(fileUrl)
    }
}
