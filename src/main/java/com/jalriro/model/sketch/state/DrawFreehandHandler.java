/*
 * Records a freehand stroke as quadratic segments. It builds an Android Path for the live preview
 * and a parallel list of SerializablePath actions, which becomes a SketchPath on up. Handler state
 * is Void, so the whole stroke lives in instance fields, and down, cancel and multitouch reset
 * them. A new segment is added only after the finger has moved past slop from the last accepted
 * screen point.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePath;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.state.util.MultitouchGuard;
import com.jalriro.model.sketch.state.util.PointHandle;

import java.util.ArrayList;

public class DrawFreehandHandler extends AbstractDrawHandler<Void> {
    /**
     * Mirrors freehandPath: one Move from the down point, then one Quad per accepted move.
     */
    final ArrayList<SerializablePath.Action> actions = new ArrayList<>();
    boolean didMove = false;
    final Path freehandPath = new Path();
    final PointF eventPoint = new PointF();
    /**
     * Event coordinates of the last accepted sample. It is the control point of the next segment.
     */
    final PointF lastDrawnPoint = new PointF();
    private final MultitouchGuard multitouchGuard = new MultitouchGuard();
    final SerializablePathPaint paint;
    final PointHandle pointHandle;
    final PointF screenCurrentPoint = new PointF();
    final PointF screenLastPoint = new PointF();

    @Override
    Void getInitialState() {
        return null;
    }

    public DrawFreehandHandler(StateOwner owner, SerializablePathPaint paint) {
        super(owner);
        this.paint = paint;
        this.pointHandle = new PointHandle(paint);
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<Void> state) {
        boolean result;
        // Involving a second finger discards the stroke, and invalidate removes the preview.
        if (this.multitouchGuard.checkEvent(screenEvent).inOrPostMultitouch()) {
            this.didMove = false;
            this.freehandPath.rewind();
            this.actions.clear();
            this.owner.invalidate();
            return false;
        }
        this.eventPoint.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down starts a new path and action list but is not consumed.
                result = false;
                this.screenLastPoint.set(screenEvent.getX(), screenEvent.getY());
                this.screenCurrentPoint.set(this.screenLastPoint);
                this.didMove = false;
                this.freehandPath.rewind();
                this.freehandPath.moveTo(this.eventPoint.x, this.eventPoint.y);
                this.lastDrawnPoint.set(this.eventPoint);
                this.actions.clear();
                this.actions.add(new SerializablePath.Move(this.eventPoint));
                this.owner.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // An up with no accepted segment commits nothing.
                if (!this.didMove) {
                    result = false;
                    break;
                } else {
                    // The stroke is added as a SketchPath built from the collected actions and
                    // drawn with this handler's paint.
                    SketchState<Void> newState = state.mutate().add(new SketchPath(this.paint, new SerializablePath(this.actions))).build();
                    this.didMove = false;
                    this.freehandPath.rewind();
                    this.actions.clear();
                    this.owner.pushState(newState);
                    result = true;
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                this.screenCurrentPoint.set(screenEvent.getX(), screenEvent.getY());
                // Slop is measured from the last accepted point, not from the down point, so each
                // segment needs its own slop distance.
                if (slop.didMove(this.screenLastPoint, this.screenCurrentPoint)) {
                    // Smooth the stroke with a quadratic curve through the midpoint
                    float controlX = this.lastDrawnPoint.x;
                    float controlY = this.lastDrawnPoint.y;
                    // The segment ends at the midpoint of the last and current samples. From (0,0)
                    // to (10,20) it gives control (0,0) and end (5,10), so the stroke always ends
                    // half a sample behind the finger.
                    float endX = (this.lastDrawnPoint.x + this.eventPoint.x) / 2.0f;
                    float endY = (this.lastDrawnPoint.y + this.eventPoint.y) / 2.0f;
                    this.didMove = true;
                    this.freehandPath.quadTo(controlX, controlY, endX, endY);
                    this.actions.add(new SerializablePath.Quad(controlX, controlY, endX, endY));
                    this.screenLastPoint.set(this.screenCurrentPoint);
                    this.lastDrawnPoint.set(this.eventPoint);
                    this.owner.invalidate();
                    result = true;
                    break;
                } else {
                    // Small moves are consumed only once the stroke has started.
                    result = this.didMove;
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the stroke and consumes the event.
                this.didMove = false;
                this.freehandPath.rewind();
                this.actions.clear();
                this.owner.invalidate();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<Void> state) {
        // Nothing is previewed until the first segment is accepted.
        if (this.didMove) {
            this.pointHandle.drawPath(canvas, matrix, this.freehandPath, 50);
        }
    }

    @Override
    public String getMinibarDescription(Context context) {
        // Combines the freehand label with stroke and fill descriptions taken from the paint's
        // foreground and background.
        return context.getResources().getString(R.string.sketch_minibar_draw_text, context.getResources().getString(R.string.sketch_button_freehand), getStrokeDescription(context, this.paint.getForeground()), getFillDescription(context, this.paint.getBackground()));
    }

    @Override
    SketchState<?> finish(SketchState<Void> state) {
        // An unfinished stroke in the instance fields is not added to the returned state.
        return state;
    }
}
