/*
 * Shows a picture in a zoomable view with a resizable crop rectangle over it, and serves crop,
 * rotate and reset requests that arrive as vdom props. Each render passes the next props to a
 * composite of reconcilers: a picture change starts an async load, a placeholder change sets a
 * drawable, and a change in the requests list empties that list and runs each request. Results are
 * appended to the responses list and pushed back from native. A token counter and the one held
 * RefBitmap tie async loads to the current state, so stale results are released and destroy
 * discards pending work.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.imagezoom.CroppableImageViewTouch
import com.jalriro.imagezoom.ImageViewTouchBase
import com.jalriro.model.picture.Picture
import com.jalriro.model.picture.bitmap.RefBitmap
import com.jalriro.page.internal.pictureviewer.PictureCompressTask
import com.jalriro.page.internal.pictureviewer.PictureViewerTask
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ListJsonCodec
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.pictureJsonCodec
import com.jalriro.page.vdom.ui.Placeholder
import com.jalriro.ui.EnResizableRectangleView
import java.util.concurrent.Future
import kotlin.collections.emptyList
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.json.JSONObject

class CroppableImagePrimitive(val orchestrator: Orchestrator) : Primitive() {

    override val rootView: View by lazy {
        LayoutInflater.from(orchestrator.context).inflate(R.layout.primitive_croppable_image, null)
    }

    private val cropView: CroppableImageViewTouch by lazy {
        rootView.findViewById<CroppableImageViewTouch>(R.id.crop_primitive_image).apply {
            setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        }
    }

    private val placeHolder: ImageView by lazy {
        rootView.findViewById<ImageView>(R.id.crop_primitive_placeholder)
    }

    private val rectangleView: EnResizableRectangleView by lazy {
        rootView.findViewById<EnResizableRectangleView>(R.id.crop_primitive_rectangle)
    }

    /**
     * Sizes the rectangle from the view's current width, height and the bitmap aspect ratio, then
     * zooms the image to the rectangle's initial scale. It is only called once a new bitmap has
     * been set.
     */
    private fun setupCropRect(aspectRatio: Float) {
        rectangleView.setupScale(cropView.width, cropView.height, aspectRatio)
        rectangleView.setupCropView(cropView)
        cropView.zoomTo(rectangleView.initScale, 1f)
    }

    /**
     * Any change to this list runs processAllRequests, which clears the list itself through
     * updateFromNative.
     */
    private val requests = OnValueChangeReconciliation(
        "requests",
        "onRequestsChange",
        ListJsonCodec(CroppableImageRequest),
        emptyList()
    ) { processAllRequests() }

    /**
     * Has no change handler; entries are only appended through addResponse.
     */
    private val responses = OnValueChangeReconciliation(
        "responses",
        "onResponsesChange",
        ListJsonCodec(CroppableImageResponse),
        emptyList()
    ) {}

    /**
     * Crop, rotate and reset read this reconciler's content to get the current picture.
     */
    internal val pictureRecon: AtKeyReconciler<Picture?> = AtKeyReconciler(
        "pictureJSON",
        ValueReconciler(
            NullableJsonCodec(pictureJsonCodec),
            null
        )
    )

    private val recons = CompositeReconciliation(
        ImperativeReconciliation(pictureRecon) { loadPicture(it) },

        ImperativeReconciliation(
            AtKeyReconciler(
                "placeholder",
                ValueReconciler(NullableJsonDecoder(Placeholder.decoder), null)
            )
        ) {
            placeHolder.setImageDrawable(it?.getDrawable(orchestrator.context))
        },

        responses,
        requests
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        recons.render(renderPass, next)
    }

    /**
     * Each load and each destroy increments this counter. A load callback whose captured token no
     * longer matches knows its result is stale.
     */
    private var pendingTaskToken = 0
    private var pendingTask: Future<*>? = null

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
        // Invalidates any in-flight load, so its callback releases its bitmap instead of showing
        // it.
        pendingTaskToken++
        pendingTask?.cancel(true)
        pendingTask = null
        cropView.setImageBitmap(null)
        refBitmap?.decrement()
        refBitmap = null
    }

    private var refBitmap: RefBitmap? = null

    /**
     * onFinished runs once per completed task on every path, whether the result is null, stale or
     * shown. rotate and reset rely on this to send their done response.
     */
    private fun loadPicture(picture: Picture?, onFinished: (() -> Unit)? = null) {
        val token = ++pendingTaskToken
        pendingTask?.cancel(true)

        if (picture == null) {
            cropView.setImageBitmap(null)
            cropView.visibility = View.INVISIBLE
            placeHolder.visibility = View.VISIBLE
        } else {
            val task = PictureViewerTask(
                orchestrator.context, picture, rotation
            ) { result, _ ->
                if (result == null) {
                    onFinished?.invoke()
                } else if (token != pendingTaskToken) {
                    // No one will keep this stale bitmap, so its reference is dropped here.
                    result.decrement()
                    onFinished?.invoke()
                } else {
                    cropView.setImageBitmap(result.bitmap)
                    cropView.visibility = View.VISIBLE
                    placeHolder.visibility = View.GONE
                    // For example, a 4000x3000 result gives a ratio of 1.333 for the crop
                    // rectangle.
                    val ratio = result.bitmap.width.toFloat() / result.bitmap.height.toFloat()
                    setupCropRect(ratio)
                    // refBitmap owns one reference. The old one is released only after the view
                    // has switched to the new bitmap.
                    refBitmap?.decrement()
                    refBitmap = result
                    onFinished?.invoke()
                }
            }
            pendingTask = JalriroApp.singleton.uiThreadPool.submit(task)
        }

    }

    /**
     * Rotation in degrees passed to PictureViewerTask. rotate cycles it through 0, 90, 180 and
     * 270.
     */
    private var rotation = 0

    private fun crop(requestId: String) {

        val bitmap = refBitmap?.bitmap
        if (bitmap == null) {
            addResponse(CroppableImageResponse.CropFailure(requestId, "bitmap is null"))
            return
        }

        val picture = pictureRecon.content
        if (picture == null) {
            addResponse(
                CroppableImageResponse.CropFailure(
                    requestId,
                    "`pictureJSON` is null"
                )
            )
            return
        }

        val bitmapRect = cropView.bitmapRect
        if (bitmapRect == null) {
            addResponse(
                CroppableImageResponse.CropFailure(
                    requestId,
                    "ImageViewTouch returned a null bitmaprect"
                )
            )
            return
        }
        val cropRect = rectangleView.cropRect
        val zoom = cropView.viewScale

        // Maps the crop rectangle from view coordinates to bitmap pixels. Edges outside the
        // displayed bitmap are clamped to it. Example: bitmap left 100, crop left 150, zoom 2
        // gives left (150-100)/2 = 25. If crop right is 900 and bitmap right is 700, right becomes
        // (700-100)/2 = 300.
        val rect = RectF(
            max(0f, cropRect.left - bitmapRect.left) / zoom,
            max(0f, cropRect.top - bitmapRect.top) / zoom,
            (min(bitmapRect.right, cropRect.right) - bitmapRect.left) / zoom,
            (min(bitmapRect.bottom, cropRect.bottom) - bitmapRect.top) / zoom
        )

        // Keep the crop origin inside the bitmap bounds
        val height = bitmap.height
        val width = bitmap.width
        // Example: with height 1000, a top of 999.6 becomes 998. After rounding, the origin stays
        // inside the bitmap.
        rect.top = min(rect.top, (height - 2).toFloat())
        rect.left = min(rect.left, (width - 2).toFloat())
        // Bitmap.createBitmap throws if x+width exceeds the source width, so each size is capped
        // at the space left past the origin and kept at least 1. Example: width 800, left 700,
        // rect width 150 gives min(100, 150) = 100.
        val cropped = Bitmap.createBitmap(
            bitmap,
            rect.left.roundToInt(),
            rect.top.roundToInt(),
            min(width - rect.left.roundToInt(), max(1, rect.width().roundToInt())),
            min(height - rect.top.roundToInt(), max(1, rect.height().roundToInt()))
        )
        // Compressing and writing the file run on the io pool. The result comes back as a success
        // with the file or as a failure.
        JalriroApp.singleton.ioThreadPool.submit {
            PictureCompressTask(
                orchestrator.context,
                picture.toJSON(),
                RefBitmap(cropped),
                orchestrator.context.filesDir,
                PictureCompressTask.FileFormat.JPG
            ) { file ->
                if (file == null) {
                    addResponse(
                        CroppableImageResponse.CropFailure(
                            requestId,
                            "The file couldn't be saved"
                        )
                    )
                } else {
                    addResponse(CroppableImageResponse.CropSuccess(requestId, file))
                }

            }.execute()
        }

    }

    private fun rotate(requestId: String) {
        val picture = pictureRecon.content

        // Without a picture, no load starts and no response is added.
        if (picture == null) return

        rotation += 90
        if (rotation == 360) rotation = 0
        loadPicture(picture) {
            addResponse(CroppableImageResponse.RotateDone(requestId))
        }
    }

    private fun reset(requestId: String) {
        val picture = pictureRecon.content
        if (picture == null) return
        rotation = 0
        loadPicture(picture) {
            addResponse(CroppableImageResponse.ResetDone(requestId))
        }
    }

    private fun processAllRequests() {
        // Takes a snapshot and clears the list before handling it. The requests are then run in
        // list order.
        val currentContent = requests.currentContent
        requests.updateFromNative(emptyList())

        for (request in currentContent) {
            when (request.type) {
                CroppableImageRequest.Type.Crop -> crop(request.requestId)
                CroppableImageRequest.Type.Reset -> reset(request.requestId)
                CroppableImageRequest.Type.Rotate -> rotate(request.requestId)
            }
        }
    }

    /**
     * Appends to a copy of the current list, so earlier responses stay in place in arrival order.
     */
    private fun addResponse(res: CroppableImageResponse) {
        responses.updateFromNative(responses.currentContent.toMutableList().apply {
            add(res)
        })
    }
}
