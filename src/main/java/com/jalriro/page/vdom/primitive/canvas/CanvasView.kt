/*
 * Draws a list of shape renderers in a View under a pan and zoom transform and sends taps to the
 * topmost shape under the finger. Drag and pinch change pan and scaleFactor only outside FIXED
 * mode, and each change redraws. Setting shapes starts or stops a focus-change subscription whose
 * latest ref decides which shapes draw focused and on top. Layout changes recenter the content,
 * and dispose drops the subscription.
 */
package com.jalriro.page.vdom.primitive.canvas

import android.graphics.Canvas
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.jalriro.page.vdom.primitive.canvas.renderers.CanvasProvider
import com.jalriro.page.vdom.primitive.canvas.renderers.CanvasShapeRenderer
import com.jalriro.page.vdom.render.Orchestrator

import io.reactivex.disposables.Disposable

import kotlin.math.min

internal class CanvasView(val orchestrator: Orchestrator): View(orchestrator.context) {
    var mode: CanvasMode = CanvasMode.FIXED
    private var scaleFactor: Float = 1f
    private var pan = PointF(0f, 0f)
    private var contentWidth: Int = 0
    private var contentHeight: Int = 0

    private val gestureDetector = GestureDetector(orchestrator.context,
        object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val x = e.x
            val y = e.y

            val cx = width / 2f
            val cy = height / 2f

            // Undo the zoom around the view center, then the pan, to get content coordinates
            val tx = (x - cx) / scaleFactor
            val ty = (y - cy) / scaleFactor

            // This inverts the draw transform ((p + pan - c) * s + c). For example, width 400,
            // scaleFactor 2, pan.x 50 and tap x 300 give (300 - 200) / 2 - 50 + 200 = 200.
            return click(tx - pan.x + cx, ty - pan.y + cy)
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Claiming the down event makes onTouchEvent consume it, so the view keeps receiving
            // the gesture for taps and scrolls.
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            if (mode == CanvasMode.FIXED) return false
            // distanceX is previous minus current position, so subtracting moves content with the
            // finger. Dividing by scaleFactor offsets the scaling that onDraw applies to the
            // translation.
            pan.x -= distanceX / scaleFactor
            pan.y -= distanceY / scaleFactor
            invalidate()
            return true
        }
    })

    private val scaleGestureDetector = ScaleGestureDetector(orchestrator.context,
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Returning false for any mode but PAN_AND_ZOOM ignores the pinch.
        override fun onScaleBegin(detector: ScaleGestureDetector) = mode == CanvasMode.PAN_AND_ZOOM

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (mode == CanvasMode.FIXED) return false
            scaleFactor *= detector.scaleFactor
            // This keeps zoom between 0.5x and 4x; for example, 3.5 * 1.5 = 5.25 becomes 4.
            scaleFactor = scaleFactor.coerceIn(0.5f, 4.0f)
            invalidate()
            return true
        }
    })

    private var focusChangeSubscription: Disposable? = null
    private val paintCache = CanvasProvider.getPaintCache()
    private var currentFocusRef: String? = null

    var shapes: List<CanvasShapeRenderer> = emptyList()
        set(value) {
            field = value
            invalidateFocusObserver()
            invalidate()
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors are called before combining results so each sees every event; || would
        // skip the second.
        val s = scaleGestureDetector.onTouchEvent(event)
        val g = gestureDetector.onTouchEvent(event)
        return s || g || super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        val finalW = when (wMode) {
            // AT_MOST caps the content size, and UNSPECIFIED falls through to the raw content
            // size.
            MeasureSpec.AT_MOST -> min(contentWidth, wSize)
            MeasureSpec.EXACTLY -> wSize
            else -> contentWidth
        }
        val finalH = when (hMode) {
            MeasureSpec.AT_MOST -> min(contentHeight, hSize)
            MeasureSpec.EXACTLY -> hSize
            else -> contentHeight
        }
        setMeasuredDimension(finalW, finalH)
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This resets only when bounds change, so a relayout with the same bounds keeps the user's
        // pan and zoom.
        if (changed) computeDefaultTransform()
    }
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.scale(scaleFactor, scaleFactor, width / 2f, height / 2f)
        canvas.translate(pan.x, pan.y)
        // Focused shapes are drawn last so they appear on top
        shapes.sortedBy { it.isFocused(currentFocusRef) }.forEach {
            canvas.save()
            it.render(canvas, paintCache, currentFocusRef)
            canvas.restore()
        }
        canvas.restore()
    }

    private fun click(x: Float, y: Float): Boolean {
        // Hit-testing runs from the list end because later shapes draw over earlier ones; only the
        // first hit gets onClick.
        shapes.reversed().forEach {
            if (it.containsPoint(x, y)) {
                it.onClick()
                return true
            }
        }
        return false
    }

    fun getContentWidth(): Int = contentWidth
    /**
     * requestLayout is needed because onMeasure reads the content size; pan is recentered only if
     * bounds change.
     */
    fun setContentWidth(value: Int) {
        contentWidth = value
        requestLayout()
    }
    fun getContentHeight(): Int = contentHeight
    fun setContentHeight(value: Int) {
        contentHeight = value
        requestLayout()
    }

    private fun invalidateFocusObserver() {
        if (shapes.isEmpty()) {
            focusChangeSubscription?.dispose()
            focusChangeSubscription = null
            currentFocusRef = null
        } else if (focusChangeSubscription?.isDisposed != false) {
            focusChangeSubscription = orchestrator.getFocusChange().subscribe { value ->
                currentFocusRef = value.get()
                invalidate()
            }
        }
    }

    private fun computeDefaultTransform() {
        scaleFactor = 1f
        // This centers the content; for example, width 400 and content 300 give pan.x 50.
        pan.x = (width - contentWidth) / 2f
        pan.y = (height - contentHeight) / 2f
        invalidate()
    }

    /**
     * This must be called when the view is discarded, because otherwise the focus subscription
     * keeps running.
     */
    fun dispose() {
        focusChangeSubscription?.dispose()
        focusChangeSubscription = null
    }
}
