package cubi.casa.cubicapture

import android.media.Image
import android.util.Log
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.NotTrackingException
import com.google.ar.core.exceptions.NotYetAvailableException
import com.google.ar.core.exceptions.ResourceExhaustedException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Samples five small areas of each raw depth image and keeps a window of per-frame average depths
 * for each area. TOO_CLOSE needs the center plus both areas on one side to be close.
 */
class ProximityDetection {

    /**
     * The distance in mm that is considered too close.
     */
    private val minDepth = 1000

    /**
     * Changes how far user has to back up before they are no longer considered too close.
     */
    private val hysteresis = 400

    /**
     * How many depth values we need to have for a sample area to check if there are any close objects.
     */
    private val depthValuesThreshold = 10

    /**
     * How many non-null average depths a sample area must have before it can be considered too
     * close.
     */
    private val valuesWithDepthThreshold = 5

    /**
     * How big the sample areas are when taking depth values out of the scan.
     */
    private val sampleAreaSizeInPixels = 10

    /**
     * Minimum percentage of pixels with a non-zero depth value that a sample area needs for its
     * average depth to be used.
     */
    private val pixelsWithDepthPercentageThreshold = 50

    /**
     * The state can only change back to [ProximityState.NORMAL] once the frame index has reached
     * at least this many frames past [firstTooCloseFrameNumber].
     */
    private val minimumTooCloseFrames = 30

    private var firstTooCloseFrameNumber = 0

    /**
     * Points are computed once from the first image's size and reused for all later images.
     */
    private var pointsSet = false

    private var state = ProximityState.NORMAL

    private val topLeft = ProximitySampleArea()
    private val topRight = ProximitySampleArea()
    private val center = ProximitySampleArea()
    private val bottomLeft = ProximitySampleArea()
    private val bottomRight = ProximitySampleArea()

    private val sampleAreas =
        listOf(topLeft, topRight, center, bottomLeft, bottomRight)

    /**
     * Acquires the raw depth image of the [frame] and checks whether the sample areas are closer
     * than [minDepth]. The [callback] receives the previous state, the new state and an error
     * message, if any.
     */
    fun getProximityState(
        frame: Frame,
        frameIndex: Int,
        callback: (oldState: ProximityState, newState: ProximityState, errorMessage: String?) -> Unit
    ) {
        // Captured before any change so the callback can compare old and new state.
        val previousState = state

        // Losing tracking clears every window and forces NORMAL.
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            reset()
            callback(previousState, state, null)
            return
        }

        try {
            frame.acquireRawDepthImage16Bits().use { image ->
                updateProximityState(image, frameIndex)
            }
        } catch (_: NotYetAvailableException) {
            // This is normal, so don't pass anything to logcat or else the logcat will be spammed.
        } catch (_: NotTrackingException) {
            // Not tracking, nothing worth reporting.
        } catch (_: IllegalStateException) {
            // Ignored, the state stays unchanged.
        } catch (_: ResourceExhaustedException) {
        } catch (e: Exception) {
            // Only unexpected exceptions report a stack trace, and the state stays as it was.
            callback(previousState, state, Log.getStackTraceString(e))
            return
        }

        // Called on every frame, even when old and new state are equal.
        callback(previousState, state, null)
    }

    private fun updateProximityState(image: Image, frameIndex: Int) {
        if (!pointsSet) {
            setPoints(image.width, image.height)
            pointsSet = true
        }

        sampleAreas.forEach { sampleArea ->
            val averageDepth = getDepthAverageFromArea(image, sampleArea)
            sampleArea.averageDepths.add(averageDepth)
        }

        image.close()

        // All five lists grow together, so topLeft's size stands for all of them. Nothing is
        // judged until each holds 10 values.
        if (topLeft.averageDepths.size < depthValuesThreshold) {
            return
        }

        val centerIsTooClose = center.averageDepths.tooClose()
        val leftIsTooClose = topLeft.averageDepths.tooClose() && bottomLeft.averageDepths.tooClose()
        val rightIsTooClose = topRight.averageDepths.tooClose() && bottomRight.averageDepths.tooClose()

        // The center alone is not enough; both areas on the left or both on the right must also be
        // close.
        val tooClose = centerIsTooClose && (leftIsTooClose || rightIsTooClose)
        val framesSinceFirstTooClose = frameIndex - firstTooCloseFrameNumber
        val hasMetMinFrameCount = framesSinceFirstTooClose >= minimumTooCloseFrames

        // Clearing the windows means 10 new frames must be collected before TOO_CLOSE can be
        // reported again.
        if (!tooClose && hasMetMinFrameCount && state != ProximityState.NORMAL) {
            // Only reset once both the min frame count is met and when the user changes from being
            // too close to a wall to far from the wall.
            reset()
        } else {
            // Dropping the oldest value keeps each window at 10 entries once the next frame adds
            // one.
            sampleAreas.forEach { sampleArea ->
                sampleArea.averageDepths.removeFirst()
            }

            // TOO_CLOSE is only ever set here, and NORMAL only through reset().
            if (tooClose) {
                if (state != ProximityState.TOO_CLOSE) {
                    firstTooCloseFrameNumber = frameIndex
                }
                state = ProximityState.TOO_CLOSE
            }
        }
    }

    private fun reset() {
        sampleAreas.forEach { sampleArea ->
            sampleArea.averageDepths.clear()
        }

        state = ProximityState.NORMAL
    }

    @Suppress("MagicNumber")
    private fun setPoints(imageWidth: Int, imageHeight: Int) {
        val halfWidth = imageWidth / 2
        val halfHeight = imageHeight / 2
        val quarterWidth = imageWidth / 4
        val threeQuartersWidth = (imageWidth * 3) / 4
        val quarterHeight = imageHeight / 4
        val threeQuartersHeight = (imageHeight * 3) / 4

        // With a 160x120 image, this area is centered at (40, 90) and the center area at (80, 60).
        topLeft.centerPoint.set(quarterWidth, threeQuartersHeight)
        topRight.centerPoint.set(quarterWidth, quarterHeight)
        center.centerPoint.set(halfWidth, halfHeight)
        bottomLeft.centerPoint.set(threeQuartersWidth, threeQuartersHeight)
        bottomRight.centerPoint.set(threeQuartersWidth, quarterHeight)
    }

    /**
     * Needs more than 5 non-null averages, so at least 6. For example, six averages of 900 give
     * 900 < 1000, which is too close. Once in TOO_CLOSE, the limit rises to 1400.
     */
    private fun List<Int?>.tooClose(): Boolean {
        val nonNullItems: List<Int> = this.filterNotNull()

        return if (nonNullItems.size > valuesWithDepthThreshold) {
            // Integer division truncates, so (1001 + 1000) / 2 gives 1000.
            val averageDepth = nonNullItems.sum() / nonNullItems.size
            val effectiveMinDepth = minDepth + if (state == ProximityState.TOO_CLOSE) hysteresis else 0

            averageDepth < effectiveMinDepth
        } else {
            false
        }
    }

    /**
     * Returns the average depth of a [sampleArea]. If there are not enough depth values to compute
     * an average, then null is returned.
     */
    private fun getDepthAverageFromArea(image: Image, sampleArea: ProximitySampleArea): Int? {
        var pixelStride: Int
        var rowStride: Int
        var buffer: ByteBuffer

        // Spans center - 5 up to center + 4 on each axis, which is 10 pixels.
        val startX = sampleArea.centerPoint.x - (sampleAreaSizeInPixels / 2)
        val startY = sampleArea.centerPoint.y - (sampleAreaSizeInPixels / 2)

        val pixelRangeX = startX until startX + sampleAreaSizeInPixels
        val pixelRangeY = startY until startY + sampleAreaSizeInPixels
        var totalPixelsWithDepth = 0
        var totalDepth = 0

        image.planes[0].apply {
            pixelStride = this.pixelStride
            rowStride = this.rowStride
            // Each sample is 16 bits. Its byte offset is column * pixelStride + row * rowStride.
            buffer = this.buffer.order(ByteOrder.nativeOrder())
        }

        pixelRangeY.forEach { row ->
            pixelRangeX.forEach { column ->
                val depth = buffer.getShort(column * pixelStride + row * rowStride)

                // A zero sample means that pixel has no depth, so it is left out of both the sum
                // and the count.
                if (depth != 0.toShort()) {
                    totalDepth += depth.toInt()
                    totalPixelsWithDepth += 1
                }
            }
        }

        val totalPixels = sampleAreaSizeInPixels * sampleAreaSizeInPixels
        // For example, 60 of 100 pixels with depth gives 60%, which passes. This threshold also
        // keeps totalPixelsWithDepth above zero for the division below.
        val percentage = (totalPixelsWithDepth * 100) / totalPixels

        return if (percentage >= pixelsWithDepthPercentageThreshold) {
            totalDepth / totalPixelsWithDepth
        } else {
            null
        }
    }

}
