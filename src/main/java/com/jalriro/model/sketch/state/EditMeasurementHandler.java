/*
 * Runs the editing mode for a single measurement shape picked from the sketch, holding its
 * endpoints, text, color, size and placement in an immutable EditMeasurementState kept inside
 * SketchState. Touches are sorted on ACTION_DOWN into dragging the start handle, dragging the end
 * handle, dragging the whole line, or a possible tap. During a gesture, draw previews the change
 * from the shared event points without touching stored state. On ACTION_UP, touch pushes a new
 * SketchState built with replaceStart, replaceEnd or offset. The minibar and toolbar entry points
 * downcast the handler state and push replacement states, and finish turns the final state back
 * into a SketchMeasurement on its original layer.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.linalg.LineSegment;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.ui.brand.Brand;
import com.jalriro.ui.sketch.EnSketchEditToolbar;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

public class EditMeasurementHandler extends StateHandler<EditMeasurementHandler.EditMeasurementState> {

    private static final String TAG = "EditMeasurementHandler";

    final Paint textBoundsPaint;
    final PointHandle pointHandle;

    final Path path = new Path();
    final PointF eventPoint = new PointF();
    final PointF eventDownPoint = new PointF();
    final PointF eventMovePoint = new PointF();
    final PointF screenDownPoint = new PointF();
    final PointF screenMovePoint = new PointF();
    final RectF touchRect = new RectF();
    final Matrix matrix = new Matrix();

    final SketchState.Hit<SketchMeasurement> hit;

    boolean isDragging = false;
    boolean didMove = false;
    boolean didTouchText = false;
    boolean isDraggingStart = false;
    boolean isDraggingEnd = false;

    public EditMeasurementHandler(StateOwner owner, SketchState.Hit<SketchMeasurement> hit) {
        super(owner);
        this.hit = hit;
        // The handle starts with the hit shape's color, but draw resets it from the handler state
        // on every frame, so a color changed through replace is picked up.
        this.pointHandle = new PointHandle(owner.getContext(), hit.shape.getColor(), 0, owner.getContext().getResources().getDimension(R.dimen.sketchMeasurementStroke));
        this.textBoundsPaint = new Paint();
        this.textBoundsPaint.setColor(Brand.getPrimary());
        this.textBoundsPaint.setAntiAlias(true);
        this.textBoundsPaint.setStyle(Paint.Style.STROKE);
        this.textBoundsPaint.setStrokeJoin(Paint.Join.ROUND);
        this.textBoundsPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textBoundsPaint.setStrokeWidth(owner.getContext().getResources().getDimension(R.dimen.singlePixel));
    }

    @Override
    EditMeasurementState getInitialState() {
        return new EditMeasurementState(hit.shape);
    }

    /**
     * Draws the endpoint handles, the measurement line, an outline around the text box and the
     * text itself. While an endpoint is being dragged, the live eventMovePoint stands in for that
     * endpoint, so the preview follows the finger before any state is pushed.
     */
    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<EditMeasurementState> state) {
        pointHandle.setColor(state.handlerState.color, 0);
        // Only one of isDraggingStart and isDraggingEnd can be true, because ACTION_DOWN clears
        // the other. At most one endpoint is therefore replaced by the live point.
        PointF start = isDraggingStart ? eventMovePoint : state.handlerState.start;
        PointF end = isDraggingEnd ? eventMovePoint : state.handlerState.end;
        // Handles are hidden while the whole measurement is being dragged, because their stored
        // positions would lag behind the translated line.
        if (!isDragging) {
            pointHandle.drawPoint(canvas, matrix, start);
            pointHandle.drawPoint(canvas, matrix, end);
        }
        SketchMeasurement.DrawInfo drawInfo = new SketchMeasurement.DrawInfo(owner.getConfig(), state.getBaseScale(), state.handlerState.placement, start, end, state.handlerState.text, SerializableTextPaint.create(owner.getContext(), state.handlerState.color, Color.TRANSPARENT, getSize(state)));
        // A body drag is shown by translating the computed paths by the sketch-space delta since
        // the press. This happens only after the screen movement has passed the slop, so a small
        // jitter doesn't shift the drawing.
        if (isDragging && didMove) {
            this.matrix.reset();
            this.matrix.postTranslate(eventMovePoint.x - eventDownPoint.x, eventMovePoint.y - eventDownPoint.y);
            drawInfo.path.transform(this.matrix);
            drawInfo.clipPath.transform(this.matrix);
        }
        canvas.save();
        matrix.transformPath(drawInfo.clipPath, drawInfo.drawClipPath);
        // DIFFERENCE clipping leaves everything inside the clip path undrawn, so the line stroke
        // is masked there. save and restore keep the clip from affecting the text box and text
        // drawn below.
        canvas.clipPath(drawInfo.drawClipPath, Region.Op.DIFFERENCE);
        pointHandle.drawPath(canvas, matrix, drawInfo.path, 200);
        canvas.restore();
        {
            // The path from drawInfo is reused for the text-box outline. It gets the same drag
            // translation, and the matrix then maps it to screen space for drawing with the
            // one-pixel textBoundsPaint.
            drawInfo.path.rewind();
            drawInfo.path.addRect(drawInfo.textBounds, Path.Direction.CCW);
            if (isDragging && didMove) {
                this.matrix.reset();
                this.matrix.postTranslate(eventMovePoint.x - eventDownPoint.x, eventMovePoint.y - eventDownPoint.y);
                drawInfo.path.transform(this.matrix);
            }
            matrix.transformPath(drawInfo.path, drawInfo.drawPath);
            canvas.drawPath(drawInfo.drawPath, textBoundsPaint);
        }
        {
            canvas.save();
            // The text layout is drawn in sketch coordinates, with the canvas moved to the text
            // box's top-left corner inset by textPadding. The drag delta is added the same way as
            // for the paths.
            matrix.mutableTransformCanvas(canvas);
            canvas.translate(drawInfo.textBounds.left + drawInfo.textPadding, drawInfo.textBounds.top + drawInfo.textPadding);
            if (isDragging && didMove) {
                canvas.translate(eventMovePoint.x - eventDownPoint.x, eventMovePoint.y - eventDownPoint.y);
            }
            drawInfo.textLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<EditMeasurementState> state) {
        // eventPoint holds the sketch-space coordinates from event. Slop is checked against
        // screenEvent coordinates separately.
        eventPoint.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                didMove = false;
                screenDownPoint.set(screenEvent.getX(), screenEvent.getY());
                screenMovePoint.set(screenDownPoint);
                eventDownPoint.set(eventPoint);
                eventMovePoint.set(eventPoint);
                // Both endpoints are tested with the same value 15 that is later passed to
                // SnapStack.snap. If both lie within reach, as on a very short measurement, the
                // start wins in the branch below.
                isDraggingStart = pointHandle.didTouch(slop, state.handlerState.start, eventPoint, 15);
                isDraggingEnd = pointHandle.didTouch(slop, state.handlerState.end, eventPoint, 15);
                path.rewind();
                SketchMeasurement.DrawInfo drawInfo = new SketchMeasurement.DrawInfo(owner.getConfig(), state.getBaseScale(), state.handlerState.placement, state.handlerState.start, state.handlerState.end, state.handlerState.text, SerializableTextPaint.create(owner.getContext(), state.handlerState.color, Color.TRANSPARENT, getSize(state)));
                // Builds a square of side 2 × slop around the press. For example, with a slop of 8
                // at (100, 50), it spans (92, 42) to (108, 58). This square is hit-tested against
                // the offset line and the text box.
                touchRect.set(eventDownPoint.x, eventDownPoint.y, eventDownPoint.x, eventDownPoint.y);
                touchRect.inset(-slop.getSketchTouchSlop(), -slop.getSketchTouchSlop());
                isDragging = LineSegment.intersectRect(drawInfo.offsetStart, drawInfo.offsetEnd, touchRect);
                didTouchText = EnDrawUtil.overlap(touchRect, drawInfo.textBounds);
                // An endpoint grab takes priority over a body drag, so pressing a handle that also
                // lies on the line moves only that endpoint.
                if (isDraggingStart) {
                    isDraggingStart = true;
                    isDraggingEnd = false;
                    isDragging = false;
                } else if (isDraggingEnd) {
                    isDragging = false;
                    isDraggingStart = false;
                    isDraggingEnd = true;
                }
                // The gesture is consumed only when a handle or the line was grabbed. A press only
                // on the text isn't consumed here, but didTouchText is kept for the tap test on
                // ACTION_UP.
                if (isDragging || isDraggingStart || isDraggingEnd) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                didMove = false;
                didTouchText = false;
                isDraggingStart = false;
                isDraggingEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
                // didMove is sticky for the gesture. Once the screen distance from the press
                // passes the slop it stays true, even if the finger comes back.
                if (slop.didMove(screenDownPoint, screenMovePoint)) {
                    didMove = true;
                }
                eventMovePoint.set(eventPoint);
                if (isDraggingStart || isDraggingEnd) {
                    // Only endpoint drags snap. The snapped eventMovePoint is what both draw and
                    // ACTION_UP use.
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
                // newState keeps the same reference unless a change is chained onto it. The
                // reference comparison further down is what decides whether anything is pushed.
                SketchState newState = state;
                if (isDragging && didMove) {
                    float dx = eventMovePoint.x - eventDownPoint.x;
                    float dy = eventMovePoint.y - eventDownPoint.y;
                    // offset moves both endpoints by the sketch-space delta. For example, a press
                    // at (10, 10) and a release at (40, 25) call offset(30, 15).
                    newState = newState.mutate().set(state.handlerState.offset(dx, dy)).build();
                }
                if (isDraggingStart) {
                    // Endpoint replacement doesn't require didMove. Pressing a handle and
                    // releasing within slop still stores the snapped release point.
                    newState = newState.mutate().set(state.handlerState.replaceStart(eventMovePoint)).build();
                }
                if (isDraggingEnd) {
                    newState = newState.mutate().set(state.handlerState.replaceEnd(eventMovePoint)).build();
                }
                // A tap is a release with no slop-exceeding movement and no endpoint grab. A tap
                // on the text opens the toolbar editor, a tap on the line does nothing, and any
                // other tap hands off the selection.
                if (!(didMove || isDraggingEnd || isDraggingStart)) {
                    if (didTouchText) {
                        EnSketchEditToolbar toolbar = owner.getDrawable().getToolbar();
                        if (toolbar != null) {
                            toolbar.editMeasurement();
                        }
                    } else if (!isDragging) {
                        // a plain tap outside the measurement selects whatever lies under it
                        SketchState.Hit<? extends SketchShape> hit = state.hit(slop, eventDownPoint.x, eventDownPoint.y, SketchState.HIT_SKETCH);
                        // The hit test uses the press point. If a shape is found, its own edit
                        // state replaces this mode; otherwise the default handler takes over.
                        if (hit != null) {
                            owner.pushState(hit.editState(owner, state));
                        } else {
                            owner.pushState(state.setHandler(owner.getDefaultHandler()));
                        }
                    }
                }
                // The gesture flags are cleared before pushing, so the next draw shows stored
                // state rather than a stale drag preview.
                isDragging = false;
                didMove = false;
                didTouchText = false;
                isDraggingStart = false;
                isDraggingEnd = false;
                if (newState != state) {
                    owner.pushState(newState);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    SketchState<?> finish(SketchState<EditMeasurementState> state) {
        SketchMeasurement shape = new SketchMeasurement(owner.getConfig(), state.getBaseScale(), state.handlerState.color, state.handlerState.size, state.handlerState.start, state.handlerState.end, state.handlerState.text, state.handlerState.placement);
        return state.mutate().add(hit.layerIndex, shape).build();
    }

    public String getMinibarDescription(Context context) {
        return context.getString(R.string.action_tap_and_drag_to_move_measurement);
    }

    public SketchMeasurement.ButtonInfo getMinibarButtonInfo(Context context, SketchState<?> state) {
        EditMeasurementState handlerState = (EditMeasurementState) state.handlerState;
        return SketchMeasurement.ButtonInfo.getButtonInfo(context, handlerState.placement, handlerState.start.x, handlerState.start.y, handlerState.end.x, handlerState.end.y);
    }

    public void onMinibarButtonClick(int index, SketchState<?> state, SketchMeasurement.ButtonInfo buttonInfo) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        // An inverted ButtonInfo swaps the two buttons: index 0 selects Placement.VALUES[1] and
        // index 1 selects VALUES[0]. Otherwise the index is used directly.
        int placementIndex = buttonInfo.inverted
                ? 1 - index
                : index;
        // Only the placement changes; color, size, endpoints and text are carried over from the
        // current handler state.
        EditMeasurementHandler.EditMeasurementState nextState = new EditMeasurementHandler.EditMeasurementState(((EditMeasurementHandler.EditMeasurementState) state.handlerState).color, ((EditMeasurementHandler.EditMeasurementState) state.handlerState).size, ((EditMeasurementHandler.EditMeasurementState) state.handlerState).start, ((EditMeasurementHandler.EditMeasurementState) state.handlerState).end, ((EditMeasurementHandler.EditMeasurementState) state.handlerState).text, SketchMeasurement.Placement.VALUES[placementIndex]);
        owner.pushState(((SketchState.Mutator) state.mutate()).set(nextState).build());
    }

    /**
     * This getter and those below log a nonfatal error and return a fallback ("", normal, 0, left
     * or null) when the handler state isn't an EditMeasurementState.
     */
    public String getText(SketchState<?> state) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return "";
        }
        return ((EditMeasurementState) state.handlerState).text;
    }

    public SerializableTextPaint.TextSize getSize(SketchState<?> state) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return SerializableTextPaint.TextSize.normal;
        }
        return ((EditMeasurementState) state.handlerState).size;
    }

    public int getColor(SketchState<?> state) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return 0;
        }
        return ((EditMeasurementState) state.handlerState).color;
    }

    public SketchMeasurement.Placement getPlacement(SketchState<?> state) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return SketchMeasurement.Placement.left;
        }
        return ((EditMeasurementState) state.handlerState).placement;
    }

    public PointF getStart(SketchState<?> state) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return null;
        }
        return ((EditMeasurementState) state.handlerState).start;
    }

    public PointF getEnd(SketchState<?> state) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return null;
        }
        return ((EditMeasurementState) state.handlerState).end;
    }

    public void replace(SketchState<?> state, String text, SketchMeasurement.Placement placement, SerializableTextPaint.TextSize size, int color) {
        if (!(state.handlerState instanceof EditMeasurementState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        // The endpoints are kept while the four editable attributes are replaced, and the result
        // is pushed as a new SketchState.
        EditMeasurementState newState = new EditMeasurementState(color, size, ((EditMeasurementState) state.handlerState).start, ((EditMeasurementState) state.handlerState).end, text, placement);
        owner.pushState(((SketchState.Mutator) state.mutate()).set(newState).build());
    }

    /**
     * Immutable snapshot of a measurement being edited. Every change produces a new instance, so a
     * SketchState that was already pushed keeps its values.
     */
    static class EditMeasurementState {

        final PointF start, end;
        final String text;
        final int color;
        final SketchMeasurement.Placement placement;
        final SerializableTextPaint.TextSize size;

        private EditMeasurementState(int color, SerializableTextPaint.TextSize size, PointF start, PointF end, String text, SketchMeasurement.Placement placement) {
            this.color = color;
            this.size = size;
            this.start = start;
            this.end = end;
            this.text = text;
            this.placement = placement;
        }

        EditMeasurementState(SketchMeasurement measurement) {
            this(measurement.getColor(), measurement.getSize(), measurement.getStart(), measurement.getEnd(), measurement.getText(), measurement.getPlacement());
        }

        public EditMeasurementState replaceStart(PointF start) {
            // The point is cloned because callers pass eventMovePoint, a mutable field that is
            // overwritten on the next gesture and would otherwise change the stored endpoint.
            return new EditMeasurementState(color, size, LinAlgUtil.clone(start), end, text, placement);
        }

        public EditMeasurementState replaceEnd(PointF end) {
            return new EditMeasurementState(color, size, start, LinAlgUtil.clone(end), text, placement);
        }

        public EditMeasurementState offset(float dx, float dy) {
            // New PointF objects are built so the offset state never shares mutable points with
            // the state it came from.
            PointF offStart = new PointF(start.x + dx, start.y + dy);
            PointF offEnd = new PointF(end.x + dx, end.y + dy);
            return new EditMeasurementState(color, size, offStart, offEnd, text, placement);
        }
    }
}
