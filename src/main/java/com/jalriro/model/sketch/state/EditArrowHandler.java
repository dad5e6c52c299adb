/*
 * Edits one arrow found by a hit, keeping its colour and ends as an immutable EditArrowState
 * inside the sketch state. Touch events go to an EndsDrag, which works out whether an end, the
 * shaft or nothing was grabbed. draw previews the drag by rebuilding a scratch path through
 * SketchArrow's static helpers. ACTION_UP either commits a new state or, for a tap off the arrow,
 * hands over to another shape's editor or the default handler. finish builds a fresh SketchArrow
 * from the final state and inserts it at the hit's layer index. The toolbar reads and changes the
 * colour through getColor and replace.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchArrow;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.EndsDrag;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.util.JalriroError;

/**
 * Edits one arrow taken from a hit: drag an end to move it, drag the shaft to move the arrow, tap
 * elsewhere to leave. The toolbar's style button changes its colour. Drags are previewed and
 * committed on ACTION_UP; finish() puts the arrow back at its layer index.
 */
public class EditArrowHandler extends StateHandler<EditArrowHandler.EditArrowState> implements EditHandlerInterface {

    private static final String TAG = "EditArrowHandler";

    final SketchState.Hit<SketchArrow> hit;
    final PointHandle pointHandle;

    final Path path = new Path();
    final EndsDrag drag;

    public EditArrowHandler(StateOwner owner, SketchState.Hit<SketchArrow> hit) {
        super(owner);
        this.hit = hit;
        // Starts with the arrow's original colour; draw applies the state's colour on every frame.
        this.pointHandle = new PointHandle(owner.getContext(), hit.shape.getColor());
        this.drag = new EndsDrag(pointHandle);
    }

    @Override
    EditArrowState getInitialState() {
        return new EditArrowState(hit.shape.getColor(), hit.shape.getStart(), hit.shape.getEnd());
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<EditArrowState> state) {
        pointHandle.setColor(state.handlerState.color, 0);
        PointF start = drag.preview(state.handlerState.start, EndsDrag.Grab.START);
        PointF end = drag.preview(state.handlerState.end, EndsDrag.Grab.END);
        // The end handles are hidden only while the whole arrow is actually being dragged.
        if (drag.grab != EndsDrag.Grab.BODY || !drag.didMove) {
            pointHandle.drawPoint(canvas, matrix, start);
            pointHandle.drawPoint(canvas, matrix, end);
        }
        // Uses the state's base scale, so the preview head matches the arrow that finish will
        // build.
        SketchArrow.draw(owner.getConfig(), state.getBaseScale(), start, end, path);
        pointHandle.drawPath(canvas, matrix, path, 200);
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<EditArrowState> state) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that misses both handles and the shaft is reported as not handled.
                if (drag.down(slop, screenEvent, event, state.handlerState.start, state.handlerState.end) == EndsDrag.Grab.NONE) {
                    return false;
                }
                owner.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture commits nothing.
                drag.grab = EndsDrag.Grab.NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The sketch state is passed as the snap provider, so a dragged end can snap onto
                // points of other shapes.
                drag.move(slop, screenEvent, event, state);
                if (drag.grab == EndsDrag.Grab.NONE) {
                    return false;
                }
                owner.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A final move takes in the release position, snapping it and updating didMove,
                // before anything is committed.
                drag.move(slop, screenEvent, event, state);
                EndsDrag.Grab grab = drag.grab;
                // Cleared before pushState so the next gesture starts with no grab.
                drag.grab = EndsDrag.Grab.NONE;
                if (grab == EndsDrag.Grab.NONE) {
                    // A tap off the arrow selects whatever lies under it, or leaves editing.
                    if (!drag.didMove) {
                        SketchState.Hit<? extends SketchShape> hit = state.hit(slop, drag.down.x, drag.down.y, SketchState.HIT_SKETCH);
                        owner.pushState(hit != null ? hit.editState(owner, state) : state.setHandler(owner.getDefaultHandler()));
                    }
                    return false;
                }
                // A press on a handle or the shaft that never passed the slop leaves the arrow
                // unchanged.
                if (drag.didMove) {
                    EditArrowState s = state.handlerState;
                    // For a shaft drag from down (10,10) to move (25,5), both ends shift by
                    // (15,−5). A dragged end takes the snapped move point.
                    owner.pushState(state.mutate().set(grab == EndsDrag.Grab.START ? s.replaceStart(drag.move)
                            : grab == EndsDrag.Grab.END ? s.replaceEnd(drag.move)
                            : s.offset(drag.move.x - drag.down.x, drag.move.y - drag.down.y)).build());
                }
                return true;
        }
        return false;
    }

    @Override
    SketchState<?> finish(SketchState<EditArrowState> state) {
        // The head is rebuilt here from the current base scale.
        SketchArrow arrow = new SketchArrow(owner.getConfig(), state.getBaseScale(), state.handlerState.color,
                state.handlerState.start, state.handlerState.end);
        return state.mutate().add(hit.layerIndex, arrow).build();
    }

    @Override
    public String getMinibarDescription(Context context) {
        return context.getString(R.string.sketch_arrow_highlight_default);
    }

    @Override
    public String getMinibarButton(Context context) {
        return null;
    }

    @Override
    public void onMinibarButtonClick(SketchState<?> state) {
    }

    public int getColor(SketchState<?> state) {
        if (!(state.handlerState instanceof EditArrowState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            // A handler state of another type is logged and reported as colour 0.
            return 0;
        }
        return ((EditArrowState) state.handlerState).color;
    }

    public void replace(SketchState<?> state, int color) {
        if (!(state.handlerState instanceof EditArrowState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        EditArrowState current = (EditArrowState) state.handlerState;
        // Only the colour changes; the ends are carried over from the current state.
        owner.pushState(((SketchState.Mutator) state.mutate()).set(new EditArrowState(color, current.start, current.end)).build());
    }

    /**
     * An immutable snapshot; every change returns a new instance.
     */
    static class EditArrowState {
        /**
         * Never changed in place: each edit returns a new instance. replaceStart and replaceEnd
         * clone their point because the drag keeps reusing its own move object.
         */
        final int color;
        final PointF start, end;

        EditArrowState(int color, PointF start, PointF end) {
            this.color = color;
            this.start = start;
            this.end = end;
        }

        EditArrowState replaceStart(PointF start) {
            return new EditArrowState(color, LinAlgUtil.clone(start), end);
        }

        EditArrowState replaceEnd(PointF end) {
            return new EditArrowState(color, start, LinAlgUtil.clone(end));
        }

        EditArrowState offset(float dx, float dy) {
            return new EditArrowState(color, new PointF(start.x + dx, start.y + dy), new PointF(end.x + dx, end.y + dy));
        }
    }
}
