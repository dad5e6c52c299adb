/*
 * Routes one touch gesture among several listeners, using an int bitmask in which bit i marks
 * listener i as still taking part. ACTION_DOWN resets the mask and goes to every listener. Each
 * later event goes to the first still-active listener whose filter accepts it and whose dispatch
 * returns true. Every other listener drops out and receives one synthetic ACTION_CANCEL copy of
 * the event. onTouchEvent returns true in every case.
 */
package com.jalriro.model.sketch;

import android.view.MotionEvent;

public class TouchDispatcher {
    final Listener[] listeners;
    int bitset;

    public TouchDispatcher(Listener[] listeners) {
        this.listeners = listeners;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int newBitset;
        int listener_index;

        if (action == MotionEvent.ACTION_DOWN) {
            bitset = 0;
            for (int i = 0; i < listeners.length; i++) {
                bitset |= 1 << i;
                listeners[i].dispatch(event);
            }
            newBitset = bitset;
        } else {
            newBitset = bitset;
            boolean dispatched = false;
            // the first qualified listener that accepts the event consumes it; the rest lose their bit
            for (listener_index = 0; listener_index < listeners.length; listener_index++) {
                // A listener whose dispatch returns false keeps its bit, and the next qualified
                // listener gets a try. Example: with mask 0b111, if listener 0's filter rejects
                // and listener 1 consumes the event, the new mask is 0b010 and listeners 0 and 2
                // are cancelled.
                if (!dispatched && isQualified(bitset, listener_index) && listeners[listener_index].filter(event)) {
                    dispatched = listeners[listener_index].dispatch(event);
                } else {
                    newBitset = newBitset & ~(1 << listener_index);
                }
            }
        }

        if (bitset == newBitset) {
            bitset = newBitset;
            return true;
        }

        // The cancel is built as a copy of the current event with only the action changed, and it
        // is recycled once every dropped listener has seen it.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        for (listener_index = 0; listener_index < listeners.length; listener_index++) {
            // Only listeners that lose their bit on this event are cancelled, so each listener
            // receives at most one cancel per gesture.
            if (isQualified(bitset, listener_index) && !isQualified(newBitset, listener_index)) {
                listeners[listener_index].dispatch(cancelEvent);
            }
        }

        cancelEvent.recycle();

        bitset = newBitset;
        return true;
    }

    static boolean isQualified(int bitset, int listener_index) {
        int bit = 1 << listener_index;
        return (bitset & bit) != 0;
    }

    public static abstract class Listener {
        public boolean filter(MotionEvent event) {
            return true;
        }

        public abstract boolean dispatch(MotionEvent event);
    }
}
