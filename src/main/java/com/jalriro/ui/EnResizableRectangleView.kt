package com.jalriro.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jalriro.R
import com.jalriro.imagezoom.CroppableImageViewTouch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The crop rectangle drawn over a CroppableImageViewTouch: the area outside it is dimmed, and
 * dragging a corner resizes it. The image view is told the rectangle so its pans keep the
 * rectangle covered.
 */
class EnResizableRectangleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** The crop area in view coordinates. */
    val cropRect = RectF()

    /** The zoom at which the image fitted to the view covers the crop area. */
    var initScale = 1f
        private set

    private var cropView: CroppableImageViewTouch? = null
    private var corner = -1
    private val margin = resources.getDimension(R.dimen.skipLarge)
    private val touchSlop = resources.getDimension(R.dimen.skipLarge) * 1.5f
    private val minSize = resources.getDimension(R.dimen.skipLarge) * 3

    private val scrim = Paint().apply { color = 0x99000000.toInt() }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density * 2
    }
    private val path = Path()

    /**
     * Places a centred square crop area in a view of the given size, and works out the zoom at
     * which an image of the given aspect ratio (width / height), fitted to the view, covers it.
     */
    fun setupScale(viewWidth: Int, viewHeight: Int, aspectRatio: Float) {
        val side = max(minSize, min(viewWidth, viewHeight) - 2 * margin)
        val cx = viewWidth / 2f
        val cy = viewHeight / 2f
        cropRect.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2)

        // Size of the image fitted inside the view.
        val fitWidth = min(viewWidth.toFloat(), viewHeight * aspectRatio)
        val fitHeight = fitWidth / aspectRatio
        initScale = max(1f, side / min(fitWidth, fitHeight))
        invalidate()
    }

    fun setupCropView(view: CroppableImageViewTouch) {
        cropView = view
        view.updateCropRect(cropRect)
        view.setZoomValue(initScale, initScale * 4)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRect(cropRect, Path.Direction.CW)
        canvas.drawPath(path, scrim)
        canvas.drawRect(cropRect, border)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                corner = findCorner(event.x, event.y)
                // Touches away from the corners go on to the image view beneath.
                return corner >= 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (corner < 0) return false
                val x = event.x.coerceIn(0f, width.toFloat())
                val y = event.y.coerceIn(0f, height.toFloat())
                when (corner) {
                    0 -> { cropRect.left = min(x, cropRect.right - minSize); cropRect.top = min(y, cropRect.bottom - minSize) }
                    1 -> { cropRect.right = max(x, cropRect.left + minSize); cropRect.top = min(y, cropRect.bottom - minSize) }
                    2 -> { cropRect.left = min(x, cropRect.right - minSize); cropRect.bottom = max(y, cropRect.top + minSize) }
                    3 -> { cropRect.right = max(x, cropRect.left + minSize); cropRect.bottom = max(y, cropRect.top + minSize) }
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = corner >= 0
                corner = -1
                return handled
            }
        }
        return false
    }

    /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, -1 none. */
    private fun findCorner(x: Float, y: Float): Int {
        val left = abs(x - cropRect.left) < touchSlop
        val right = abs(x - cropRect.right) < touchSlop
        val top = abs(y - cropRect.top) < touchSlop
        val bottom = abs(y - cropRect.bottom) < touchSlop
        return when {
            left && top -> 0
            right && top -> 1
            left && bottom -> 2
            right && bottom -> 3
            else -> -1
        }
    }
}
