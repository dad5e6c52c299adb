package com.jalriro.model.sketch.state

import android.view.MotionEvent

import kotlin.math.atan2

/**
 * Reports the turn of the line between the first two pointers. [angle] is the change since the
 * last report, in degrees, counter-clockwise on screen positive.
 */
class RotationGestureDetector(private val listener: OnRotationGestureListener) {

  interface OnRotationGestureListener {
    fun onRotation(detector: RotationGestureDetector)
  }

  var angle = 0f
    private set

  private var previousAngle: Float? = null

  fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) previousAngle = angleOf(event)
      MotionEvent.ACTION_MOVE -> {
        val previous = previousAngle
        if (event.pointerCount >= 2 && previous != null) {
          val current = angleOf(event)
          var delta = previous - current
          // Keep the change in -180..180 when the line crosses the atan2 seam.
          if (delta > 180) delta -= 360
          if (delta < -180) delta += 360
          angle = delta
          previousAngle = current
          listener.onRotation(this)
        }
      }
      MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> previousAngle = null
    }
    return true
  }

  private fun angleOf(event: MotionEvent): Float =
    Math.toDegrees(
      atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
    ).toFloat()
}
