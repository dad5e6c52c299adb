/*
 * Draws a straight arrow either by dragging from start to end, or by tapping a start point and
 * then tapping or dragging to the end. Screen coordinates decide whether the finger moved, while
 * mapped event coordinates, snapped through SnapStack, become the endpoints. A tap with no stored
 * start records it in DrawArrowState. Any other up builds a SketchArrow at the state's base scale
 * and clears the start. The live gesture is held in isDown, eventDownPoint and eventMovePoint so
 * draw can preview it. A multitouch guard abandons the gesture once a second finger is involved.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchArrow;
import com.jalriro.model.sketch.state.util.MultitouchGuard;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

public class DrawArrowHandler extends AbstractDrawHandler<DrawArrowHandler.DrawArrowState> {
    final int color;
    final Path drawPath = new Path();
    final PointF eventDownPoint = new PointF();
    final PointF eventMovePoint = new PointF();
    boolean didMove = false;
    /**
     * True only between a down and its up or cancel. draw uses it to decide whether to preview the
     * moving end.
     */
    boolean isDown = false;
    final Paint paint;
    final Path path = new Path();
    final PointHandle pointHandle;
    final PointF screenDownPoint = new PointF();
    final PointF screenMovePoint = new PointF();
    private final MultitouchGuard multitouchGuard = new MultitouchGuard();

    public DrawArrowHandler(StateOwner owner, int color) {
        super(owner);
        this.color = color;
        this.paint = SketchArrow.createPaint(owner.getContext(), color);
        this.pointHandle = new PointHandle(owner.getContext(), color);
    }

    @Override
    DrawArrowState getInitialState() {
        return new DrawArrowState(null);
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<DrawArrowState> state) {
        boolean result;
        // Every event passes through the guard first. During or after multitouch the gesture flags
        // reset and the event is left unconsumed, so no arrow is added from a pinch.
        if (this.multitouchGuard.checkEvent(screenEvent).inOrPostMultitouch()) {
            this.isDown = false;
            this.didMove = false;
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = true;
                this.isDown = true;
                this.didMove = false;
                this.screenDownPoint.set(screenEvent.getX(), screenEvent.getY());
                // Seeding the move point from the down point makes the slop distance start at
                // zero.
                this.screenMovePoint.set(this.screenDownPoint);
                this.eventDownPoint.set(event.getX(), event.getY());
                // The snapped down point also seeds eventMovePoint, so a preview drawn before any
                // move starts there.
                SnapStack.snap(this.pointHandle, slop, this.eventDownPoint, 15.0f, state);
                this.eventMovePoint.set(this.eventDownPoint);
                // The owner's base scale is recorded at touch down. Both the arrow built on up and
                // the preview read it back through getBaseScale.
                this.owner.pushState(state.mutate().captureBaseScale(this.owner.captureBaseScale()).build());
                break;
            case MotionEvent.ACTION_UP:
                this.screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
                this.eventMovePoint.set(event.getX(), event.getY());
                SnapStack.snap(this.pointHandle, slop, this.eventMovePoint, 15.0f, state);
                if (slop.didMove(this.screenDownPoint, this.screenMovePoint)) {
                    this.didMove = true;
                }
                // Tapping (10,10) with no start stores it. A later tap at (50,10) takes the else
                // branch and gives an arrow from (10,10) to (50,10). A drag from (0,0) to (30,40)
                // with no stored start uses the down point as the start.
                if (!this.didMove && state.handlerState.initialPoint == null) {
                    // A tap without a start point sets the arrow's start point
                    this.owner.pushState(state.mutate().set(new DrawArrowState(this.eventMovePoint)).build());
                } else {
                    PointF start = LinAlgUtil.clone(state.handlerState.initialPoint == null ? this.eventDownPoint : state.handlerState.initialPoint);
                    PointF end = LinAlgUtil.clone(this.eventMovePoint);
                    // Equal endpoints, for example a second tap that snaps onto the stored start,
                    // clear the start without adding an arrow.
                    if (start.equals(end)) {
                        this.owner.pushState(state.mutate().set(new DrawArrowState(null)).build());
                    } else {
                        // Adds the arrow and clears the start point in one new state.
                        this.owner.pushState(state.mutate().add(new SketchArrow(this.owner.getConfig(), state.getBaseScale(), this.color, start, end)).set(new DrawArrowState(null)).build());
                    }
                }
                this.isDown = false;
                this.didMove = false;
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                this.screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
                this.eventMovePoint.set(event.getX(), event.getY());
                SnapStack.snap(this.pointHandle, slop, this.eventMovePoint, 15.0f, state);
                // Inside the slop radius the event is not consumed, yet eventMovePoint is still
                // updated so the preview follows the finger. Once set, didMove stays true until up
                // or cancel.
                if (!slop.didMove(this.screenDownPoint, this.screenMovePoint)) {
                    result = false;
                    break;
                } else {
                    this.didMove = true;
                    result = true;
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drag but keeps any stored start point in the state.
                this.isDown = false;
                this.didMove = false;
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<DrawArrowState> state) {
        // A stored start point is drawn even without a finger down. Without one, the down point
        // serves as the start during a drag.
        if (state.handlerState.initialPoint != null || this.isDown) {
            PointF initial = state.handlerState.initialPoint;
            if (initial == null) {
                initial = this.eventDownPoint;
            }
            PointF move = null;
            if (this.isDown) {
                move = this.eventMovePoint;
            }
            this.pointHandle.drawPoint(canvas, matrix, initial);
            if (move != null) {
                this.pointHandle.drawPoint(canvas, matrix, move);
                // SketchArrow.draw fills the path in sketch coordinates. The matrix maps it into
                // drawPath, which is then drawn with the arrow paint.
                SketchArrow.draw(this.owner.getConfig(), state.getBaseScale(), initial, move, this.path);
                matrix.transformPath(this.path, this.drawPath);
                canvas.drawPath(this.drawPath, this.paint);
            }
        }
    }

    @Override
    public String getMinibarDescription(Context context) {
        return context.getResources().getString(R.string.arrow_arg0, getStrokeDescription(context, this.color));
    }

    @Override
    SketchState<?> finish(SketchState<DrawArrowState> state) {
        // Returns the state unchanged, so a stored start point stays in the handler state.
        return state;
    }

    /**
     * Holds the tapped start point, or null when none has been placed.
     */
    static class DrawArrowState {
        final PointF initialPoint;

        DrawArrowState(PointF initialPoint) {
            this.initialPoint = LinAlgUtil.clone(initialPoint);
        }
    }
}
