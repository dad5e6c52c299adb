/*
 * Routes gestures from a container to its child primitives, keyed by their views. Tap and scroll
 * events are copied with MotionEvent.obtain and shifted by each child's left and top into that
 * child's coordinates. A child gets the copy only if its view contains the point. Every copy is
 * recycled after each child, dispatched or not. Scale events go unchanged to each child under the
 * focus point.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import java.util.HashMap

abstract class AbstractContainerPrimitive : Primitive() {

    abstract val childrenPrimitives: HashMap<View, Primitive>

    override fun handleSingleTapConfirmedEvent(e: MotionEvent?) {
        // One matrix serves all children; setTranslate replaces the last child's offset on each
        // pass.
        val matrix = Matrix()
        childrenPrimitives.forEach {
            val currentPrimitiveEvent = MotionEvent.obtain(e)
            // Tests the copy against that child, then translates it back by the child's left and
            // top.
            if (it.key.contains(PointF(currentPrimitiveEvent.x, currentPrimitiveEvent.y))) {
                matrix.setTranslate(-it.key.left.toFloat(), -it.key.top.toFloat())
                currentPrimitiveEvent.transform(matrix)
                it.value.handleSingleTapConfirmedEvent(currentPrimitiveEvent)
            }
            currentPrimitiveEvent.recycle()
        }
    }

    override fun handleScrollEvent(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        super.handleScrollEvent(e1, e2, distanceX, distanceY)
        val matrix = Matrix()
        // Distances go through as they are, since a translation leaves deltas unchanged.
        childrenPrimitives.forEach {
            matrix.setTranslate(-it.key.left.toFloat(), -it.key.top.toFloat())

            val transformE1 = MotionEvent.obtain(e1).apply {
                transform(matrix)
            }
            // The hit test uses the untransformed points, in container coordinates, so a child
            // gets the scroll when either the start or end point falls on its view.
            val ptE1 = PointF(e1.x, e1.y)

            val transformE2 = MotionEvent.obtain(e2).apply {
                transform(matrix)
            }
            val ptE2 = PointF(e2.x, e2.y)

            if (it.key.contains(ptE1) || it.key.contains(ptE2)) {
                it.value.handleScrollEvent(transformE1, transformE2, distanceX, distanceY)
            }

            transformE1.recycle()
            transformE2.recycle()
        }
    }

    override fun handleScaleEvent(detector: ScaleGestureDetector) {
        super.handleScaleEvent(detector)
        childrenPrimitives.forEach {
            // Children see focusX and focusY in the container's coordinates, not their own.
            val currentPrimitiveEvent = PointF(detector.focusX, detector.focusY)
            if (it.key.contains(currentPrimitiveEvent)) {
                // The detector is passed on as is.
                it.value.handleScaleEvent(detector)
            }
        }
    }
}
