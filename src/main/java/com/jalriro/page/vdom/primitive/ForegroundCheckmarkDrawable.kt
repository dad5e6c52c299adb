/*
 * Draws a selection overlay: when isSelected is false nothing is drawn, otherwise the bounds are
 * filled with a radial gradient and a check icon tinted with selectedColor is centred on top.
 * Bounds are copied into a RectF in onBoundsChange, which rebuilds both the gradient shader and
 * the rectangle path. Changing selectedColor rebuilds the colours and then the shader. The
 * gradient fades from white to transparent within the icon's size, then jumps to transparent
 * selectedColor and ramps to solid selectedColor at the edge.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.jalriro.R
import com.jalriro.util.EnDrawUtil
import kotlin.math.max

open class ForegroundCheckmarkDrawable(
    context: Context
) : Drawable() {
    var isSelected: Boolean = false
        set(value) {
            field = value
            invalidateSelf()
        }
    
    /**
     * This property shadows Drawable's own bounds. Draw, the path and the gradient all read this
     * copy, which stays empty until onBoundsChange.
     */
    private val bounds = RectF()
    private val path = Path()
    
    var selectedColor: Int = Color.rgb(64, 125, 254)
        set(value) {
            field = value
            // Order matters: the shader is built from selectGradient, so the colours must be
            // refreshed before invalidateRadialGradient runs.
            setColors()
            invalidateRadialGradient()
            invalidateSelf()
        }
    
    private var transparentSelectColor = Color.argb(
        0,
        Color.red(selectedColor),
        Color.green(selectedColor),
        Color.blue(selectedColor)
    )
    private var selectGradient = intArrayOf(
        Color.WHITE,
        TRANSPARENT_WHITE,
        transparentSelectColor,
        selectedColor
    )
    
    private val iconSizePx =
        EnDrawUtil.dpToPxSize(context.resources.displayMetrics, ICON_SIZE_DP)
    private val checkMarkIcon =
        EnDrawUtil.getDrawable(context.resources, R.drawable.vdom_circle_check)
            .mutate()
            .apply {
                setBounds(0, 0, iconSizePx, iconSizePx)
                colorFilter = PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP)
            }
    
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        .apply {
            style = Paint.Style.FILL
        }
    
    /**
     * Bounds are still empty at this point, so the path starts as an empty rectangle.
     */
    init {
        invalidatePath()
    }
    
    override fun setAlpha(alpha: Int) {}
    
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    
    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
    
    override fun draw(canvas: Canvas) {
        if (!isSelected) return
        
        canvas.drawPath(path, fillPaint)
        
        canvas.save()
        canvas.translate(
            bounds.centerX() - iconSizePx / 2,
            bounds.centerY() - iconSizePx / 2
        )
        checkMarkIcon.draw(canvas)
        canvas.restore()
    }
    
    private fun setColors() {
        checkMarkIcon.colorFilter = PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP)
        
        transparentSelectColor = Color.argb(
            0,
            Color.red(selectedColor),
            Color.green(selectedColor),
            Color.blue(selectedColor)
        )
        selectGradient = intArrayOf(
            Color.WHITE,
            TRANSPARENT_WHITE,
            transparentSelectColor,
            selectedColor
        )
    }
    
    private fun invalidateRadialGradient() {
        // Stops are fractions of the radius. Bounds of 100x50 with a 50px icon give radius 100 and
        // stops 0, 0.5, 0.5, 1, so the white fade ends and the colour ramp starts at the icon's
        // size, with a hard edge between them. RadialGradient needs a positive radius, and the
        // stops divide by it, so a zero radius clears the shader instead.
        val radius = max(bounds.height(), bounds.width())
        
        if (radius == 0f) {
            fillPaint.shader = null
            return
        }
        
        fillPaint.shader = RadialGradient(
            bounds.centerX(),
            bounds.centerY(),
            radius,
            selectGradient,
            floatArrayOf(
                0f,
                iconSizePx / radius,
                iconSizePx / radius,
                1.0f
            ),
            Shader.TileMode.CLAMP
        )
    }
    
    override fun onBoundsChange(intBounds: Rect) {
        super.onBoundsChange(intBounds)
        bounds.set(intBounds)
        invalidateRadialGradient()
        invalidatePath()
    }
    
    private fun invalidatePath() {
        path.rewind()
        path.addRect(bounds, Path.Direction.CW)
        invalidateSelf()
    }
    
    companion object {
        private val TRANSPARENT_WHITE = Color.argb(0, 255, 255, 255)
        
        private const val ICON_SIZE_DP = 25f // 选中时图标的大小
    }
}
