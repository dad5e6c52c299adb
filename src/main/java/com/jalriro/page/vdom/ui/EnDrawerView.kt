/*
 * A DrawerLayout that paints its own gradient shadow beside a sliding drawer. A drawer listener
 * turns slide progress into pixel offsets on a ShadowDrawable. The view's draw paints that
 * drawable on top, and onSizeChanged keeps its bounds equal to the view.
 */
package com.jalriro.page.vdom.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import com.jalriro.R

/**
 * Drawer with a cleaner shadow
 */
internal open class EnDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr) {
    private val shadowDrawable = ShadowDrawable(context)

    init {
        // Enables drawing so the custom shadow gets rendered
        setWillNotDraw(false)

        addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // The end drawer is checked first, so when both drawers are visible only the right
                // offset changes. For example, a 300px drawer at slideOffset 0.5 gives an offset
                // of 150px. Zero offsets make the drawable skip drawing.
                when {
                    isDrawerVisible(Gravity.END) -> {
                        shadowDrawable.drawerRightOffset = slideOffset * drawerView.width
                    }

                    isDrawerVisible(Gravity.START) -> {
                        shadowDrawable.drawerLeftOffset = slideOffset * drawerView.width
                    }

                    else -> {
                        shadowDrawable.drawerRightOffset = 0F
                        shadowDrawable.drawerLeftOffset = 0F
                    }
                }
            }
        })
    }

    override fun draw(canvas: Canvas) {
        // Drawing after super puts the shadow above both the content and the drawers.
        super.draw(canvas)
        shadowDrawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Setting the bounds triggers onBoundsChange, which sizes the shadow box to the view's
        // height.
        shadowDrawable.setBounds(0, 0, w, h)
    }


    class ShadowDrawable(context: Context) : Drawable() {
        var drawerLeftOffset: Float = 0f
            set(value) {
                field = value
                invalidateSelf()
            }

        var drawerRightOffset: Float = 0F
            set(value) {
                field = value
                invalidateSelf()
            }


        /**
         * The gradients run from x 0 to drawerShadowWidth in local coordinates, so draw translates
         * the canvas and the gradient moves with the box.
         */
        private val rightShadowPaint: Paint
        private val leftShadowPaint: Paint

        private val shadowBox = Rect()
        private val drawerShadowWidth: Int
        private val darkestShade: Int
        private val lightestShade: Int

        init {
            val res = context.resources

            drawerShadowWidth = res.getDimensionPixelSize(R.dimen.drawerShadowWidth)

            darkestShade =
                ResourcesCompat.getColor(res, R.color.enDrawerShadow, null)
            // This is the same color with zero alpha, so each gradient fades out completely.
            lightestShade = ColorUtils.setAlphaComponent(darkestShade, 0)

            rightShadowPaint = Paint().apply {
                isAntiAlias = true

                color = darkestShade
                style = Paint.Style.FILL

                // The gradient runs from transparent on the left to darkest on the right, so it is
                // darkest against the end drawer's edge.
                shader = LinearGradient(
                    0f,
                    0f,
                    drawerShadowWidth.toFloat(),
                    0f,
                    lightestShade,
                    darkestShade,
                    Shader.TileMode.CLAMP
                )
            }

            leftShadowPaint = Paint().apply {
                isAntiAlias = true
                color = darkestShade
                style = Paint.Style.FILL

                // This gradient is reversed, so it is darkest at x 0, next to the start drawer's
                // edge.
                shader = LinearGradient(
                    0f,
                    0f,
                    drawerShadowWidth.toFloat(),
                    0f,
                    darkestShade,
                    lightestShade,
                    Shader.TileMode.CLAMP
                )
            }
        }

        override fun draw(canvas: Canvas) {
            val canvasWidth = bounds.width()

            if (drawerRightOffset != 0f) {
                canvas.save()
                // With a 1080px width, a 300px offset and a 20px shadow, the box spans 760 to 780
                // and ends where the drawer begins.
                canvas.translate(canvasWidth - drawerRightOffset - drawerShadowWidth, 0f)
                canvas.drawRect(shadowBox, rightShadowPaint)
                canvas.restore()
            }

            if (drawerLeftOffset != 0f) {
                canvas.save()
                canvas.translate(drawerLeftOffset, 0f)
                canvas.drawRect(shadowBox, leftShadowPaint)
                canvas.restore()
            }

        }

        /**
         * Alpha and color filters are ignored.
         */
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun onBoundsChange(bounds: Rect) {
            // Only bounds.bottom is used, so the box always starts at the top with a fixed width.
            shadowBox.set(0, 0, drawerShadowWidth, bounds.bottom)
        }
    }
}
