/*
 * Keeps the ScrollView's vertical scrolling, but stops intercepting a gesture once its accumulated
 * horizontal travel exceeds its vertical travel, so child views receive that drag instead.
 */
package com.jalriro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

// Allows the horizontal dimension to scroll if the horizontal difference of a
// drag is greater than the vertical difference, otherwise scrolls vertically.
public class EnScrollView extends ScrollView {

    public EnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float last_x;
    private float last_y;

    private float x_distance;
    private float y_distance;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // DOWN and any other action fall through to super, so ScrollView still sees every gesture
        // start and keeps its own tracking state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                x_distance = y_distance = 0f;
                last_x = event.getX();
                last_y = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float cur_x = event.getX();
                final float cur_y = event.getY();

                // Distances add up over the whole gesture rather than per event. For example,
                // moves of (5,2) then (1,4) total x=6 and y=6, which is not greater, so ScrollView
                // may take over.
                x_distance += Math.abs(cur_x - last_x);
                y_distance += Math.abs(cur_y - last_y);

                last_x = cur_x;
                last_y = cur_y;

                if (x_distance > y_distance) {
                    return false;
                }
                break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }
}
