/*
 * Extends ListView to detect a horizontal swipe and report it to a swipe listener, while vertical
 * drags keep scrolling the list. onInterceptTouchEvent resets the gesture state on each
 * ACTION_DOWN and measures movement while touches go to child rows. onTouchEvent measures touches
 * that reach the list itself. Both share the accumulated distances, the start point and
 * handle_swipe, so the interception pass must see ACTION_DOWN before either method can judge a
 * move.
 */
package com.jalriro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView subclass, that has the additional ability to recognize a swipe gesture, which can be separately
 * handled by a swipe listener. This is useful when this list is present in a View component, that
 * initially intercepts all touches for scrolling purposes. Handling swipes might be useful in a feed view
 * of a viewPager, for example, so that the viewPager can change it's item to a new one.
 */

public class EnListView extends ListView {

    public interface OnSwipeListener {
        boolean onSwipe(float deltaX, float listWidth, float listHeight);
        void onSwipeEnd();
    }

    /**
     * Set once horizontal movement dominates and exceeds the slop; while it is true, onTouchEvent
     * passes moves to the listener instead of scrolling the list.
     */
    private boolean handle_swipe;
    /**
     * True only when ACTION_DOWN was delivered to the list itself, so onTouchEvent measures only
     * gestures that began on the list.
     */
    private boolean touch_list;
    /**
     * Latched once onSwipe returns true, so the listener is not called again for the rest of the
     * gesture.
     */
    private boolean done_swipe;

    private OnSwipeListener swipe_listener;

    private float x_distance;
    private float y_distance;
    private float start_x;
    private float start_y;

    private final int touch_slop;

    public EnListView(Context context, AttributeSet attr) {
        super(context, attr);
        // Doubling the platform slop makes a swipe require clearly more movement than an ordinary
        // touch.
        touch_slop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    //--------------------------------------------------------------------------

    public void setOnSwipeListener(OnSwipeListener listener) {
    }

    //--------------------------------------------------------------------------

    private void addDistance(MotionEvent motion) {
        float x = motion.getX();
        float y = motion.getY();

        // Each call adds the whole current offset from the start point, not the step since the
        // last event. For example, with start_x = 100 and moves at x = 110 and then 120,
        // x_distance becomes 10 + 20 = 30.
        x_distance += Math.abs(x - start_x);
        y_distance += Math.abs(y - start_y);
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motion) {
        boolean result = super.onInterceptTouchEvent(motion);

        switch (motion.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handle_swipe = false;
            done_swipe = false;
            touch_list = false;
            start_x = motion.getX();
            start_y = motion.getY();
            x_distance = y_distance = 0f;
            break;

        case MotionEvent.ACTION_MOVE:
            if (!handle_swipe) {
                addDistance(motion);

                // When vertical movement dominates, the parent's interception result is returned
                // unchanged, so normal list scrolling proceeds.
                if (x_distance > y_distance) {
                    // If horizontal movement dominates but is still within the slop, or no
                    // listener is set, false keeps the events with the child rows.
                    if (x_distance > touch_slop && swipe_listener != null)
                        handle_swipe = true;
                    else
                        return false;
                }
            }
            break;
        }

        return result;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        switch (motion.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touch_list = true;
            break;

        case MotionEvent.ACTION_MOVE:
            if (touch_list) {
                addDistance(motion);

                if (x_distance > y_distance && x_distance > touch_slop)
                    handle_swipe = true;
            }
            break;
        }

        if (handle_swipe && swipe_listener != null) {
            switch (motion.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The listener receives the horizontal offset from the touch-down point along with
                // the list size, and returns true when it treats the swipe as complete.
                if (!done_swipe)
                    done_swipe = swipe_listener.onSwipe(motion.getX() - start_x, getWidth(), getHeight());

                if (!done_swipe)
                    break;

                // falls through
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle_swipe = false;
                swipe_listener.onSwipeEnd();
                break;
            }

            // While a swipe is handled, every event is consumed and super.onTouchEvent is skipped,
            // so the list does not scroll underneath the swipe.
            return true;
        }

        return super.onTouchEvent(motion);
    }

    //--------------------------------------------------------------------------

    @Override
    public void requestDisallowInterceptTouchEvent(boolean intercept) {
        super.requestDisallowInterceptTouchEvent(intercept);
    }
}
