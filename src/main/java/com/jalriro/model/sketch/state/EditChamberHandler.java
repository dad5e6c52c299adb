/*
 * Lets the user reshape or move a chamber polygon whose corner points live in an immutable
 * EditChamberState. On touch down, touchNormal picks one of three gestures from where the finger
 * lands: a corner handle starts a DragWall overlay, an edge midpoint handle starts an InsertWall
 * overlay, and a press on an edge or inside the polygon starts a whole-shape translation tracked
 * by eventDown and eventMove. While a gesture runs, drawNormal previews the overlay or the shifted
 * outline from these shared fields rather than from the stored state. On release, flush folds the
 * overlay or offset into a new state that is pushed to the owner, and finish writes the final
 * walls back into the chamber and announces the edit.
 */
package com.jalriro.model.sketch.state;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.linalg.LineSegment;
import com.jalriro.linalg.Vector;
import com.jalriro.model.sketch.SketchHistory;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

import java.util.ArrayList;

import org.json.JSONObject;
import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class EditChamberHandler extends StateHandler<EditChamberHandler.EditChamberState> {
    private static final String TAG = "EditChamberHandler";

    /**
     * Ordered list of corner points held in a persistent vector; every edit builds a new instance
     * rather than changing this one.
     */
    public static class EditChamberState implements WallCollection {
        final PVector<SketchChamber.Wall> walls;

        public EditChamberState(PVector<SketchChamber.Wall> walls) {
            this.walls = walls;
        }

        /**
         * Reads each index once through the given view, such as a DragWall over this state, so a
         * drag, deletion or insertion collapses into one plain ordered wall list.
         */
        public EditChamberState replaceCollection(WallCollection override) {
            int overrideSize = override.size();
            ArrayList<SketchChamber.Wall> list = new ArrayList<>(overrideSize);

            for (int i = 0; i < overrideSize; i++) list.add(new SketchChamber.Wall(override.points(i)));

            return new EditChamberState(TreePVector.<SketchChamber.Wall>from(list));
        }

        /**
         * Shifts every corner by the same offset, building new points: a corner at (10, 20) with
         * dx 5 and dy -3 becomes (15, 17).
         */
        public EditChamberState translate(float dx, float dy) {
            ArrayList<SketchChamber.Wall> translated = new ArrayList<>(walls.size());
            for (int i = 0; i < walls.size(); i++) {
                SketchChamber.Wall wall = walls.get(i);
                PointF offset = new PointF(wall.point.x + dx, wall.point.y + dy);
                translated.add(new SketchChamber.Wall(offset));
            }
            return new EditChamberState(TreePVector.<SketchChamber.Wall>from(translated));
        }
        /**
         * Starts from the chamber's own persistent wall vector.
         */
        public static EditChamberState fromChamber(SketchChamber chamber) {
            return new EditChamberState(chamber.walls);
        }

        @Override
        public int size() {
            return walls.size();
        }

        @Override
        public PointF points(int index) {
            return walls.get(index).point;
        }
    }

    /**
     * Read-only indexed view of polygon corners, implemented by the stored state and by both
     * gesture overlays, so an overlay can sit on any collection and be read by drawing and
     * replaceCollection alike.
     */
    interface WallCollection {
        int size();
        PointF points(int index);
    }
    /**
     * Overlay showing the parent with the corner at index moved to point, or, when isDeleting,
     * with that corner removed and later corners shifted down.
     */
    static class DragWall implements WallCollection {
        private final WallCollection parent;
        private final int index;
        private final PointF point;
        private final boolean isDeleting;

        DragWall(WallCollection parent, int index, PointF point, boolean forceDelete) {
            this.parent = parent;
            this.index = index;
            this.point = LinAlgUtil.clone(point);
            this.isDeleting = forceDelete;
        }

        @Override
        public int size() {
            return isDeleting
                    ? parent.size() - 1
                    : parent.size();
        }

        @Override
        public PointF points(int i) {
            // When deleting, indices at or past the removed corner skip it: with five parent
            // corners and index 2, view index 2 reads parent 3 and index 3 reads parent 4, for
            // four corners in all.
            if (isDeleting) return parent.points(i < index ? i : i + 1);
            return i == index ? point : parent.points(i);
        }

        /**
         * Builds a fresh overlay for the new finger position instead of changing this one, and
         * re-decides whether the corner now lies on a neighbour and should be deleted.
         */
        DragWall replace(SketchTouchSlop slop, PointHandle pointHandle, PointF point) {
            return new DragWall(parent, index, point, shouldDelete(slop, pointHandle, point));
        }

        PointF getPoint() {
            return point;
        }

        /**
         * Neighbour before index, wrapping around: index 0 of five corners gives (0 - 1 + 5) % 5 =
         * 4. Both neighbour lookups read the parent, so they ignore the drag itself.
         */
        PointF prevPoint() {
            return parent.points((index - 1 + parent.size()) % parent.size());
        }

        PointF nextPoint() {
            return parent.points((index + 1) % parent.size());
        }

        /**
         * Deletion is offered only while the parent has more than three corners, so deleting one
         * still leaves at least a triangle.
         */
        boolean allowDelete() {
            return parent.size() > 3;
        }


        /**
         * The dragged corner is marked for deletion when it is released within pointHandle's touch
         * reach (15, the same value used to pick handles) of either neighbour.
         */
        boolean shouldDelete(SketchTouchSlop slop, PointHandle pointHandle, PointF point) {
            return allowDelete()
                    && (pointHandle.didTouch(slop, prevPoint(), point, 15) || pointHandle.didTouch(slop, nextPoint(), point, 15));
        }
    }
    /**
     * Overlay adding point as a new corner between parent corners index and index + 1; when
     * isDeleting the insertion is withdrawn and the parent shows through unchanged.
     */
    static class InsertWall implements WallCollection {
        private final WallCollection parent;
        private final int index;
        private final PointF point;
        private final boolean isDeleting;

        InsertWall(WallCollection parent, int index, PointF point, boolean forceDelete) {
            this.parent = parent;
            this.index = index;
            this.point = LinAlgUtil.clone(point);
            this.isDeleting = forceDelete;
        }

        @Override
        public int size() {
            return !isDeleting
                    ? parent.size() + 1
                    : parent.size();
        }

        @Override
        public PointF points(int i) {
            if (isDeleting) return parent.points(i);

            // Corners up to index keep their place, the new corner takes index + 1 and later ones
            // shift up: parent size 4 and index 3 give five corners with the new one last, on the
            // closing edge back to corner 0.
            if (i <= index) return parent.points(i);
            if (i - 1 == index) return point;
            return parent.points(i - 1);
        }

        InsertWall replace(SketchTouchSlop slop, PointHandle pointHandle, PointF point) {
            return new InsertWall(parent, index, point, shouldDelete(slop, pointHandle, point));
        }

        PointF getPoint() {
            return point;
        }

        PointF prevInnerPoint() {
            return parent.points(index);
        }

        /**
         * Wraps to corner 0 when the split edge is the closing edge from the last corner.
         */
        PointF nextInnerPoint() {
            return parent.points((index + 1) % parent.size());
        }

        /**
         * Dropping the new corner back onto either end of the split edge cancels the insertion;
         * there is no minimum corner count here because the parent is left as it was.
         */
        boolean shouldDelete(SketchTouchSlop slop, PointHandle pointHandle, PointF point) {
            return pointHandle.didTouch(slop, prevInnerPoint(), point, 15) || pointHandle.didTouch(slop, nextInnerPoint(), point, 15);
        }
    }

    /**
     * The chamber being edited; its walls seed the initial state and finish writes the result back
     * into it.
     */
    final SketchState.Hit<SketchChamber> hit;

    public EditChamberHandler(StateOwner owner, SketchState.Hit<SketchChamber> hit) {
        super(owner);
        this.hit = hit;
        Resources resources = owner.getContext().getResources();
        this.pointHandle = new PointHandle(owner.getContext(), resources.getColor(R.color.enBlack));
        this.pointDeleteIcon = new PointHandle.Icon(resources.getDrawable(R.drawable.sketch_handle_delete));
    }

    /**
     * Draws handles, outlines and icons, and does the proximity tests used to pick a handle on
     * touch down.
     */
    final PointHandle pointHandle;
    /**
     * Shown on corners where releasing would delete the dragged corner or cancel an insertion.
     */
    final PointHandle.Icon pointDeleteIcon;

    @Override
    EditChamberState getInitialState() {
        return EditChamberState.fromChamber(hit.shape);
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix sketchTouchMatrix, SketchState<EditChamberState> chamberState) {
        drawNormal(canvas, sketchTouchMatrix, chamberState);
    }

    @Override
    boolean touch(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent event, SketchState<EditChamberState> chamberState) {
        return touchNormal(touchSlop, screenEvent, event, chamberState);
    }




    //SECTION: normal state drawing


    final Path path = new Path();
    /**
     * path holds the outline edges and fillPath the closed polygon; both are rewound and rebuilt
     * on every draw.
     */
    final Path fillPath = new Path();
    final Paint fillPaint = new Paint();
    final RectF bounds = new RectF();
    final Matrix matrix = new Matrix();
    /**
     * Scratch point shared by drawNormal and touchNormal for edge midpoints; each use overwrites
     * it.
     */
    final PointF midPoint = new PointF();

    /**
     * Draws the chamber as it would look if the current gesture ended now: the overlay when one is
     * active, otherwise the stored walls, shifted by the drag offset during a translation.
     */
    void drawNormal(Canvas canvas, QueryableMatrix matrix, SketchState<EditChamberState> chamberState) {
        fillPaint.setColor(hit.shape.color);
        fillPaint.setAlpha(200);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // Local target for the transformed fill polygon that is drawn with fillPaint below; it
        // shadows the path field, which keeps the edge outline.
        Path path = new Path();
        this.path.rewind();
        this.fillPath.rewind();

        pointHandle.setColor(owner.getConfig().getResources().getColor(R.color.enBlack), 0);
        WallCollection collection = overrideCollection != null ? overrideCollection : chamberState.handlerState;
        // An empty collection has no first corner for fillPath.moveTo, so nothing is drawn.
        if (collection.size() == 0) return;

        float dx = eventMove.x - eventDown.x, dy = eventMove.y - eventDown.y;
        // The offset applies only when the press began on the shape and the finger has moved: down
        // at (100, 100) and move to (130, 90) shift the drawing by (30, -10).
        boolean didTranslate = didTouch && (dx != 0 || dy != 0);
        int maxIndex = collection.size();
        fillPath.moveTo(collection.points(0).x, collection.points(0).y);
        // Each pass adds the edge from corner i to the next, wrapping the last corner back to
        // corner 0 so the outline closes.
        for (int i = 0; i < maxIndex; i++) {
            int nextIndex = (i + 1) % maxIndex;
            PointF point = collection.points(i);
            PointF next = collection.points(nextIndex);

            this.path.moveTo(point.x, point.y);
            this.path.lineTo(next.x, next.y);
            this.fillPath.lineTo(next.x, next.y);
            // Corner handles are hidden while any gesture is under way, leaving only the overlay's
            // own handles.
            if (overrideCollection == null && !didTranslate) {
                pointHandle.drawPoint(canvas, matrix, point);
            }
        }
        // The offset moves only the built paths; the stored walls change only when flush runs on
        // release.
        if (didTranslate) {
            this.matrix.reset();
            this.matrix.postTranslate(dx, dy);
            this.path.transform(this.matrix);
            fillPath.transform(this.matrix);
        }
        matrix.transformPath(fillPath, path);
        canvas.drawPath(path, fillPaint);
        pointHandle.drawPath(canvas, matrix, this.path, 200);
        if (!didTranslate && overrideCollection == null) {
            // Midpoint handles, drawn smaller than corner handles, are where an InsertWall can
            // start.
            for (int i = 0; i < maxIndex; i++) {
                LineSegment.midpoint(midPoint, collection.points(i), collection.points((i + 1) % maxIndex));
                pointHandle.drawPoint(canvas, matrix, midPoint, 10);
            }
        }
        // During a drag, delete icons mark both neighbours the corner can be dropped on, shown
        // only when allowDelete permits.
        if (overrideCollection instanceof DragWall) {
            DragWall dragWall = (DragWall) overrideCollection;
            if (dragWall.allowDelete()) {
                pointHandle.drawIcon(canvas, matrix, dragWall.prevPoint(), pointDeleteIcon);
                pointHandle.drawIcon(canvas, matrix, dragWall.nextPoint(), pointDeleteIcon);
            }
            pointHandle.drawPoint(canvas, matrix, dragWall.getPoint());
        }
        if (overrideCollection instanceof InsertWall) {
            InsertWall insertWall = (InsertWall) overrideCollection;
            pointHandle.drawIcon(canvas, matrix, insertWall.prevInnerPoint(), pointDeleteIcon);
            pointHandle.drawIcon(canvas, matrix, insertWall.nextInnerPoint(), pointDeleteIcon);
            pointHandle.drawPoint(canvas, matrix, insertWall.getPoint());
        }
    }

    public String getChamberId() {
        return hit.shape.id;
    }

    public JSONObject getNativeChamberModel() {
        return hit.shape.nativeModel;
    }


    //SECTION: translation touch handling
    final RectF downRect = new RectF();
    /**
     * eventDown and eventMove are in sketch coordinates and give the translation offset;
     * screenDown and screenMove are raw screen positions used only for the slop test that sets
     * didMove.
     */
    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    final PointF eventPoint = new PointF();
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();


    /**
     * didTouch means a whole-shape translation is in progress; didMove means the finger passed the
     * screen slop, which tells a tap from a drag.
     */
    boolean didTouch = false, didMove = false;
    /**
     * Active drag or insert overlay over the current state, or null when none; drawNormal and
     * flush read it.
     */
    WallCollection overrideCollection;

    /**
     * Returns true when this handler consumes the event.
     */
    boolean touchNormal(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent event, SketchState<EditChamberState> chamberState) {
        eventPoint.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                didTouch = false;
                didMove = false;
                overrideCollection = null;
                return false;
            case MotionEvent.ACTION_UP:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) didMove = true;
                eventMove.set(eventPoint);
                // The release position is snapped and fed to the overlay once more, so a drop onto
                // a neighbour is decided from where the finger lifted.
                SnapStack.snap(pointHandle, touchSlop, eventMove, 15, owner.getGridSnapProvider(), chamberState);
                if (overrideCollection instanceof DragWall) {
                    overrideCollection = ((DragWall) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                }
                if (overrideCollection instanceof InsertWall) {
                    overrideCollection = ((InsertWall) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                }

                // Any finished gesture commits: flush turns the overlay or offset into a new
                // state, and the fields are reset for the next touch.
                if (overrideCollection != null || didTouch) {
                    owner.pushState(flush(chamberState));
                    didMove = false;
                    didTouch = false;
                    overrideCollection = null;
                    return true;
                }
                // A tap that began off the chamber hands control to the moisture shape under the
                // down point, or to the default handler when none is hit.
                if (!didMove) {
                    SketchState.Hit<? extends SketchShape> hit = chamberState.hit(touchSlop, eventDown.x, eventDown.y, SketchState.HIT_MOISTURE);
                    if (hit != null) {
                        owner.pushState(hit.editState(owner, chamberState));
                        return true;
                    }
                    owner.pushState(chamberState.setHandler(owner.getDefaultHandler()));
                    return true;
                }
                // A drag that began off the chamber is not consumed.
                return false;

            case MotionEvent.ACTION_DOWN:
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);

                eventDown.set(eventPoint);
                eventMove.set(eventPoint);

                // A zero-size rectangle at the touch point grown by the slop on every side, e.g.
                // slop 20 at (50, 50) gives (30, 30) to (70, 70), so an edge passing near the
                // finger counts as a press on it.
                downRect.set(eventPoint.x, eventPoint.y, eventPoint.x, eventPoint.y);
                downRect.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());

                didTouch = false;
                didMove = false;
                overrideCollection = null;

                int maxIndex = chamberState.handlerState.walls.size();
                // Horizontal ray to the right of the touch point; an odd number of edge crossings
                // means the point lies inside the polygon.
                Vector ray = new Vector(eventPoint, new PointF(eventPoint.x + 1, eventPoint.y));
                int intersections = 0;
                //NOTE: walls are checked in reverse order
                for (int i = maxIndex - 1; i >= 0; i--) {
                    PointF point = chamberState.handlerState.walls.get(i).point;

                    // Within one pass the corner is tested before the midpoint of its outgoing
                    // edge; the first handle found ends the search and starts that gesture with no
                    // translation.
                    if (pointHandle.didTouch(touchSlop, point, eventPoint, 15)) {
                        overrideCollection = new DragWall(chamberState.handlerState, i, eventPoint, false);
                        didTouch = false;
                        owner.invalidate();
                        return true;
                    }

                    PointF point1 = chamberState.handlerState.walls.get(i).point;
                    PointF point2 = chamberState.handlerState.walls.get((i + 1) % maxIndex).point;
                    LineSegment.midpoint(midPoint, point1, point2);
                    if (pointHandle.didTouch(touchSlop, midPoint, eventPoint, 15)) {
                        overrideCollection = new InsertWall(chamberState.handlerState, i, eventPoint, false);
                        didTouch = false;
                        owner.invalidate();
                        return true;
                    }

                    // Edge hits and ray crossings only flag a translation, so the loop keeps going
                    // in case a handle turns up later.
                    if (LineSegment.intersectRect(point1, point2, downRect)) {
                        didTouch = true;
                    }

                    if (LineSegment.intersectRay(point1, point2, eventPoint, ray)) {
                        intersections++;
                    }
                }
                if (intersections % 2 != 0) {
                    didTouch = true;
                }
                if (didTouch) return true;
                return false;

            case MotionEvent.ACTION_MOVE:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) didMove = true;
                eventMove.set(eventPoint);
                // The position is snapped to nearby points or the grid before it feeds the overlay
                // or the translation offset.
                SnapStack.snap(pointHandle, touchSlop, eventMove, 15, owner.getGridSnapProvider(), chamberState);
                if (overrideCollection instanceof DragWall) {
                    overrideCollection = ((DragWall) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                    owner.invalidate();
                    return true;
                }
                if (overrideCollection instanceof InsertWall) {
                    overrideCollection = ((InsertWall) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                    owner.invalidate();
                    return true;
                }
                // A translation needs only a redraw, since drawNormal reads the offset from
                // eventDown and eventMove.
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    SketchState<?> finish(SketchState<EditChamberState> chamberState) {
        SketchState<EditChamberState> flushed = flush(chamberState);
        SketchChamber chamber = new SketchChamber(owner.getConfig(), flushed.handlerState.walls, hit.shape.color, hit.shape.nativeModel);
        hit.shape.setWalls(chamber.walls);
        owner.trigger("moisture:editChamber", chamber.serialize(owner.getConfig()));
        if (owner instanceof SketchHistory) {
            ((SketchHistory) owner).set(chamberState.setHandlerNoFinish(owner.getDefaultHandler()));
        }
        return chamberState.setHandlerNoFinish(owner.getDefaultHandler());
    }

    /**
     * Returns the updated state, flushing any internal state into a new immutable state
     */
    private SketchState<EditChamberState> flush(SketchState<EditChamberState> chamberState) {
        // An overlay and a translation cannot both be pending, because touch down that creates an
        // overlay leaves didTouch false.
        if (overrideCollection != null) {
            SketchState<EditChamberState> replaced = chamberState.mutate()
                    .set(chamberState.handlerState.replaceCollection(overrideCollection))
                    .build();
            overrideCollection = null;
            return replaced;
        } else {
            float dx = eventMove.x - eventDown.x, dy = eventMove.y - eventDown.y;
            // A press with no net movement leaves the state as it was.
            boolean didTranslate = didTouch && (dx != 0 || dy != 0);
            if (didTranslate) {
                SketchState<EditChamberState> translated = chamberState.mutate()
                        .set(chamberState.handlerState.translate(dx, dy))
                        .build();
                didTouch = false;
                return translated;
            } else {
                return chamberState;
            }
        }
    }
}
