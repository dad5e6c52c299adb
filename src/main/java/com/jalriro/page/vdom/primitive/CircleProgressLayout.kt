package com.jalriro.page.vdom.primitive

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt

internal class CircleProgressLayout(
  context: Context,
  val circleProgressDrawable: CircleProgressDrawable,
  val hasOnValueChange: OnValueChangeReconciliation<*>.HasListener,
  val onProgressChange: (Float?) -> Unit,
) : ViewGroup(context) {

  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

  private sealed class TouchState {
    object Viewing : TouchState()
    data class Down(val downX: Float, val downY: Float) : TouchState()
    data class Dragging(val progressWhenDown: Float, var allowWrapping: Boolean) : TouchState()
  }

  private var touchState: TouchState = TouchState.Viewing
    set(value) {
      field = value
    }

  var progress: Float? = null

  init {
    background = circleProgressDrawable
  }

  var innerView: View? = null
    set(value) {
      // Keeps at most one child, the current innerView.
      removeAllViews()
      field = value
      value?.let { addView(it) }
      requestLayout()
    }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Square, using the smaller offered size whatever the spec modes. With UNSPECIFIED the size
    // may be 0.
    val wrapperSize = min(
      MeasureSpec.getSize(widthMeasureSpec),
      MeasureSpec.getSize(heightMeasureSpec),
    )

    circleProgressDrawable.setBounds(
      0,
      0,
      wrapperSize,
      wrapperSize,
    )

    // The child gets childRect's exact width but may be shorter than its height.
    innerView?.measure(
      MeasureSpec.makeMeasureSpec(
        circleProgressDrawable.childRect.width().roundToInt(),
        MeasureSpec.EXACTLY,
      ),
      MeasureSpec.makeMeasureSpec(
        circleProgressDrawable.childRect.height().roundToInt(),
        MeasureSpec.AT_MOST,
      ),
    )

    setMeasuredDimension(
      wrapperSize,
      wrapperSize,
    )
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val innerView = innerView
    if (innerView != null) {
      val childRect = circleProgressDrawable.childRect

      val childWidth = innerView.measuredWidth
      val childHeight = innerView.measuredHeight

      // Centers the child in childRect. Example: left 20, width 100, child 80 gives left 30.
      val childLeft = (childRect.left + (childRect.width() - childWidth) / 2f).roundToInt()
      val childTop = (childRect.top + (childRect.height() - childHeight) / 2f).roundToInt()

      innerView.layout(
        childLeft,
        childTop,
        childLeft + childWidth,
        childTop + childHeight,
      )
    }
  }

  /**
   * Only ACTION_DOWN can be taken from the child. Touches inside childRect always reach the inner
   * view first; when true is returned, onTouchEvent receives this down.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    if (ev == null) {
      return super.onInterceptTouchEvent(ev)
    }

    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        if (circleProgressDrawable.childRect.contains(ev.x, ev.y)) {
          // Let inner content handle it
          return super.onInterceptTouchEvent(ev)
        } else if (circleProgressDrawable.mainOuterRect.contains(ev.x, ev.y)) {
          // Inside the track bounds, intercept only if the touch is on the track itself
          return isOnMainTrack(ev.x, ev.y)
        } else {
          // Not handling it ourselves
          return super.onInterceptTouchEvent(ev)
        }
      }

      else -> return super.onInterceptTouchEvent(ev)
    }
  }

  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    if (ev == null) {
      return false
    }
    when (ev.actionMasked) {
      // Returning false here drops every later event of the gesture. The listener is checked on
      // each down, so one added later takes effect on the next touch.
      MotionEvent.ACTION_DOWN -> {
        // First touch event. Only handle if there is an on value change listener, and this touch
        // event is on the main track
        return if (hasOnValueChange() && isOnMainTrack(ev.x, ev.y)) {
          // Lock the parent's scrolling
          parent.requestDisallowInterceptTouchEvent(true)

          // Move to down state
          touchState = TouchState.Down(ev.x, ev.y)

          // Handle the event
          true
        } else {
          // Parent doesn't have an OnValueChange listener, or we're off the track.
          // Ignore all events for the whole gesture
          false
        }
      }

      MotionEvent.ACTION_MOVE -> {
        when (val currentTouchState = touchState) {
          TouchState.Viewing -> {
            // We can't move before we've begun, ignore
          }

          is TouchState.Down -> {
            // Some finger movement landed. Make sure at least one of the axes has a movement
            // greater than touch slop. The parent decides if a gesture matters based on touch
            // slop, but we've suppressed their touch events so need to re-calculate it ourselves
            val dx = abs(ev.x - currentTouchState.downX)
            val dy = abs(ev.y - currentTouchState.downY)

            // The progress comes from this move, not the down point, and it becomes the drag's
            // start for the wrap check.
            if (dx > touchSlop || dy > touchSlop) {
              // We have the gesture, move into dragging
              val progress = progressAlongMainTrack(ev.x, ev.y)
              touchState = TouchState.Dragging(progress, true)
              onProgressChange(progress)
            }
          }

          is TouchState.Dragging -> onDrag(
            currentTouchState,
            progressAlongMainTrack(ev.x, ev.y),
          )
        }

        // Moves are always consumed while this view owns the gesture.
        return true
      }

      // A tap with no drag sends the progress at the lift point. Every up resets to Viewing.
      MotionEvent.ACTION_UP -> {
        when (val currentTouchState = touchState) {
          is TouchState.Down -> {
            // Just a tap-up. We have an on value change listener, so fire it
            onProgressChange(progressAlongMainTrack(ev.x, ev.y))
          }

          is TouchState.Dragging -> {
            // Final event in the scroll, update with the up event
            onDrag(
              currentTouchState,
              progressAlongMainTrack(ev.x, ev.y)
            )
          }

          else -> {
            // No gesture in progress, nothing to do but return to the viewing state
          }
        }

        // Whatever happened, return to viewing state
        touchState = TouchState.Viewing

        return true
      }

      MotionEvent.ACTION_CANCEL -> {
        return false
      }

      else -> return false
    }
  }

  /**
   * Uses the displayed progress, not the last sent value. Example with wrapping locked: displayed
   * 0.05, next 0.95 differ by 0.9 > 0.3, so 0 is sent instead of jumping across the gap.
   */
  private fun onDrag(currentTouchState: TouchState.Dragging, nextProgress: Float) {
    val progress = progress

    if (progress == null) {
      // Nothing to snap to, so send the progress
      onProgressChange(nextProgress)
    } else {
      if (abs(progress - nextProgress) < WRAPAROUND_LOCK_THRESHOLD) {
        // We're not wrapping around
        if (currentTouchState.allowWrapping) {
          // Wrapping stays allowed only near where the drag began. A drag starting at 0.98 may
          // cross the top to 0.1, but once it has moved more than 0.3 from its start, later
          // crossings snap to an end.
          if (abs(currentTouchState.progressWhenDown - nextProgress) > WRAPAROUND_LOCK_THRESHOLD) {
            // We've moved far enough from where the drag started, lock wrapping from now on
            currentTouchState.allowWrapping = false
          }
        }

        // Large but expected numeric swings are fine (eg, 0.7 -> 0.97). Just send the event
        onProgressChange(nextProgress)
      } else {
        // Some large numeric swing we're not sure about.
        if (currentTouchState.allowWrapping) {
          // Wrapping is still allowed, send the event
          onProgressChange(nextProgress)
        } else {
          // Jumped further than the threshold with wrapping locked, so snap to the nearest
          // track end point instead
          if (progress < nextProgress) {
            // Dragged down past 0
            onProgressChange(0f)
          } else {
            // Dragged up past 1
            onProgressChange(1f)
          }
        }
      }
    }
  }

  /**
   * The accepted band is widened by touch slop on both sides. Example: outer width 200, inner
   * width 160, slop 8 gives 72 to 108 from the center.
   */
  private fun isOnMainTrack(x: Float, y: Float): Boolean {
    val distanceFromMainTrackCenter = distanceFromMainTrackCenter(x, y)
    val outsideEdge = circleProgressDrawable.mainOuterRect.width() / 2f + touchSlop
    val insideEdge = circleProgressDrawable.mainInnerRect.width() / 2f - touchSlop

    return distanceFromMainTrackCenter in
        (insideEdge)..(outsideEdge)
  }

  private fun distanceFromMainTrackCenter(x: Float, y: Float): Float {
    return hypot(
      x.toDouble() - circleProgressDrawable.mainOuterRect.centerX(),
      y.toDouble() - circleProgressDrawable.mainOuterRect.centerY(),
    ).toFloat()
  }

  /**
   * Worked numbers: a touch straight below the center gives atan2(-d, 0) + PI = PI/2, so 0.25 +
   * 0.75 = 1.0, which wraps to 0; straight left gives PI, so 0.25. atan2 lies in (-PI, PI], so the
   * result always falls in [0, 1).
   */
  private fun progressAlongMainTrack(x: Float, y: Float): Float {
    // Angle of the touch around the track center, shifted by PI into the 0..2PI range
    val angle = atan2(
      y = (circleProgressDrawable.mainOuterRect.centerY() - y).toDouble(),
      x = (circleProgressDrawable.mainOuterRect.centerX() - x).toDouble(),
    ) + PI

    // Convert to a 0-1 fraction of a full circle, offset so that 0 is straight down and
    // progress increases clockwise on screen
    return (((angle / (PI * 2.0)) + 0.75) % 1.0).toFloat()
  }

  companion object {
    /*
    * How far apart two progress values may be before a jump is treated as wrapping around
    * the ends of the track
    */
    private const val WRAPAROUND_LOCK_THRESHOLD = .3f
  }
}
