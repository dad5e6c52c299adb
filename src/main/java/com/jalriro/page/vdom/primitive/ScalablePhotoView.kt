/*
 * Shows a zoomable picture loaded in the background, with an optional loading view displayed until
 * it arrives. Setting photo or the zoom range submits a loader task to the app's UI thread pool.
 * Each submission bumps a token, so only the newest result is applied. The reference-counted
 * bitmap that result yields replaces and releases the previous one. Taps, scales and scrolls are
 * passed straight to the inner ImageViewTouch.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalriro.JalriroApp
import com.jalriro.imagezoom.ImageViewTouch
import com.jalriro.model.picture.Picture
import com.jalriro.model.picture.bitmap.RefBitmap
import com.jalriro.page.internal.pictureviewer.PictureViewerTask
import com.jalriro.page.vdom.render.CallbackHandle
import java.io.File
import java.util.concurrent.Future

internal class ScalablePhotoView(context: Context) : FrameLayout(context) {
    private var hasPhotoLoaded = false
    private val thumbnail: ImageViewTouch
    var loadingIndicator: View? = null
        set(value) {
            // The old indicator is removed before the new one is added at full size, and
            // visibility is then reapplied so the new view follows the load state.
            field?.let(::removeView)
            field = value
            value?.let { addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            updateVisibility()
        }

    var imageFailureCallback: CallbackHandle? = null
    var photo: Picture? = null
        set(value) {
            // Reassigning the same picture marks it as loaded and shows the image; a different
            // picture hides the image until its task completes.
            hasPhotoLoaded = field == value
            field = value
            updateVisibility()
            submitTask()
        }

    private var pendingTaskToken = 0
    private var minZoom = 0.3f
    private var maxZoom = 3f
    private var refBitmap: RefBitmap? = null
    private var pendingTask: Future<*>? = null

    init {
        thumbnail = ImageViewTouch(context)
        addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun handleSingleTapConfirmedEvent(e: MotionEvent?) {
        thumbnail.onTouchEvent(e)
    }

    fun setSingleTapListener(l: CallbackHandle?) {
        // A listener is installed even for a null handle, in which case taps do nothing.
        thumbnail.setSingleTapListener {
            if (l != null)
                l.call()
        }
    }

    fun handleScaleEvent(detector: ScaleGestureDetector) {
        thumbnail.handleScaleEvent(detector)
    }

    fun handleScrollEvent(distanceX: Float, distanceY: Float) {
        thumbnail.handleScroll(distanceX, distanceY)
    }

    fun updateZoomRange(minZoom: Float, maxZoom: Float) {
        this.minZoom = minZoom
        this.maxZoom = maxZoom
        submitTask()
    }

    private fun updateVisibility() {
        if (hasPhotoLoaded) {
            thumbnail.visibility = VISIBLE
            loadingIndicator?.visibility = View.GONE
        } else {
            thumbnail.visibility = View.GONE
            loadingIndicator?.visibility = View.VISIBLE
        }
    }

    private fun submitTask() {
        // The token is incremented before the null check as well, so clearing the photo also
        // invalidates any result still in flight.
        val token = ++pendingTaskToken

        // With no picture, as after destroy, the pending load is cancelled and the held bitmap is
        // released.
        if (photo == null) {
            pendingTask?.cancel(true)
            thumbnail.setImageBitmap(null)
            refBitmap?.decrement()
            refBitmap = null
            return
        }

        val task = PictureViewerTask(context, photo, 0, object : PictureViewerTask.OnPictureViewerDone {
            override fun onPictureViewerDone(rbm: RefBitmap?, cachedFile: File?) {

                // A newer task has been submitted; drop this result
                if (token != pendingTaskToken) {
                    rbm?.decrement()
                    return
                }

                // A null bitmap counts as a failure: the loading view stays visible and the
                // failure callback fires.
                if (rbm == null) {
                    hasPhotoLoaded = false
                    this@ScalablePhotoView.imageFailureCallback?.call()
                } else {
                    thumbnail.setImageBitmap(rbm.bitmap, Matrix(), minZoom, maxZoom)
                    hasPhotoLoaded = true
                }

                updateVisibility()
                // The previously held bitmap is released only after the new result has been
                // applied to the image.
                this@ScalablePhotoView.refBitmap?.decrement()
                this@ScalablePhotoView.refBitmap = rbm
            }
        })

        // Any earlier load is cancelled with interruption; if its callback still runs, the token
        // check discards the result.
        pendingTask?.cancel(true)
        pendingTask = JalriroApp.singleton.uiThreadPool.submit(task)
    }
}
