/*
 * Draws an animated shimmer: a horizontal gradient band, clipped to a pill or circle shape, that
 * moves across the view as a ValueAnimator advances. The measure overrides and size callbacks set
 * the bounds, draw rectangle and clip path. Attachment, visibility, size and colour changes all
 * route through startAnimating. That method rebuilds the gradient shader from the animator's
 * current fraction and starts the animator once the view is shown. The animator's update listener
 * calls startAnimating on every frame, which keeps the band moving and the view redrawing.
 */
package com.jalriro.page.vdom.primitive

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.text.TextUtilsCompat

import com.jalriro.R
import com.jalriro.util.EnDrawUtil

import java.util.Locale

import kotlin.math.min

internal class ShimmerView(
    context: Context,
) : View(context) {
    /**
     * Zero means "use the parent's width spec"; any other value forces an exact width in
     * onMeasure.
     */
    var targetWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    var targetHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    private var paint = Paint()
    private var drawRect = Rect()
    private var clipRect = Path()

    /**
     * Five stops matching the five gradient positions built in startAnimating; each entry is
     * replaced whenever color is set.
     */
    private val colorArr = intArrayOf(
        ContextCompat.getColor(context, R.color.enBlack),
        ContextCompat.getColor(context, R.color.enBlack),
        ContextCompat.getColor(context, R.color.enBlack),
        ContextCompat.getColor(context, R.color.enBlack),
        ContextCompat.getColor(context, R.color.enBlack),
    )

    var color: Int = ContextCompat.getColor(context, R.color.enBlack)
        set(value) {
            field = value
            // The band fades from 10% alpha to transparent, peaks at 20% in the middle, then
            // mirrors back down.
            colorArr[0] = ColorUtils.setAlphaComponent(value, (255f * 0.10f).toInt())
            colorArr[1] = ColorUtils.setAlphaComponent(color, 0)
            colorArr[2] = ColorUtils.setAlphaComponent(color, (255f * 0.20f).toInt())
            colorArr[3] = ColorUtils.setAlphaComponent(color, 0)
            colorArr[4] = ColorUtils.setAlphaComponent(color, (255f * 0.10f).toInt())

            startAnimating()
        }

    private val isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR
    /**
     * The start and end values are swapped for right-to-left locales; startAnimating reads
     * animatedFraction rather than the animated value.
     */
    private val valAnimator = ValueAnimator.ofFloat(
        if (isLtr) 0f else 1f,
        if (isLtr) 1f else 0f,
    ).apply {
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        // Each frame rebuilds the shader at the new fraction and invalidates, which is what makes
        // the band move.
        addUpdateListener { startAnimating() }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(
            if (targetWidth != 0) MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY) else widthMeasureSpec,
            if (targetHeight != 0) MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY) else heightMeasureSpec,
        )
    }

    /**
     * Gives the band's width as a fraction of the view width; if dpToPxSize returns 96 for 48 and
     * width is 480, this gives 0.2.
     */
    private fun percentagePulse() =
        EnDrawUtil.dpToPxSize(
            resources.displayMetrics,
            48f,
        ).toFloat() / width.toFloat()

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        EnDrawUtil.dpToPxSize(resources.displayMetrics, 48f).let {
            // Extends the filled area to eight pulse widths past each side, for example from -768
            // to w + 768 when the pulse is 96 px, so the repeating gradient covers the whole view.
            drawRect = Rect(
                w - w - 8 * it,
                0,
                w + 8 * it,
                h,
            )
        }

        makeClipRect()

        startAnimating()
    }

    override fun onVisibilityChanged(
        changedView: View,
        visibility: Int,
    ) {
        super.onVisibilityChanged(changedView, visibility)
        // Cancelling first leaves isStarted false, so the next call restarts the animator once the
        // view is shown again.
        if (!isShown) {
            valAnimator.cancel()
        }
        startAnimating()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimating()
    }

    override fun onDetachedFromWindow() {
        valAnimator.cancel()
        super.onDetachedFromWindow()
    }

    private fun makeClipRect() {
        // Using half the smaller side gives fully rounded ends; for a 200 by 40 view the radius is
        // 20.
        val radius = min(height, width) / 2f
        Path().apply {
            addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                radius,
                radius,
                Path.Direction.CW,
            )
            clipRect = this
        }
    }

    private fun startAnimating() {
        val floatVal = valAnimator.animatedFraction
        val linearGradient = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            colorArr,
            floatArrayOf(
                floatVal - percentagePulse() / 2f,
                floatVal - percentagePulse() / 4f,
                floatVal,
                floatVal + percentagePulse() / 4f,
                floatVal + percentagePulse() / 2f,
            ),
            Shader.TileMode.REPEAT,
        )
        paint.shader = linearGradient
        // Duration grows with width so the band keeps a steady speed; a 439 px wide view runs for
        // 1000 ms.
        valAnimator.duration = (width / 0.439f).toLong()
        // Only a call while the view is shown and the animator is idle starts it. Other calls just
        // rebuild the shader and redraw.
        if (valAnimator.isStarted.not() && isShown) {
            valAnimator.start()
        }
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The shimmer is painted over whatever super.draw produced, and only inside the rounded
        // clip path.
        canvas?.save()
        canvas?.clipPath(clipRect)
        canvas?.drawRect(drawRect, paint)
        canvas?.restore()
    }
}
