/*
 * Shows a CanvasDrawable as its background at a fixed size, and turns taps on focusable shapes
 * into focus requests to the orchestrator. Touches go through a gesture detector: onDown stores
 * the hit shape's focusable config, and onSingleTapUp requests focus for its main ref and then
 * clears it.
 */
package com.jalriro.page.vdom.primitive

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat

import com.jalriro.page.vdom.render.Orchestrator

class CanvasView(val orchestrator: Orchestrator) : View(orchestrator.context) {

    var drawable: CanvasDrawable = CanvasDrawable(listOf(), orchestrator)
        set(value) {
            // The previous drawable is destroyed before the new one takes its place as background.
            field.destroy()
            field = value
            background = value
        }

    var fixedWidth: Int = 0
        set(value) {
            field = value
            // Requesting layout makes onMeasure run again with the new size.
            requestLayout()
        }

    var fixedHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Set by onDown and cleared on each single tap up, so a stale target never carries over to the
     * next tap.
     */
    var targetFocusConfig: CanvasFocusableShapeProps? = null
    val detector = GestureDetectorCompat(orchestrator.context, object : GestureDetector.SimpleOnGestureListener() {
        // Remember the focusable shape under the finger; it gets focus once the tap completes.
        override fun onDown(e: MotionEvent): Boolean {
            val config = drawable.click(e.x, e.y)?.commonProps?.focusableConfig
            if (config != null) {
                targetFocusConfig = config
                // Returning true claims the gesture, so later events of this touch reach the
                // detector. A touch on empty space returns false and stays unconsumed.
                return true
            }
            return false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val target = targetFocusConfig
            targetFocusConfig = null
            if (target != null) {
                orchestrator.requestFocus(target.mainFocusRef)
                return true
            }
            return false
        }
    })

    init {
        setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }
    }

    /**
     * The parent's specs are ignored, and the view is always exactly fixedWidth by fixedHeight. It
     * is 0 by 0 until both are set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY),
        )
    }
}
