/*
 * Draws the capture button's camera icon as a stateful drawable that swaps between a default image
 * and a photo-taken image and tints it by view state. Two observables drive it: the picture stream
 * picks which image is current, and the focus-color stream rebuilds the pressed and focused tint
 * filters. Each emission calls invalidateSelf so the owning view redraws. View state arrives
 * through onStateChange, and draw combines the stored state, the current image and the filters at
 * paint time.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.jalriro.R
import com.jalriro.model.picture.Picture
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.Option

import io.reactivex.Observable

internal class CameraIconDrawable(
        context: Context,
        pictureObservable: Observable<Option<Picture>>,
        focusColorObservable: Observable<Option<Interaction.Color>>) : Drawable() {

    private val cameraDefault: Drawable = EnDrawUtil.getDrawable(context.resources, R.drawable.vdom_camera_image_capture_button)
    private val cameraPhotoTaken: Drawable = EnDrawUtil.getDrawable(context.resources, R.drawable.vdom_camera_image_capture_button_check)

    private var iconCurrent: Drawable = cameraDefault

    /**
     * Starts at the default image's intrinsic size and then follows the bounds the view assigns;
     * its size is what the intrinsic width and height report.
     */
    private val iconBounds: Rect

    private var interactionState = Interaction.State.enabled

    private var focusedColorFilter: ColorFilter? = null

    private var pressedColorFilter: ColorFilter? = null

    init {

        val bounds = Rect(0, 0, cameraDefault.intrinsicWidth, cameraDefault.intrinsicHeight)
        cameraDefault.bounds = bounds
        cameraPhotoTaken.bounds = bounds
        iconBounds = bounds

        pictureObservable.subscribe { pictureOption ->
            val picture = pictureOption.get()
            // An empty option shows the default image, and any present picture shows the checked
            // image.
            iconCurrent = if (picture == null)
                cameraDefault
            else
                cameraPhotoTaken

            invalidateSelf()
        }

        focusColorObservable.subscribe { colorOption ->
            val color = colorOption.get()
            // SRC_ATOP paints the color only over the icon's opaque pixels, keeping its shape; an
            // empty option clears both filters so nothing is tinted.
            focusedColorFilter = color?.let { PorterDuffColorFilter(it.normal, PorterDuff.Mode.SRC_ATOP) }
            pressedColorFilter = color?.let { PorterDuffColorFilter(it.pressed(), PorterDuff.Mode.SRC_ATOP) }

            invalidateSelf()
        }
    }


    override fun draw(canvas: Canvas) {
        val cameraIcon = iconCurrent

        // Only the pressed and focused states tint; enabled and every other state draw untinted.
        // The filter is set just before drawing because both images are reused across states.
        val currentFilter = when (interactionState) {
            Interaction.State.pressed -> pressedColorFilter
            Interaction.State.focused -> focusedColorFilter
            else -> null
        }
        cameraIcon.colorFilter = currentFilter
        cameraIcon.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        iconBounds.set(bounds)
        cameraDefault.bounds = iconBounds
        cameraPhotoTaken.bounds = iconBounds
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun onStateChange(state: IntArray): Boolean {
        interactionState = Interaction.State.fromDrawableState(state)
        // Returning true tells the framework the appearance may have changed, so it redraws after
        // each state update.
        return true
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun isStateful() = true

    override fun getIntrinsicWidth() = iconBounds.width()

    override fun getIntrinsicHeight() = iconBounds.height()
}
