/*
 * Decodes each frame of the camera's live-preview stream into a mutable bitmap, shows it on the
 * camera's surface view, and recycles the frame shown before it on the main thread. Any throwable
 * ends collection and is logged as info telemetry instead of being rethrown, including the
 * cancellation raised by ensureActive.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jalriro.JalriroApp
import com.ricoh360.thetaclient.ThetaRepository
import io.ktor.utils.io.streams.inputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.collectLivePreview(
    repository: ThetaRepository,
    camera: MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera,
) {
    val previewError = runCatching {
        var bitmap: Bitmap? = null
        repository.getLivePreview().collect {
            try {
            // Once the scope is cancelled this throws, which stops collect; the finally block
            // still releases the current frame.
            ensureActive()
            it.inputStream().use { inputStream ->
                val options = BitmapFactory.Options()
                options.inMutable = true
                val bm = BitmapFactory.decodeStream(inputStream, null, options)
                camera.surfaceView.displayPreviewFrame(bm)
                // The old reference is read and replaced in the same main-thread block, which runs
                // only after the new frame has been handed to the view.
                camera.scope.launch(Dispatchers.Main) {
                    // Recycle the previously shown frame once the new one is on screen
                    val oldBitmap = bitmap
                    if (oldBitmap != null && (!oldBitmap.isRecycled)) {
                        oldBitmap.recycle()
                    }
                    bitmap = bm
                }
            }
            } finally {
                // The frame buffer is always released, after its stream (if opened) has been closed.
                it.release()
            }
        }
    }.exceptionOrNull()
    if (previewError != null) {
        JalriroApp.singleton.telemetry.logInfo(
            "MediaCaptureThreeSixtyPrimitive",
            "360 preview job stopped: ${previewError.message}",
        )
    }
}
