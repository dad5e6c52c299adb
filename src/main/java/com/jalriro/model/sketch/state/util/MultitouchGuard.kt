package com.jalriro.model.sketch.state.util

import android.view.MotionEvent

/**
 * Helper class to manage multi touch info
 */
class MultitouchGuard() {
    private var seenMultitouch = false // a multitouch happened in the current gesture

    /**
     * State of the multitouch
     */
    enum class MultitouchEventState {
       PreMultitouch, // handle this event straight
       InMultitouch, // in a multitouch, ignore this event
       PostMultitouch; // coming out of a multitouch, ignore this event

       fun inOrPostMultitouch(): Boolean {
           return this != PreMultitouch
       }
    }

    /**
     * Tells whether or not this event is part of a multitouch situation (in the moment, or when remaining pointers are lifted up)
     */
    fun checkEvent(event: MotionEvent): MultitouchEventState {
        // The flag is set before the action switch, so a second pointer seen on any event marks
        // the rest of this gesture.
        if (event.pointerCount > 1)
            seenMultitouch = true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                seenMultitouch = event.pointerCount > 1
                return if (event.pointerCount > 1) MultitouchEventState.InMultitouch else MultitouchEventState.PreMultitouch
            }
            MotionEvent.ACTION_POINTER_DOWN -> return MultitouchEventState.InMultitouch // already seen in event count index > 1
            MotionEvent.ACTION_UP -> {
                 // ACTION_UP clears the flag (and ACTION_DOWN resets it), so the next gesture starts as
                 // PreMultitouch.
                 return if (seenMultitouch){
                    seenMultitouch = false
                    MultitouchEventState.PostMultitouch
                } else MultitouchEventState.PreMultitouch
            }
            MotionEvent.ACTION_MOVE -> {
                // After extra fingers lift, single-pointer moves report PostMultitouch until the
                // final up.
                return if (event.pointerCount > 1) MultitouchEventState.InMultitouch // already seen in event count index > 1
                else if (seenMultitouch) MultitouchEventState.PostMultitouch
                else MultitouchEventState.PreMultitouch
            }
            MotionEvent.ACTION_POINTER_UP -> return MultitouchEventState.InMultitouch // already seen in event count > 1
            else -> return MultitouchEventState.PreMultitouch
        }
    }
}
