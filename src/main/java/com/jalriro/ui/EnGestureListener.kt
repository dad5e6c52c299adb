package com.jalriro.ui

import android.view.GestureDetector
import android.view.MotionEvent

open class EnGestureListener : GestureDetector.SimpleOnGestureListener() {
  /**
   * Returns true when either axis moved less than 50. For example, (10, 200) is true and (60, 60)
   * is false.
   */
  protected fun shouldScroll(distanceX: Float, distanceY: Float): Boolean =
      Math.abs(distanceX) < SCROLL_TOLERANCE || Math.abs(distanceY) < SCROLL_TOLERANCE

  /**
   * true for single-pointer events whose velocity reaches the tolerance
   */
  protected fun shouldFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
    // A null event is skipped rather than rejected. Only an event that has more than one pointer
    // blocks the fling.
    if (e1 != null && e1.pointerCount != 1) {
      return false
    }

    if (e2 != null && e2.pointerCount != 1) {
      return false
    }

    return FLING_TOLERANCE <= Math.abs(velocityX) || FLING_TOLERANCE <= Math.abs(velocityY)
  }

  companion object {
    /**
     * Scroll distance below which shouldScroll returns true.
     */
    const val SCROLL_TOLERANCE = 50f

    /**
     * Velocity at or above which shouldFling returns true.
     */
    const val FLING_TOLERANCE = 500f
  }
}
