package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.linalg.LineSegment;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchArrow;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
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
    final PointF eventPoint = new PointF();
    final PointF eventDownPoint = new PointF();
    final PointF eventMovePoint = new PointF();
    final PointF screenDownPoint = new PointF();
    final PointF screenMovePoint = new PointF();
    final RectF touchRect = new RectF();

    boolean isDragging = false;
    boolean didMove = false;
    boolean isDraggingStart = false;
    boolean isDraggingEnd = false;

    public EditArrowHandler(StateOwner owner, SketchState.Hit<SketchArrow> hit) {
        super(owner);
        this.hit = hit;
        this.pointHandle = new PointHandle(owner.getContext(), hit.shape.getColor());
    }

    @Override
    EditArrowState getInitialState() {
        return new EditArrowState(hit.shape.getColor(), hit.shape.getStart(), hit.shape.getEnd());
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<EditArrowState> state) {
        pointHandle.setColor(state.handlerState.color, 0);
        PointF start = isDraggingStart ? eventMovePoint : state.handlerState.start;
        PointF end = isDraggingEnd ? eventMovePoint : state.handlerState.end;
        if (isDragging && didMove) {
            float dx = eventMovePoint.x - eventDownPoint.x;
            float dy = eventMovePoint.y - eventDownPoint.y;
            start = new PointF(start.x + dx, start.y + dy);
            end = new PointF(end.x + dx, end.y + dy);
        } else {
            pointHandle.drawPoint(canvas, matrix, start);
            pointHandle.drawPoint(canvas, matrix, end);
        }
        SketchArrow.draw(owner.getConfig(), state.getBaseScale(), start, end, path);
        pointHandle.drawPath(canvas, matrix, path, 200);
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<EditArrowState> state) {
        eventPoint.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                didMove = false;
                screenDownPoint.set(screenEvent.getX(), screenEvent.getY());
                screenMovePoint.set(screenDownPoint);
                eventDownPoint.set(eventPoint);
                eventMovePoint.set(eventPoint);
                // The start handle wins over the end handle, and a handle over the shaft.
                isDraggingStart = pointHandle.didTouch(slop, state.handlerState.start, eventPoint, 15);
                isDraggingEnd = !isDraggingStart && pointHandle.didTouch(slop, state.handlerState.end, eventPoint, 15);
                touchRect.set(eventPoint.x, eventPoint.y, eventPoint.x, eventPoint.y);
                touchRect.inset(-slop.getSketchTouchSlop(), -slop.getSketchTouchSlop());
                isDragging = !isDraggingStart && !isDraggingEnd
                        && LineSegment.intersectRect(state.handlerState.start, state.handlerState.end, touchRect);
                if (isDragging || isDraggingStart || isDraggingEnd) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                didMove = false;
                isDraggingStart = false;
                isDraggingEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDownPoint, screenMovePoint)) {
                    didMove = true;
                }
                eventMovePoint.set(eventPoint);
                if (isDraggingStart || isDraggingEnd) {
                    SnapStack.snap(pointHandle, slop, eventMovePoint, 15, state);
                }
                if (isDragging || isDraggingStart || isDraggingEnd) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDownPoint, screenMovePoint)) {
                    didMove = true;
                }
                eventMovePoint.set(eventPoint);
                if (isDraggingStart || isDraggingEnd) {
                    SnapStack.snap(pointHandle, slop, eventMovePoint, 15, state);
                }
                SketchState<EditArrowState> newState = state;
                if (isDragging && didMove) {
                    newState = state.mutate().set(state.handlerState.offset(
                            eventMovePoint.x - eventDownPoint.x, eventMovePoint.y - eventDownPoint.y)).build();
                }
                if (isDraggingStart && didMove) {
                    newState = state.mutate().set(state.handlerState.replaceStart(eventMovePoint)).build();
                }
                if (isDraggingEnd && didMove) {
                    newState = state.mutate().set(state.handlerState.replaceEnd(eventMovePoint)).build();
                }
                // A tap off the arrow selects whatever lies under it, or leaves editing.
                if (!didMove && !isDragging && !isDraggingStart && !isDraggingEnd) {
                    SketchState.Hit<? extends SketchShape> hit = state.hit(slop, eventDownPoint.x, eventDownPoint.y, 383);
                    if (hit != null) {
                        owner.pushState(hit.editState(owner, state));
                    } else {
                        owner.pushState(state.setHandler(owner.getDefaultHandler()));
                    }
                }
                boolean handled = isDragging || isDraggingStart || isDraggingEnd;
                isDragging = false;
                didMove = false;
                isDraggingStart = false;
                isDraggingEnd = false;
                if (newState != state) {
                    owner.pushState(newState);
                    return true;
                }
                return handled;
        }
        return false;
    }

    @Override
    SketchState<?> finish(SketchState<EditArrowState> state) {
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
        owner.pushState(((SketchState.Mutator) state.mutate()).set(new EditArrowState(color, current.start, current.end)).build());
    }

    /**
     * An immutable snapshot; every change returns a new instance.
     */
    static class EditArrowState {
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
