/*
 * Lets the user edit one polyline shape in a sketch: drag a vertex, drag a segment midpoint to
 * insert a vertex, or drag the whole line. EditLineState is an immutable snapshot of the vertices,
 * their midpoints and the paint, and every edit produces a new snapshot that touch() pushes
 * through the owner on ACTION_UP. Between ACTION_DOWN and ACTION_UP, the handler's mutable fields
 * (pointIndex, midpointIndex, isDragging and the drag points) record what was grabbed, and draw()
 * reads them to preview the edit before it is committed. When editing ends, finish() turns the
 * snapshot back into a SketchPath and adds it to the layer it came from.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.linalg.LineSegment;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePath;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class EditLineHandler extends StateHandler<EditLineHandler.EditLineState> implements EditHandlerInterface {
    private static final String TAG = "EditLineHandler";
    private static final int INVALID_INDEX = -1;
    /**
     * Immutable snapshot of the line being edited; each edit method returns a new instance and
     * leaves this one untouched. It also acts as a snap provider so dragged points can snap onto
     * the line's own vertices.
     */
    static class EditLineState implements SnapStack.Provider {
        final SerializablePathPaint paint;
        final PVector<PointF> points;
        final PVector<PointF> midpoints;

        /**
         * Keeps only point actions (move/line) as vertices; any other action is logged and
         * dropped, so a curved path is edited as its endpoints alone.
         */
        static EditLineState fromPath(SketchPath path) {
            ArrayList<PointF> points = new ArrayList<>(path.getPath().actionCount());
            for (final SerializablePath.Action action : path.getPath().iterActions()) {
                if (action instanceof SerializablePath.PointAction) {
                    points.add(((SerializablePath.PointAction) action).asPoint());
                } else {
                    Log.e(TAG, "tried to edit non line shape: " + action.toString());
                }
            }
            return new EditLineState(path.getPaint(), points);
        }

        /**
         * Used only when the points are unchanged, so the already computed midpoints can be reused
         * instead of rebuilt.
         */
        private EditLineState(SerializablePathPaint paint, PVector<PointF> points, PVector<PointF> midpoints) {
            this.paint = paint;
            this.points = points;
            this.midpoints = midpoints;
        }

        /**
         * midpoints.get(i) lies halfway between points i and i+1, so there is always one fewer
         * midpoint than points; for example, 4 vertices give 3 midpoints.
         */
        private EditLineState(SerializablePathPaint paint, ArrayList<PointF> points) {
            this.paint = paint;
            ArrayList<PointF> midpoints = new ArrayList<>(points.size() - 1);
            for (int i = 1; i < points.size(); i++) {
                midpoints.add(LineSegment.midpoint(new PointF(), points.get(i - 1), points.get(i)));
            }
            this.points = TreePVector.from(points);
            this.midpoints = TreePVector.from(midpoints);
        }

        /**
         * Inserts p directly after points[index], which places it between the two endpoints of
         * midpoint index; for example, index 1 on [A,B,C] gives [A,B,p,C]. An index outside the
         * list adds nothing.
         */
        EditLineState insert(int index, PointF p) {
            ArrayList<PointF> points = new ArrayList<>(this.points.size() + 1);
            for (int i = 0; i < this.points.size(); i++) {
                points.add(LinAlgUtil.clone(this.points.get(i)));
                if (i == index) {
                    points.add(LinAlgUtil.clone(p));
                }
            }
            return new EditLineState(paint, points);
        }

        /**
         * Every point is cloned, so the new state shares no PointF with this one or with p, which
         * the caller keeps mutating.
         */
        EditLineState replace(int index, PointF p) {
            ArrayList<PointF> points = new ArrayList<>(this.points.size());
            for (int i = 0; i < this.points.size(); i++) {
                points.add(LinAlgUtil.clone(i == index ? p : this.points.get(i)));
            }
            return new EditLineState(paint, points);
        }

        /**
         * Drops the point at index and rebuilds the midpoints, so its two neighbouring segments
         * merge into one.
         */
        EditLineState remove(int index) {
            ArrayList<PointF> points = new ArrayList<>(this.points.size());
            for (int i = 0; i < this.points.size(); i++) {
                if (i == index) {
                    continue;
                }
                points.add(this.points.get(i));
            }
            return new EditLineState(paint, points);
        }

        /**
         * Translates every vertex by (x, y); used to commit a whole-line drag.
         */
        EditLineState offset(float x, float y) {
            ArrayList<PointF> points = new ArrayList<>(this.points.size());
            for (PointF p : this.points) {
                points.add(new PointF(p.x + x, p.y + y));
            }
            return new EditLineState(paint, points);
        }

        /**
         * Only the paint changes, so the existing point and midpoint vectors are passed through as
         * they are.
         */
        EditLineState replacePaint(SerializablePathPaint paint) {
            return new EditLineState(paint, points, midpoints);
        }

        /**
         * Rebuilds the path as a move to the first point followed by straight lines to the rest,
         * which is the inverse of fromPath.
         */
        SketchPath asPath() {
            ArrayList<SerializablePath.Action> actions = new ArrayList<>(points.size());
            for (int i = 0; i < points.size(); i++) {
                PointF p = points.get(i);
                actions.add(i == 0 ? new SerializablePath.Move(p) : new SerializablePath.Line(p));
            }
            return new SketchPath(paint, new SerializablePath(actions));
        }

        /**
         * Offers every vertex within 15 plus radius of pt as a SHAPE_LINE snap target, which lets
         * a dragged point lock onto the line's other vertices.
         */
        @Override
        public List<SnapStack.SnapPoint> snapPoints(final PointHandle handle,
                                                    final SketchTouchSlop slop,
                                                    final PointF pt,
                                                    final float radius) {
            List<SnapStack.SnapPoint> snaps = new ArrayList<>();
            for (PointF p : points) {
                if (handle.snapPoint(
                        slop,
                        p,
                        15.0F + radius,
                        pt)) {
                    snaps.add(new SnapStack.SnapPoint(SnapStack.SnapPointType.SHAPE_LINE, p));
                }
            }
            return snaps;
        }
    }
    /**
     * The shape being edited and the layer it belongs to; finish() reinserts the edited path at
     * hit.layerIndex.
     */
    final SketchState.Hit<SketchPath> hit;
    final PointHandle pointHandle;
    /**
     * Shown on a dragged point's neighbours: dropping onto one of them removes the dragged point
     * or cancels the insert.
     */
    final PointHandle.Icon pointDeleteIcon;

    public EditLineHandler(final StateOwner owner, final SketchState.Hit<SketchPath> hit) {
        super(owner);
        this.hit = hit;
        pointHandle = new PointHandle(hit.shape.getPaint());
        final Resources res = hit.shape.getPaint().getContext().getResources();
        pointDeleteIcon = new PointHandle.Icon(res.getDrawable(R.drawable.sketch_handle_delete));
    }

    @Override
    EditLineState getInitialState() {
        return EditLineState.fromPath(hit.shape);
    }

    /**
     * Scratch path shared by draw() and didTouch(); each rewinds it before use.
     */
    final Path path = new Path();
    @Override
    void draw(
            final Canvas canvas,
            final QueryableMatrix mat,
            final SketchState<EditLineState> state
    ) {
        // While a vertex is dragged, pointDrag replaces it in the preview. While a midpoint is
        // dragged, the path detours from point i to midpointDrag before going on to point i+1.
        pointHandle.setColor(state.handlerState.paint);
        path.rewind();
        for (int i = 0; i < state.handlerState.points.size(); i++) {
            PointF p;
            if (i == pointIndex) {
                p = pointDrag;
            } else {
                p = state.handlerState.points.get(i);
            }
            // Vertex handles are drawn only when idle, so they don't clutter the preview during a
            // drag.
            if (!isDragging && pointIndex == INVALID_INDEX && midpointIndex == INVALID_INDEX) {
                pointHandle.drawPoint(canvas, mat, p);
            }
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            if (i == midpointIndex) {
                path.lineTo(midpointDrag.x, midpointDrag.y);
            }
        }
        // A whole-line drag is previewed by translating the path by the drag delta; the stored
        // points stay put until ACTION_UP.
        if (isDragging) {
            matrix.reset();
            matrix.postTranslate(eventMove.x - eventDown.x, eventMove.y - eventDown.y);
            path.transform(matrix);
        }
        pointHandle.drawPath(canvas, mat, path, 200);
        if (!isDragging && pointIndex == INVALID_INDEX && midpointIndex == INVALID_INDEX) {
            for (final PointF p : state.handlerState.midpoints) {
                pointHandle.drawPoint(canvas, mat, p, 10.0F);
            }
        } else {
            // Marks the two endpoints of the grabbed midpoint's segment with the delete icon,
            // matching the drop targets that cancel an insert on ACTION_UP.
            if (midpointIndex != INVALID_INDEX) {
                pointHandle.drawIcon(
                        canvas,
                        mat,
                        state.handlerState.points.get(midpointIndex),
                        pointDeleteIcon);
                pointHandle.drawIcon(
                        canvas,
                        mat,
                        state.handlerState.points.get(midpointIndex + 1),
                        pointDeleteIcon);
                pointHandle.drawPoint(
                        canvas,
                        mat,
                        midpointDrag,
                        15.0F);
            } else if (pointIndex != INVALID_INDEX) {
                // The first and last vertices have only one neighbour, so each side is
                // bounds-checked.
                if (pointIndex > 0) {
                    pointHandle.drawIcon(
                            canvas,
                            mat,
                            state.handlerState.points.get(pointIndex - 1),
                            pointDeleteIcon);
                }

                if (pointIndex < state.handlerState.points.size() - 1) {
                    pointHandle.drawIcon(
                            canvas,
                            mat,
                            state.handlerState.points.get(pointIndex + 1),
                            pointDeleteIcon);
                }
            }
        }
    }

    final RectF downRect = new RectF();
    /**
     * Reports whether (x, y) hits the line body: it widens the touch point into a square of
     * half-width touch slop, then tests each segment against it. Filled shapes also count a touch
     * inside the fill.
     */
    boolean didTouch(
            final SketchTouchSlop slop,
            final SketchState<EditLineState> state,
            final float x,
            final float y
    ) {
        downRect.set(x, y, x, y);
        downRect.inset(-slop.getSketchTouchSlop(), -slop.getSketchTouchSlop());
        for (int i = 0; i < state.handlerState.points.size() - 1; i++) {
            if (LineSegment.intersectRect(
                    state.handlerState.points.get(i),
                    state.handlerState.points.get(i + 1),
                    downRect)) {
                return true;
            }
        }
        // Region.setPath returns true when the clipped region is non-empty, that is, when the
        // closed polygon overlaps the touch square.
        if (state.handlerState.paint.hasFill()) {
            path.rewind();
            for (int i = 0; i < state.handlerState.points.size(); i++) {
                final PointF point = state.handlerState.points.get(i);
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            touchClip.set(
                    Math.round(downRect.left),
                    Math.round(downRect.top),
                    Math.round(downRect.right),
                    Math.round(downRect.bottom));
            if (touchRegion.setPath(path, touchClip)) {
                return true;
            }
        }
        return false;
    }

    final PointF eventPoint = new PointF();
    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    final Region touchRegion = new Region();
    final Region touchClip = new Region();
    /**
     * Together, eDoffX/Y and eDToCx/Y turn a grid-snapped move position into a delta that keeps
     * the vertex nearest the touch on the grid during a whole-line drag.
     */
    float eDoffX = 0, eDoffY = 0;   // offset between event and grid snapped down
    float eDToCx = 0, eDToCy = 0;   // offset between closest line point and its grid snap
    final Matrix matrix = new Matrix();
    final PointF closestLinePointToDown = new PointF();
    final PointF closestGridToDown = new PointF();
    /**
     * Transient gesture state, set on ACTION_DOWN and reset on ACTION_UP or ACTION_CANCEL; at most
     * one of isDragging, midpointIndex and pointIndex is active.
     */
    boolean isDragging = false;
    boolean didMove = false;
    int midpointIndex = INVALID_INDEX;
    final PointF midpointDrag = new PointF();
    int pointIndex = INVALID_INDEX;
    final PointF pointDrag = new PointF();
    @Override
    boolean touch(
            final SketchTouchSlop slop,
            final MotionEvent screenEvent,
            final MotionEvent event,
            final SketchState<EditLineState> state
    ) {
        eventPoint.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // find closest line point
                float minDist = Float.POSITIVE_INFINITY;
                PointF minPoint = null;
                for (final PointF pt : state.handlerState.points) {
                    float dist = SketchTouchSlop.distance(eventPoint.x, eventPoint.y, pt.x, pt.y);
                    if (dist < minDist) {
                        minDist = dist;
                        minPoint = pt;
                    }
                }

                // find grid snap to closest line point
                closestLinePointToDown.set(minPoint);
                SnapStack.snap(
                        pointHandle,
                        slop,
                        closestLinePointToDown,
                        15.0F,
                        owner.getGridSnapProvider(),
                        state,
                        state.handlerState);
                // Records how far snapping moves the nearest vertex. For example, if snapping
                // moves vertex (22,21) to (20,20), the offset is (-2,-1).
                eDToCy = closestLinePointToDown.y - minPoint.y;
                eDToCx = closestLinePointToDown.x - minPoint.x;

                // find grid snap to down event
                closestGridToDown.set(eventPoint);
                SnapStack.snap(
                        pointHandle,
                        slop,
                        closestGridToDown,
                        15.0F,
                        owner.getGridSnapProvider(),
                        state,
                        state.handlerState);
                // Records how far the touch sits from its own snap. For example, a touch at
                // (13,13) snapping to (10,10) gives (3,3).
                eDoffY = eventPoint.y - closestGridToDown.y;
                eDoffX = eventPoint.x - closestGridToDown.x;

                eventDown.set(eventPoint);
                eventMove.set(eventPoint);
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);
                isDragging = false;
                didMove = false;
                pointIndex = INVALID_INDEX;
                midpointIndex = INVALID_INDEX;
                // Vertices are tested first and from the end backwards, so when handles overlap
                // the later vertex wins, and a vertex beats a midpoint or the line body.
                for (int i = state.handlerState.points.size() - 1; i >= 0; i--) {
                    PointF sp = state.handlerState.points.get(i);
                    if (pointHandle.didTouch(slop, sp, eventPoint, 15.0F)) {
                        pointIndex = i;
                        pointDrag.set(eventPoint);
                        owner.invalidate();
                        return true;
                    }
                }
                for (int i = state.handlerState.midpoints.size() - 1; i >= 0; i--) {
                    PointF sp = state.handlerState.midpoints.get(i);
                    if (pointHandle.didTouch(slop, sp, eventPoint, 20.0F)) {
                        midpointIndex = i;
                        midpointDrag.set(eventPoint);
                        owner.invalidate();
                        return true;
                    }
                }
                // Only a body touch starts a whole-line drag; if nothing was touched, the event
                // falls through and false is returned.
                isDragging = didTouch(slop, state, eventDown.x, eventDown.y);
                if (isDragging) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                eventMove.set(event.getX(), event.getY());
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                // didMove latches once screen-space movement passes the slop, so a small jitter
                // still counts as a tap.
                if (slop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                // dragging the whole line
                if (isDragging) {
                    // Continuing the example, a move that snaps to (30,30) becomes eventMove
                    // (31,32). The delta from eventDown is then (18,19), which carries the vertex
                    // (22,21) to (40,40), on the grid.
                    SnapStack.snap(
                            pointHandle,
                            slop,
                            eventMove,
                            15.0F,
                            owner.getGridSnapProvider(),
                            state,
                            state.handlerState);
                    // update from the grid snapped location plus delta snapped to the line
                    eventMove.offset(eDoffX + eDToCx, eDoffY + eDToCy);
                    owner.invalidate();
                    return true;
                // dragging a midpoint
                } else if (midpointIndex != INVALID_INDEX) {
                    midpointDrag.set(eventPoint);
                    SnapStack.snap(
                            pointHandle,
                            slop,
                            midpointDrag,
                            15.0F,
                            owner.getGridSnapProvider(),
                            state,
                            state.handlerState);
                    owner.invalidate();
                    return true;
                // dragging an existing point
                } else if (pointIndex != INVALID_INDEX) {
                    pointDrag.set(eventPoint);
                    SnapStack.snap(
                            pointHandle,
                            slop,
                            pointDrag,
                            15.0F,
                            owner.getGridSnapProvider(),
                            state,
                            state.handlerState);
                    owner.invalidate();
                    return true;
                }
                // A move with nothing grabbed is still consumed and redraws.
                owner.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                EditLineState editState = state.handlerState;
                // A body touch that never passed the slop is treated as a tap, not a drag, so the
                // line is not nudged.
                if (isDragging && didMove) {
                    float dx = eventMove.x - eventDown.x;
                    float dy = eventMove.y - eventDown.y;
                    editState = state.handlerState.offset(dx, dy);
                }
                // create a new point at the midpoint
                if (midpointIndex != INVALID_INDEX) {
                    // The release point is snapped in place before being stored, so inserted or
                    // moved vertices land on the grid or on other vertices.
                    SnapStack.snap(
                            pointHandle,
                            slop,
                            eventPoint,
                            15.0F,
                            owner.getGridSnapProvider(),
                            state,
                            state.handlerState);
                    if (midpointIndex < state.handlerState.points.size() - 1) {
                        boolean didTouchA = pointHandle.didTouch(
                                slop,
                                state.handlerState.points.get(midpointIndex),
                                eventPoint,
                                20.0F);
                        boolean didTouchB = pointHandle.didTouch(
                                slop,
                                state.handlerState.points.get(midpointIndex + 1),
                                eventPoint,
                                20.0F);
                        // Dropping the new point onto either segment endpoint cancels the insert
                        // and leaves editState unchanged.
                        if (!didTouchA && !didTouchB) {
                            editState = state.handlerState.insert(midpointIndex, eventPoint);
                        }
                    }
                }
                // move or remove existing point
                if (pointIndex != INVALID_INDEX) {
                    SnapStack.snap(
                            pointHandle,
                            slop,
                            eventPoint,
                            15.0F,
                            owner.getGridSnapProvider(),
                            state,
                            state.handlerState);
                    boolean didTouchPrev = false;
                    if (pointIndex > 0) {
                        didTouchPrev = pointHandle.didTouch(
                                slop,
                                state.handlerState.points.get(pointIndex - 1),
                                eventPoint,
                                20.0F);
                    }
                    boolean didTouchNext = false;
                    if (pointIndex < state.handlerState.points.size() - 1) {
                        didTouchNext = pointHandle.didTouch(
                                slop,
                                state.handlerState.points.get(pointIndex + 1),
                                eventPoint,
                                20.0F);
                    }
                    // Dropping a vertex onto a neighbour deletes it; otherwise it is moved to the
                    // snapped release point.
                    if (!didTouchPrev && !didTouchNext) {
                        editState = state.handlerState.replace(pointIndex, eventPoint);
                    } else {
                        editState = state.handlerState.remove(pointIndex);
                    }
                }
                // A plain tap with nothing grabbed re-runs the hit test at the down position. It
                // switches to editing whatever shape is there, or returns to the default handler
                // if there is none.
                if (!didMove && !isDragging && midpointIndex == INVALID_INDEX && pointIndex == INVALID_INDEX) {
                    final SketchState.Hit<? extends SketchShape> hit = state.hit(
                            slop,
                            eventDown.x, eventDown.y,
                            383);
                    if (hit != null) {
                        owner.pushState(hit.editState(owner, state));
                    } else {
                        owner.pushState(state.setHandler(owner.getDefaultHandler()));
                    }
                }
                isDragging = false;
                didMove = false;
                midpointIndex = INVALID_INDEX;
                pointIndex = INVALID_INDEX;
                // Reference comparison: a new state is pushed only when an edit method produced a
                // new snapshot, so taps and cancelled inserts add no history entry.
                if (editState != state.handlerState) {
                    owner.pushState(
                            state.mutate().set(editState).build());
                    owner.invalidate();
                }
                return true;
            // Cancel drops the preview without committing anything; eventMove is left as is
            // because isDragging now gates its use.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                didMove = false;
                midpointIndex = INVALID_INDEX;
                pointIndex = INVALID_INDEX;
                return true;
        }
        return false;
    }

    @Override
    SketchState<?> finish(final SketchState<EditLineState> state) {
        return state.mutate()
                .add(hit.layerIndex, state.handlerState.asPath())
                .build();
    }

    @Override
    public String getMinibarDescription(final Context context) {
        return context.getResources().getString(R.string.sketch_path_highlight_default);
    }

    /**
     * Returns transparent and reports a nonfatal error when called with a state that belongs to a
     * different handler, rather than failing the cast.
     */
    public int getStrokeColor(final SketchState<?> state) {
        if (!(state.handlerState instanceof EditLineState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return Color.TRANSPARENT;
        }
        return ((EditLineState)state.handlerState).paint.getForeground();
    }

    public int getFillColor(final SketchState<?> state) {
        if (!(state.handlerState instanceof EditLineState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return Color.TRANSPARENT;
        }
        return ((EditLineState)state.handlerState).paint.getBackground();
    }

    @Override
    public String getMinibarButton(final Context context) {
        return null;
    }

    @Override
    public void onMinibarButtonClick(final SketchState<?> state) {

    }

    /**
     * Replaces the paint as a new undoable state; the points are kept as they are.
     */
    public void replacePaint(final SketchState<?> state, final int foreground, final int background) {
        if (!(state.handlerState instanceof EditLineState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        SerializablePathPaint paint = SerializablePathPaint.create(
                owner.getContext(),
                foreground,
                background);
        owner.pushState(
                ((SketchState<EditLineState>) state).mutate()
                        .set(((EditLineState) state.handlerState).replacePaint(paint))
                        .build());
    }
}
