package com.jalriro.model.sketch.state.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalriro.linalg.LineSegment;
import com.jalriro.model.sketch.SketchTouchSlop;

/**
 * Follows one gesture on a shape with two ends: a touch on an end's handle drags that end (snapped
 * onto nearby points), a touch on the line between them drags the whole shape. Points are in
 * sketch coordinates; movement is judged on screen, so the slop does not change with the zoom.
 */
public class EndsDrag {
    public enum Grab { NONE, START, END, BODY }

    final PointHandle handle;
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    final RectF touchRect = new RectF();
    public final PointF down = new PointF();
    public final PointF move = new PointF();
    public Grab grab = Grab.NONE;
    public boolean didMove;

    public EndsDrag(PointHandle handle) {
        this.handle = handle;
    }

    /**
     * Starts a gesture. The start handle wins over the end handle, and a handle over the line.
     */
    public Grab down(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, PointF start, PointF end) {
        screenDown.set(screenEvent.getX(), screenEvent.getY());
        down.set(event.getX(), event.getY());
        move.set(down);
        didMove = false;
        touchRect.set(down.x, down.y, down.x, down.y);
        touchRect.inset(-slop.getSketchTouchSlop(), -slop.getSketchTouchSlop());
        grab = handle.didTouch(slop, start, down, 15) ? Grab.START
                : handle.didTouch(slop, end, down, 15) ? Grab.END
                : LineSegment.intersectRect(start, end, touchRect) ? Grab.BODY : Grab.NONE;
        return grab;
    }

    /**
     * Follows a move or the release; once past the slop the gesture stays moved.
     */
    public void move(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SnapStack.Provider snap) {
        screenMove.set(screenEvent.getX(), screenEvent.getY());
        didMove |= slop.didMove(screenDown, screenMove);
        move.set(event.getX(), event.getY());
        if (grab == Grab.START || grab == Grab.END) {
            SnapStack.snap(handle, slop, move, 15, snap);
        }
    }

    /**
     * The point p of the given end as the gesture shows it: a dragged end follows the touch, a
     * dragged body moves by the drag.
     */
    public PointF preview(PointF p, Grab which) {
        if (grab == which) {
            return move;
        }
        return grab == Grab.BODY && didMove ? new PointF(p.x + move.x - down.x, p.y + move.y - down.y) : p;
    }
}
