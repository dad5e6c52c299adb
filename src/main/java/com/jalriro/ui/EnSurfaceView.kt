/*
 * Hosts a camera preview: a SurfaceView the camera renders into, plus an optional footer, overlay
 * and floating-button area laid out around it. Setting cameraHandle, or the surface being created
 * or resized, runs setupParameters. That method picks preview and picture sizes from the camera's
 * supported lists, applies them, starts the preview and requests a layout, and onLayout then fits
 * the surface to the oriented preview aspect ratio. cachedWidth/cachedHeight record the view size
 * the preview was last started for and are reset to 0 whenever the preview is stopped, so the next
 * call configures it again. displayPreviewFrame can instead draw a bitmap directly onto the
 * surface.
 */
package com.jalriro.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.jalriro.JalriroApp
import com.jalriro.build.JalriroPlatform
import com.jalriro.page.camera.CameraHandle
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.VolumeButtonPressListener
import kotlin.math.roundToInt


fun Camera.Size.aspectRatio() = aspectRatio(width, height)
/**
 * Float division, so a height of 0 gives Infinity or NaN rather than throwing.
 */
fun aspectRatio(width: Int, height: Int) = width.toFloat() / height.toFloat()

class EnSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val filterByDeviceWidth: Boolean = false,
    private val centerPreview: Boolean = true
) : ViewGroup(context, attrs, defStyleAttr), SurfaceHolder.Callback {
    // Each of these setters removes the previous view before adding the new one, so there is at
    // most one of each; assigning null only removes.
    var footer: View? = null
        set(footer) {
            field?.let { removeView(it) }
            footer?.let { addView(it) }
            field = footer
        }
    var previewOverlay: View? = null
        set(previewOverlay) {
            field?.let { removeView(it) }
            // Inserted at index 1, directly above the surface, which is always child 0, so it
            // draws over the preview but under the footer and button area.
            previewOverlay?.let { addView(it, 1) }
            field = previewOverlay
        }
    var roundFloatingButtonArea: View? = null
        set(roundFloatingButtonArea) {
            field?.let { removeView(it) }
            roundFloatingButtonArea?.let { addView(it) }
            field = roundFloatingButtonArea
        }
    // Created as a property initializer so that it is added as the first child, with this view
    // registered for its holder's lifecycle callbacks.
    private val surface: SurfaceView = SurfaceView(context).also {
        addView(it)
        val surfaceHolder = it.holder
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        @Suppress("LeakingThis")
        surfaceHolder.addCallback(this)
    }

    var onSurfaceDimensionsChanged: ((width: Int, height: Int) -> Unit)? = null
    // Centers the bitmap and keeps its aspect ratio: the translation centers it at natural size,
    // then the scale around the surface center grows it until one side fills. For a 100x50 bitmap
    // on a 300x300 surface, 1 > 2 is false, so scale = 300/100 = 3, giving a centered 300x150
    // image. Sizes are clamped to at least 1 to avoid dividing by zero, and nothing is drawn if
    // the surface is invalid or lockCanvas returns null.
    fun displayPreviewFrame(bitmap: Bitmap?) {
        if (bitmap == null) return
        val surfaceHolder = surface.holder
        if (!surfaceHolder.surface.isValid) return
        surfaceHolder.lockCanvas()?.let {
            val w = Math.max(bitmap.width.toFloat(), 1f)
            val h = Math.max(bitmap.height.toFloat(), 1f)
            val maxW = Math.max(surface.width.toFloat(), 1f)
            val maxH = Math.max(surface.height.toFloat(), 1f)
            val scale =
                if (maxW / maxH > w / h) maxH / h else maxW / w
            val matrix = Matrix()
            matrix.postTranslate((maxW - w) / 2, (maxH - h) / 2)
            matrix.postScale(scale, scale, maxW / 2, maxH / 2)
            it.drawBitmap(bitmap, matrix, null)
            surfaceHolder.unlockCanvasAndPost(it)
        }
    }

    var volumeButtonListener: VolumeButtonPressListener? = null
        set(volumeButtonListener) {
            field?.unSubscribe()
            field = volumeButtonListener
            field?.subscribe()
        }
    var cameraHandle: CameraHandle? = null
        set(cameraHandle) {
            // The old preview is stopped and the cache cleared so that setupParameters does not
            // skip the new camera just because the size is unchanged.
            field?.stopPreview()
            cachedWidth = 0
            cachedHeight = 0
            field = cameraHandle
            setupParameters(filterByDeviceWidth)
        }

    // Only the optional children are measured, each AT_MOST the parent's size; the surface gets
    // its bounds directly in onLayout.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = ViewGroup.resolveSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = ViewGroup.resolveSize(suggestedMinimumHeight, heightMeasureSpec)
        val widthGroupSpec = View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST
        )
        val heightGroupSpec = View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.AT_MOST
        )

        footer?.measure(widthGroupSpec, heightGroupSpec)
        previewOverlay?.measure(widthGroupSpec, heightGroupSpec)
        roundFloatingButtonArea?.measure(widthGroupSpec, heightGroupSpec)

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val viewWidth = (r - l).toFloat()
        val viewHeight = (b - t).toFloat()
        val surfaceRatio = viewWidth / viewHeight
        val previewSize = cameraHandle?.previewSize
        // correctOrientation turns the preview size to match the display; with no camera or no
        // preview size the view's own proportions are used, so the surface fills the view.
        val (screenWidth, screenHeight) = if (cameraHandle != null && previewSize != null) {
            cameraHandle?.correctOrientation(context, previewSize.width, previewSize.height)
                ?.let {
                    it.first.toFloat() to it.second.toFloat()
                }
                ?: viewWidth to viewHeight
        } else {
            viewWidth to viewHeight
        }
        val screenRatio = screenWidth / screenHeight
        // Fits the preview ratio inside the view. For a 1000x1000 view and a 600x800 oriented
        // preview, 1 > 0.75, so the width is 600*1000/800 = 750, the height is 1000 and left is
        // 125.
        val (width, height) = if (surfaceRatio > screenRatio) {
            (screenWidth * viewHeight / screenHeight) to viewHeight
        } else {
            viewWidth to (screenHeight * viewWidth / screenWidth)
        }
        val left = (viewWidth - width) / 2
        val top = if (centerPreview) (viewHeight - height) / 2 else 0f
        surface.layout(
            left.roundToInt(),
            top.roundToInt(),
            (left + width).roundToInt(),
            (top + height).roundToInt()
        )
        // The footer is pinned to the bottom-left corner at its measured size, and its height
        // limits where the button area can sit.
        var footerHeight = 0
        footer?.apply {
            footerHeight = measuredHeight
            layout(
                0,
                (viewHeight -
                        measuredHeight).roundToInt(),
                measuredWidth,
                viewHeight.roundToInt()
            )
        }
        previewOverlay?.apply {
            // The overlay takes exactly the surface's rectangle.
            layout(left.roundToInt(), top.roundToInt(), (left + width).roundToInt(), (top + height).roundToInt())
        }
        roundFloatingButtonArea?.apply {
            val w = measuredWidth
            val h = measuredHeight
            val padding = EnDrawUtil.dpToPx(
                this@EnSurfaceView.context.resources.displayMetrics,
                FLOATING_BUTTON_PADDING
            )
            val l = (viewWidth - w) / 2
            // Bottom edge is padding above the smaller of the preview height and the footer's top.
            // With a 1000 tall view, a 200 footer, a 750 preview, 10px padding and a 100 tall
            // area, t = min(750, 800) - 10 - 100 = 640.
            val t = Math.min(height, viewHeight - footerHeight) - padding - h.toFloat()
            layout(l.roundToInt(), t.roundToInt(), (l + w).roundToInt(), (t + h).roundToInt())
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        cameraHandle?.apply {
            JalriroApp.singleton.telemetry.logInfo(
                "T63237", "surfaceChanged, CameraState = $state"
            )
        }
        // The new size is reported to the listener before the camera is reconfigured.
        onSurfaceDimensionsChanged?.invoke(width, height)
        setupParameters(filterByDeviceWidth)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        cameraHandle?.apply {
            JalriroApp.singleton.telemetry.logInfo(
                "T63237", "surfaceCreated, CameraState = $state"
            )
        }
        setupParameters(filterByDeviceWidth)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        cameraHandle?.apply {
            JalriroApp.singleton.telemetry.logInfo(
                "T63237", "surfaceDestroyed, CameraState = $state"
            )
        }
        // Clearing the cache makes the next created surface restart the preview even at the same
        // size.
        cameraHandle?.stopPreview()
        cachedWidth = 0
        cachedHeight = 0
    }

    private var cachedWidth = 0
    private var cachedHeight = 0
    // Returns early with no camera, while the view is unmeasured (0 size), or when the preview is
    // already set up for this exact view size, so repeated callbacks and layouts do not restart
    // it. The preview is stopped before its parameters are changed.
    private fun setupParameters(filterByDeviceWidth: Boolean = false) {
        val camera = cameraHandle ?: return
        val surfaceWidth = width
        val surfaceHeight = height
        if (surfaceWidth == 0 || surfaceHeight == 0) return
        if (surfaceWidth == cachedWidth && surfaceHeight == cachedHeight) return
        if (camera.state == CameraHandle.CameraState.PREVIEWING) {
            camera.stopPreview()
        }
        val params = camera.parameters ?: return
        val displaySize = camera.correctOrientation(context, surfaceWidth, surfaceHeight)

        // With filterByDeviceWidth, a size passes only if its side along the view width equals
        // that width exactly and its other side fits the height; the sides swap when the display
        // orientation is not 0. Without it, getOptimalPreviewSize matches by aspect ratio instead.
        val filterFunc: ((Camera.Size) -> Boolean)? =
            if (filterByDeviceWidth) { size ->
                if (camera.getDisplayOrientation(context) == 0) {
                    size.width == surfaceWidth && size.height <= surfaceHeight
                } else {
                    size.height == surfaceWidth && size.width <= surfaceHeight
                }
            } else null
        val optimalPreviewSize = getOptimalPreviewSize(
            params.supportedPreviewSizes,
            displaySize.first,
            displaySize.second,
            camera.getDisplayOrientation(context),
            filterFunc
        )
        optimalPreviewSize?.let { params.setPreviewSize(it.width, it.height) }

        val optimalPictureSize = getOptimalPictureSize(
            params.supportedPictureSizes,
            optimalPreviewSize
        )
        optimalPictureSize?.let {
            params.setPictureSize(
                it.width,
                it.height
            )
        }

        // Parameters are applied before the display is attached and the preview started; the cache
        // is updated only after startPreview, and requestLayout lets onLayout use the new preview
        // size.
        camera.parameters = params
        camera.setPreviewDisplay(surface.holder)
        camera.startPreview()
        cachedWidth = surfaceWidth
        cachedHeight = surfaceHeight
        requestLayout()
    }

    companion object {

        private const val FLOATING_BUTTON_PADDING = 10f
        private const val ASPECT_TOLERANCE = 0.05
        /**
         * Read from remote config on every access; a missing, zero or negative value falls back to
         * 3400.
         */
        private val MAX_DIMENSION get(): Int =
            (JalriroApp.singleton.remoteConfigManager.intValue("maximum_image_side_resolution")
                ?.toInt()).takeIf { it != null && it > 0 } ?: 3400

        /**
         * Ratios within 0.05 match: 1.333 and 1.3 do (difference 0.033), while 1.778 and 1.333 do
         * not.
         */
        private fun ratioFilterFunc(size: Camera.Size, targetRatio: Float) =
            Math.abs(targetRatio - size.aspectRatio()) < ASPECT_TOLERANCE

        /**
         * Picks the size whose width (or height, when the display is rotated) is closest to the
         * target, preferring sizes that pass the filter.
         */
        private fun getOptimalPreviewSize(
            rawSizes: List<Camera.Size>?,
            targetWidth: Int,
            targetHeight: Int,
            displayOrientation: Int,
            deviceWidthFilterFunc: ((Camera.Size) -> Boolean)? = null
        ): Camera.Size? {
            if (rawSizes == null) return null

            val sizes = rawSizes.filter { !JalriroPlatform.skipCameraPreview(it) }
            val actualTargetRatio = aspectRatio(targetWidth, targetHeight)
            val filtered = sizes.filter {
                // When a filter is given it replaces the ratio test entirely instead of adding to
                // it.
                deviceWidthFilterFunc?.invoke(it) ?: ratioFilterFunc(it, actualTargetRatio)
            }
            val compareByFunction: (Camera.Size) -> Int = {
                when {
                    displayOrientation in arrayOf(0, 180) -> Math.abs(it.width - targetWidth)
                    else -> Math.abs(it.height - targetHeight)
                }
            }
            // If nothing passes the filter, the closest of all remaining sizes is used; ties keep
            // the earliest size in the camera's list, because minByOrNull returns the first
            // minimum.
            return filtered.minByOrNull(compareByFunction) ?: sizes.minByOrNull(compareByFunction)
        }

        /**
         * The test is strict: with a limit of 3400, a 3400x2000 size is excluded.
         */
        private fun isSmallEnough(size: Camera.Size) = Math.max(size.width, size.height) < MAX_DIMENSION

        private fun Camera.Size.byArea() = width * height.toFloat()

        /**
         * Get the largest picture size under the maximum dimension, preferring the aspect ratio of
         * the passed in previewSize. Falls back to the smallest raw size.
         */
        private fun getOptimalPictureSize(
            rawSizes: List<Camera.Size>?,
            previewSize: Camera.Size?
        ): Camera.Size? {
            // With preview 1280x720 (1.778) and sizes 3264x1836, 3264x2448 and 4608x2592, the last
            // exceeds 3400 and only 3264x1836 matches the ratio, so it is chosen; with no preview
            // size, no picture size is set.
            if (rawSizes == null || previewSize == null) return null

            val aspectRatio = previewSize.aspectRatio()
            val allCandidates = rawSizes.filter(::isSmallEnough)
            val candidatesAR = allCandidates.filter {
                Math.abs(it.aspectRatio() - aspectRatio) < ASPECT_TOLERANCE
            }.maxByOrNull { it.byArea() }
            return candidatesAR ?: allCandidates.maxByOrNull { it.byArea() }
                ?: rawSizes.minByOrNull { it.byArea() }
        }
    }
}
