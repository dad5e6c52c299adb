/*
 * Builds a closed room outline from tapped points and turns it into a SketchArea shape. touch
 * records the down position in screen coordinates and treats an up as a tap only when slop reports
 * no movement. A tap either appends a snapped point to the immutable DrawAreaState or, when it
 * lands on the first point, calls flush to build the area and hand control to EditAreaHandler.
 * draw previews the placed points and the open polyline, and finish also goes through flush, so
 * leaving with three or more points still creates the area. Instance fields carry one gesture
 * across calls, so down must precede move and up.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.core.util.Pair;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchArea;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

import java.util.ArrayList;
import java.util.Iterator;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class DrawAreaHandler extends AbstractDrawHandler<DrawAreaHandler.DrawAreaState> {
    final PointF eventPoint = new PointF();
    final Path path = new Path();
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    /**
     * Set once the finger leaves the slop radius during the current gesture. A cancel also sets
     * it, so the up that follows is never taken as a tap.
     */
    boolean didMove = false;
    final PointHandle pointHandle;

    @Override
    DrawAreaState getInitialState() {
        return new DrawAreaState();
    }

    public DrawAreaHandler(StateOwner owner) {
        super(owner);
        this.pointHandle = new PointHandle(owner.getContext(), owner.getContext().getResources().getColor(R.color.enBlack));
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<DrawAreaState> state) {
        boolean result;
        // Slop checks use the screen event's coordinates. Placed points use the mapped event's
        // coordinates.
        this.eventPoint.set(event.getX(), event.getY());
        // Pointer-indexed actions from extra fingers fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is reported as not consumed. Whether a point is placed is decided only on
                // up.
                result = false;
                this.didMove = false;
                this.screenDown.set(screenEvent.getX(), screenEvent.getY());
                break;
            case MotionEvent.ACTION_UP:
                this.screenMove.set(screenEvent.getX(), screenEvent.getY());
                // Slop is checked again on up because no move event may arrive between down and
                // up.
                if (slop.didMove(this.screenDown, this.screenMove)) {
                    this.didMove = true;
                }
                if (!this.didMove) {
                    // A point is added when the list is empty or the tap is more than 15 from the
                    // first point. For points A, B and C, a tap near A closes the outline instead
                    // of adding a fourth point.
                    if (state.handlerState.points.size() <= 0 || !this.pointHandle.didTouch(slop, state.handlerState.points.get(0), this.eventPoint, 15.0f)) {
                        SnapStack.snap(this.pointHandle, slop, this.eventPoint, 15.0f, this.owner.getGridSnapProvider(), state);
                        this.owner.pushState(state.mutate().set(state.handlerState.add(this.eventPoint)).build());
                    } else {
                        // Tapping the first point closes the outline
                        Pair<SketchState<DrawAreaState>, SketchState.Hit<SketchArea>> flushed = flush(state);
                        // The hit is null when fewer than three points exist. For example, with
                        // only A and B, tapping A discards both and restarts with an empty
                        // DrawAreaState.
                        if (flushed.second != null) {
                            // The new area is removed from the pushed state while EditAreaHandler
                            // takes over with its hit.
                            this.owner.pushState(flushed.first.setHandlerNoFinish(new EditAreaHandler(this.owner, flushed.second)).mutate().remove(flushed.second.shape).build());
                        } else {
                            this.owner.pushState(flushed.first.mutate().set(new DrawAreaState()).build());
                        }
                    }
                    result = true;
                    break;
                } else {
                    // A dragged gesture places nothing and leaves the state untouched.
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
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<DrawAreaState> state) {
        Iterator<PointF> it = state.handlerState.points.iterator();
        while (it.hasNext()) {
            this.pointHandle.drawPoint(canvas, matrix, it.next());
        }
        // A single point gets only its dot. The connecting path needs at least two points.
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

    /**
     * Returns the state unchanged with a null hit below three points. Otherwise each point becomes
     * one wall of type wall, so four points give four walls, and the area is added through addHit.
     */
    Pair<SketchState<DrawAreaState>, SketchState.Hit<SketchArea>> flush(SketchState<DrawAreaState> finalState) {
        if (finalState.handlerState.points.size() < 3) {
            return new Pair<>(finalState, null);
        }
        SketchState.Mutator<DrawAreaState> mutator = finalState.mutate();
        // The owner's base scale is captured into the state before the area is added.
        mutator.captureBaseScale(this.owner.captureBaseScale());
        ArrayList<SketchArea.Wall> walls = new ArrayList<>();
        Iterator<PointF> it = finalState.handlerState.points.iterator();
        while (it.hasNext()) {
            walls.add(new SketchArea.Wall(SketchArea.WallType.wall, it.next()));
        }
        SketchState.Hit<SketchArea> hit = mutator.addHit(new SketchArea(this.owner.getConfig(), walls));
        return new Pair<>(mutator.build(), hit);
    }

    @Override
    SketchState<DrawAreaState> finish(SketchState<DrawAreaState> finalState) {
        // The hit is dropped here. Only the state with the new area, if any, is returned.
        return flush(finalState).first;
    }

    @Override
    public String getMinibarDescription(Context context) {
        return context.getString(R.string.tap_to_create_room_outline);
    }

    /**
     * Immutable. add returns a new instance whose persistent vector holds the old points plus one
     * more.
     */
    static class DrawAreaState {
        final PVector<PointF> points;

        DrawAreaState add(PointF p) {
            return new DrawAreaState(this.points.plus(LinAlgUtil.clone(p)));
        }

        DrawAreaState() {
            this(TreePVector.empty());
        }

        DrawAreaState(PVector<PointF> points) {
            this.points = points;
        }
    }
}
