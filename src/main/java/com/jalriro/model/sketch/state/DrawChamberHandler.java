/*
 * Collects tapped points into a chamber outline. Closing it sends a "moisture:addChamber" trigger
 * carrying the serialized SketchChamber rather than adding a shape to the sketch state. Point
 * placement follows the same tap rules as the area outline: screen coordinates gate movement, and
 * event coordinates are snapped and stored in the immutable DrawChamberState. finish does its work
 * as side effects on the owner: it triggers and switches the history to the default handler, then
 * returns the state it was given.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.model.sketch.SketchHistory;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

import java.util.ArrayList;
import java.util.Iterator;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class DrawChamberHandler extends AbstractDrawHandler<DrawChamberHandler.DrawChamberState> {
    final PointF eventPoint = new PointF();
    final Path path = new Path();
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    /**
     * Set when the gesture leaves the slop radius, or on cancel, so the next up does not place a
     * point.
     */
    boolean didMove = false;
    final PointHandle pointHandle;

    @Override
    DrawChamberState getInitialState() {
        return new DrawChamberState();
    }

    public DrawChamberHandler(StateOwner owner) {
        super(owner);
        this.pointHandle = new PointHandle(owner.getContext(), owner.getContext().getResources().getColor(R.color.enBlack));
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<DrawChamberState> state) {
        boolean result;
        // The slop test uses screen coordinates. The placed point uses event coordinates.
        this.eventPoint.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is not consumed. Placement is decided on up.
                result = false;
                this.didMove = false;
                this.screenDown.set(screenEvent.getX(), screenEvent.getY());
                break;
            case MotionEvent.ACTION_UP:
                this.screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(this.screenDown, this.screenMove)) {
                    this.didMove = true;
                }
                if (!this.didMove) {
                    // A point is added when none exist yet or the tap is more than 15 from the
                    // first point. Otherwise the tap closes the outline.
                    if (state.handlerState.points.size() <= 0 || !this.pointHandle.didTouch(slop, state.handlerState.points.get(0), this.eventPoint, 15.0f)) {
                        SnapStack.snap(this.pointHandle, slop, this.eventPoint, 15.0f, this.owner.getGridSnapProvider(), state);
                        this.owner.pushState(state.mutate().set(state.handlerState.add(this.eventPoint)).build());
                    } else {
                        // Tapping the first point closes the chamber outline
                        this.owner.pushState(finish(state).setHandlerNoFinish(this.owner.getDefaultHandler()));
                    }
                    result = true;
                    break;
                } else {
                    // A dragged gesture leaves the points unchanged.
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                this.screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(this.screenDown, this.screenMove)) {
                    this.didMove = true;
                }
                result = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.didMove = true;
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<DrawChamberState> state) {
        Iterator<PointF> it = state.handlerState.points.iterator();
        while (it.hasNext()) {
            this.pointHandle.drawPoint(canvas, matrix, it.next());
        }
        // With one point only its dot is drawn.
        if (state.handlerState.points.size() > 1) {
            this.path.rewind();
            PointF prev = state.handlerState.points.get(0);
            this.path.moveTo(prev.x, prev.y);
            for (int i = 1; i < state.handlerState.points.size(); i++) {
                PointF p = state.handlerState.points.get(i);
                this.path.lineTo(p.x, p.y);
            }
            this.pointHandle.drawPath(canvas, matrix, this.path, 50);
        }
    }

    @Override
    SketchState<DrawChamberState> finish(SketchState<DrawChamberState> finalState) {
        // Below three points no chamber is produced. Only the handler switch to the default
        // handler is recorded.
        if (finalState.handlerState.points.size() < 3) {
            ((SketchHistory) this.owner).set(finalState.setHandlerNoFinish(this.owner.getDefaultHandler()));
        } else {
            // Each point becomes one wall, in tap order.
            ArrayList<SketchChamber.Wall> walls = new ArrayList<>();
            Iterator<PointF> it = finalState.handlerState.points.iterator();
            while (it.hasNext()) {
                walls.add(new SketchChamber.Wall(it.next()));
            }
            // The chamber is serialized with the owner's config and passed through the owner's
            // trigger under the "moisture:addChamber" name.
            this.owner.trigger(new Object[]{"moisture:addChamber", new SketchChamber(this.owner.getConfig(), walls, null).serialize(this.owner.getConfig())});
            // The history update is applied only when the owner is a SketchHistory.
            if (this.owner instanceof SketchHistory) {
                ((SketchHistory) this.owner).set(finalState.setHandlerNoFinish(this.owner.getDefaultHandler()));
            }
        }
        // The input state is returned unchanged. All effects went through the owner.
        return finalState;
    }

    @Override
    public String getMinibarDescription(Context context) {
        return context.getString(R.string.action_tap_to_add_chamber);
    }

    /**
     * Immutable list of tapped points. add returns a new instance with one more point.
     */
    static class DrawChamberState {
        final PVector<PointF> points;

        DrawChamberState add(PointF p) {
            return new DrawChamberState(this.points.plus(LinAlgUtil.clone(p)));
        }

        DrawChamberState() {
            this(TreePVector.empty());
        }

        DrawChamberState(PVector<PointF> points) {
            this.points = points;
        }
    }
}
