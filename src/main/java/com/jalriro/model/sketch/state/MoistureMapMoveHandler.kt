/*
 * Lets the user drag, pinch-scale and rotate a sketch sticker, and drop it on the toolbar's delete
 * area. touch() stores the latest state and slop and picks the sticker under the finger on
 * ACTION_DOWN. It then feeds each event to the scale, rotation and tap detectors, and moves the
 * sticker with one finger only after the threshold is passed. Edits go to editingSticker, a
 * mutable copy made whenever currentMoving is set. On ACTION_UP that copy is built and either
 * removed or committed through SketchHistory, and the per-gesture fields are cleared.
 */
package com.jalriro.model.sketch.state

import android.graphics.Canvas
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import com.jalriro.model.sketch.SketchHistory
import com.jalriro.model.sketch.SketchTouchSlop
import com.jalriro.model.sketch.matrix.QueryableMatrix
import com.jalriro.model.sketch.shape.ImmutableSticker
import com.jalriro.model.sketch.shape.MutableSketchSticker
import com.jalriro.ui.sketch.EnSketchEditToolbar
import com.jalriro.util.EnHapticImpact
import com.jalriro.util.EnHapticIntensity
import com.jalriro.util.EnHapticManager
import com.jalriro.util.EnHapticSharpness
import com.jalriro.util.getHapticManager

import kotlin.math.pow
import kotlin.math.sqrt

class MoistureMapMoveHandler(owner: StateOwner, val toolbar: EnSketchEditToolbar) : StateHandler<Unit>(owner) {
    // A new sticker is only accepted while none is being moved
    var currentMoving: ImmutableSticker? = null
        set(value) {
            if (value == null || field == null) {
                field = value
                // Each accepted assignment replaces the mutable copy (null when cleared), so edits
                // from an earlier gesture never carry over.
                editingSticker = value?.mutate(toolbar.context)
                toolbar.render()
            }
        }
    var screenDownX: Float? = null
    var screenDownY: Float? = null
    var modified = false
    var editingSticker: MutableSketchSticker? = null
    private val hapticManager: EnHapticManager = toolbar.context.getHapticManager()
    var currentSlop: SketchTouchSlop? = null
    var currentState: SketchState<Unit>? = null
    var isDeleting: Boolean = false
        set(value) {
            // The haptic fires only on the false-to-true change, so staying over the delete area
            // does not repeat it. The toolbar still re-renders on every assignment, which touch()
            // makes on every event.
            if (!field && value) {
                hapticManager.oneShot(EnHapticImpact(EnHapticIntensity.medium, EnHapticSharpness.rigid))
            }
            field = value
            toolbar.render()
        }
    val deletable: Boolean
        get() = currentMoving?.deletable ?: true

    val isDragging: Boolean
        get() = currentMoving != null
    private val gestureDetector: GestureDetector = GestureDetector(owner.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap that arrives before touch() has stored a state is not consumed.
            val state = currentState ?: return false
            val hit = state.hit(currentSlop, e.x, e.y, SketchState.HIT_ALL)
            if (hit != null) {
                if (hit.shape is ImmutableSticker) {
                    (owner as SketchHistory).tapSticker(hit.shape as ImmutableSticker)
                    return true
                }
                else
                    owner.pushState(hit.editState(owner, state))
            }
            else {
                // A tap on empty space pushes a copy of the current state with the owner's base
                // scale captured.
                owner.pushState(state.mutate().captureBaseScale(owner.captureBaseScale()).build())
            }
            return true
        }
    })
    private val scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(owner.context, object: ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return currentMoving != null
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (currentMoving == null) {
                return false
            }
            // On the first onScale of a pinch, the previous focus defaults to the current focus,
            // so the first shift is zero. If the focus then moves from (100,200) to (110,195), the
            // sticker moves by (10,-5).
            previousFocusY = previousFocusY ?: detector.focusY
            previousFocusX = previousFocusX ?: detector.focusX
            editingSticker?.let {
                it.location = PointF(it.location.x + (detector.focusX - previousFocusX!!), it.location.y + (detector.focusY - previousFocusY!!))
                it.scaleFactor *= detector.scaleFactor
                modified = true
            }
            previousFocusX = detector.focusX
            previousFocusY = detector.focusY
            // Clearing the one-finger anchor makes a drag after the pinch start from its own first
            // move instead of jumping.
            previousX = null
            previousY = null
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {

        }

    })
    private val rotationDetector: RotationGestureDetector = RotationGestureDetector(object : RotationGestureDetector.OnRotationGestureListener {
        override fun onRotation(detector: RotationGestureDetector) {
            editingSticker?.let {
                // Each callback adds detector.angle to the current rotation, so rotation builds up
                // over the gesture.
                it.rotateDegree = it.rotateDegree + detector.angle
                modified = true
            }
        }
    })
    var previousX: Float? = null
    var previousY: Float? = null
    var previousFocusX: Float? = null
    var previousFocusY: Float? = null

    override fun touch(slop: SketchTouchSlop, screen: MotionEvent, event: MotionEvent, state: SketchState<Unit>): Boolean {
        currentState = state
        currentSlop = slop
        // This is computed before the ACTION_UP branch, so the position of the lifting finger
        // decides whether the sticker is deleted.
        isDeleting = toolbar.stickerDeleteRect.contains(screen.x, screen.y) && isDragging && deletable
        if (event.action == MotionEvent.ACTION_DOWN) {
            screenDownX = screen.x
            screenDownY = screen.y
            currentState?.let { current ->
                val hit = current.hit(currentSlop, event.x, event.y, SketchState.HIT_STICKER)
                hit?.let {
                    currentMoving = it.shape as ImmutableSticker
                }
            }
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Only ACTION_UP commits; ACTION_CANCEL drops the pending edits.
            currentMoving?.takeIf { event.action == MotionEvent.ACTION_UP }?.let {
                if (isDeleting) {
                    (owner as SketchHistory).removeSticker(editingSticker?.build(it.id))
                }
                else if (modified) {
                    (owner as SketchHistory).updateSticker(editingSticker?.build(it.id))
                    modified = false
                }
            }
            modified = false
            // The setter always accepts null, which also clears editingSticker.
            currentMoving = null
            previousX = null
            previousY = null
            screenDownX = null
            screenDownY = null
        }
        // Both detectors see every event, including the up event that has just cleared the
        // sticker.
        scaleGestureDetector.onTouchEvent(event)
        rotationDetector.onTouchEvent(event)
        if (scaleGestureDetector.isInProgress) {
            return true
        }
        else {
            // Once no pinch is in progress, the focus is reset so the next pinch starts again with
            // a zero shift.
            previousFocusX = null
            previousFocusY = null
            if (gestureDetector.onTouchEvent(event)) {
                return true
            }
            else {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // The anchor is set on the first move and is not updated while below the
                        // threshold. If the first move is at x=100 and the threshold is passed at
                        // x=118, the sticker jumps 18 px at once.
                        if (previousX == null) {
                            previousX = event.x
                            previousY = event.y
                        }
                        if (!reachThreshold(screen.x, screen.y)) {
                            // Moves below the threshold are left unconsumed.
                            return false
                        }
                        editingSticker?.let {
                            it.location = PointF(it.location.x + (event.x - previousX!!), it.location.y + (event.y - previousY!!))
                            modified = true
                        }
                        previousX = event.x
                        previousY = event.y
                        return true
                    }
                }
            }
        }
        return false
    }

    public override fun draw(canvas: Canvas, transform: QueryableMatrix, state: SketchState<Unit>?) {
        if (!isDeleting) {
            editingSticker?.draw(canvas, transform)
        }
    }

    override fun finish(state: SketchState<Unit>?): SketchState<*> {
        // The state passed in must be non-null.
        return state!!
    }

    override fun getInitialState() {
    }

    // Dragging starts only after the finger moved more than 15 px from where it went down
    private fun reachThreshold(x: Float, y: Float): Boolean {
        return if (isDragging && screenDownX != null && screenDownY != null) {
            // With the finger down at (0,0), a move to (9,12) is exactly 15 px away and does not
            // count, while (9,13) at about 15.8 px does.
            sqrt((x - screenDownX!!).toDouble().pow(2.0) + (y - screenDownY!!).toDouble().pow(2.0)) > 15
        } else {
            false
        }
    }


}
