package com.jalriro.model.sketch.state;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;

/**
 * Base for one sketch interaction mode. S is the handler's own state data, created by
 * getInitialState and carried in SketchState<S>.
 */
public abstract class StateHandler<S> {

    final StateOwner owner;

    protected StateHandler(StateOwner owner) {
        this.owner = owner;
    }

    /**
     * Touch event handler.
     *
     * @param touchSlop touch slop
     * @param screenEvent event providing the touch position
     * @param event     event providing the action
     * @param state     current state
     * @return true if the event has been handled
     */
    abstract boolean touch(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent event, SketchState<S> state);

    /**
     * Get the initial state data for the handler.
     */
    abstract S getInitialState();

    /**
     * Draw the canvas.
     */
    abstract void draw(Canvas canvas, QueryableMatrix matrix, SketchState<S> state);

    /**
     * Finish the previous handler.
     */
    abstract SketchState<?> finish(SketchState<S> state);

    public static float distance(float x0, float y0, float x, float y) {
        return (float) Math.sqrt(square(x0 - x) + square(y0 - y));
    }

    /**
     * Compares squared distances, so no square root is taken. A point exactly on the threshold
     * counts as within: offset (3, 4) with threshold 5 gives 25 <= 25.
     */
    public static boolean withinThreshold(float x0, float y0, float x, float y, float threshold) {
        return square(x0 - x) + square(y0 - y) <= square(threshold);
    }

    public static boolean withinThreshold(PointF p0, PointF p, float threshold) {
        return withinThreshold(p0.x, p0.y, p.x, p.y, threshold);
    }

    private static float square(float value) {
        return value * value;
    }

    /**
     * Fires onSingleTap once when a touch goes down and up without moving past the slop. It keeps
     * no state data (Void) and draws nothing.
     */
    public static abstract class SingleTap extends StateHandler<Void> {

        final PointF screenDown = new PointF();
        final PointF screenMove = new PointF();
        boolean didMove = false;

        protected SingleTap(StateOwner owner) {
            super(owner);
        }

        @Override
        Void getInitialState() {
            return null;
        }

        @Override
        boolean touch(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent event, SketchState<Void> state) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions are read from screenEvent while the action comes from event. A new down
                // clears didMove, so every gesture starts as a possible tap.
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);
                didMove = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) {
                    // Once set, didMove stays true until the next down, so coming back inside the
                    // slop does not count as a tap.
                    didMove = true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (!didMove) {
                    // Unlike the down and move positions, the tap position is read from event
                    // rather than screenEvent.
                    onSingleTap(touchSlop, state, event.getX(), event.getY());
                    // Marking the gesture as moved stops a second up from firing another tap
                    // before the next down.
                    didMove = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancel rules out a tap for this gesture and is reported as handled.
                didMove = true;
                return true;
            default:
                return false;
            }
        }

        @Override
        void draw(Canvas canvas, QueryableMatrix matrix, SketchState<Void> state) {
            // do nothing
        }

        @Override
        SketchState<?> finish(SketchState<Void> state) {
            return state;
        }

        abstract void onSingleTap(SketchTouchSlop touchSlop, SketchState<Void> state, float screenX, float screenY);
    }
}
