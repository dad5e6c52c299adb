/*
 * Edits the walls of one sketch area, drawing and handling touches in one of two modes chosen by
 * the state's isAddingOpening flag. In normal mode a touch on a corner drags it, a touch on a
 * solid wall's midpoint inserts a corner, and a touch on any other edge moves the whole polygon.
 * In opening mode two taps on the same solid wall turn the stretch between them into an opening.
 * Drawing and touch share mutable fields (down and move positions, didTouch, didMove,
 * overrideCollection), so each gesture must begin with ACTION_DOWN. While a drag is under way, a
 * DragWall or InsertWall overlay wraps the immutable EditAreaState and is drawn in its place.
 * flush turns the overlay or the translation into a new EditAreaState on ACTION_UP and in finish.
 */
package com.jalriro.model.sketch.state;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.linalg.LineSegment;
import com.jalriro.linalg.Vector;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchArea;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * Wall i of the edited polygon runs from point i to point (i + 1) % size, and its type says
 * whether it is drawn as a solid wall or left open as an opening.
 */
public class EditAreaHandler extends StateHandler<EditAreaHandler.EditAreaState> {
    private static final String TAG = "EditAreaHandler";

    /**
     * Rebuilt from scratch on every draw call; the translation matrix below only moves this path,
     * never the stored points.
     */
    final Path path = new Path();
    final RectF bounds = new RectF();
    final Matrix matrix = new Matrix();

    /**
     * Scratch point reused for each midpoint, so drawing and touch hit-tests allocate nothing per
     * wall.
     */
    final PointF midPoint = new PointF();
    /**
     * Square around the down position, grown by the touch slop on every side, used to test which
     * wall edges a touch lands on.
     */
    final RectF downRect = new RectF();
    /**
     * eventDown and eventMove are in sketch coordinates; eventMove is snapped before it is used as
     * a drag target or translation end.
     */
    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    final PointF eventPoint = new PointF();
    /**
     * Screen-space positions, used only to decide whether the finger moved past the slop.
     */
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();

    /**
     * True once the first opening point has been placed; toggleOpening clears it.
     */
    boolean hasOpeningPoint = false;
    /**
     * openingPoint1 holds the first tapped opening point, snapped onto a wall; openingPoint2 holds
     * the second tap before both are checked against one wall.
     */
    final PointF openingPoint1 = new PointF();
    final PointF openingPoint2 = new PointF();

    /**
     * didTouch is set when ACTION_DOWN lands on an edge rather than a handle, which starts a
     * translation in normal mode or a tap in opening mode; didMove is set once screen movement
     * passes the slop.
     */
    boolean didTouch = false;
    boolean didMove = false;

    /**
     * Supplies the edited area's walls for the initial state and the layer index that finish adds
     * the rebuilt area to.
     */
    final SketchState.Hit<SketchArea> hit;
    final PointHandle pointHandle;
    final PointHandle.Icon pointDeleteIcon;

    /**
     * If not null, this collection is drawn instead of the state.
     * <p/>
     * It is set while a point is dragged or inserted, and is flushed
     * into the state when the touch ends.
     */
    WallCollection overrideCollection;

    public EditAreaHandler(StateOwner owner, SketchState.Hit<SketchArea> hit) {
        super(owner);
        this.hit = hit;

        Resources resources = owner.getContext().getResources();
        pointHandle = new PointHandle(owner.getContext(),
                resources.getColor(R.color.enBlack));
        pointDeleteIcon = new PointHandle.Icon(
                resources.getDrawable(R.drawable.sketch_handle_delete));
    }

    @Override
    EditAreaState getInitialState() {
        // Editing starts in normal mode, with the hit area's wall vector shared as-is; it is a
        // persistent vector, so edits build new vectors.
        return EditAreaState.fromArea(hit.shape);
    }

    @Override
    void draw(Canvas canvas,
              QueryableMatrix sketchViewMatrix,
              SketchState<EditAreaState> state) {

        if (state.handlerState.isAddingOpening)
            drawOpening(canvas, sketchViewMatrix, state);
        else
            drawNormal(canvas, sketchViewMatrix, state);
    }

    @Override
    boolean touch(SketchTouchSlop slop,
                  MotionEvent screenEvent,
                  MotionEvent event,
                  SketchState<EditAreaState> state) {

        if (state.handlerState.isAddingOpening)
            return touchOpening(slop, screenEvent, event, state);
        else
            return touchNormal(slop, screenEvent, event, state);
    }

    // Translation mode

    void drawNormal(Canvas canvas,
                    QueryableMatrix sketchViewMatrix,
                    SketchState<EditAreaState> state) {

        // Reset path
        path.rewind();

        // Needed every frame because drawOpening switches the shared pointHandle to the highlight
        // colour.
        pointHandle.setColor(
                owner.getConfig().getResources().getColor(R.color.enBlack),
                0);

        final WallCollection collection = overrideCollection != null ?
                overrideCollection : state.handlerState;

        // Translation is the snapped move minus the down position; for example down (10, 10) and
        // move (25, 5) give (15, -5).
        final float translateX = eventMove.x - eventDown.x;
        final float translateY = eventMove.y - eventDown.y;
        // Only a gesture that began on an edge translates; corner and midpoint drags leave
        // didTouch false and show their overlay instead.
        final boolean doxTranslate = this.didTouch &&
                (translateX != 0f ||
                translateY != 0f);

        // Construct path
        final int edges = collection.size();

        for (int i = 0; i < edges; i++) {
            // Wraps to the last corner for i = 0; with 4 edges, wall 0's previous wall is 3.
            final int prevWallIndex = (i - 1 + edges) % edges;
            final int wallIndex = i;
            final int nextWallIndex = (i + 1) % edges;

            final PointF point = collection.points(wallIndex);
            final PointF nextPoint = collection.points(nextWallIndex);

            // Add to path if it's a wall
            if (collection.wallType(wallIndex) == SketchArea.WallType.wall) {
                path.moveTo(point.x, point.y);
                path.lineTo(nextPoint.x, nextPoint.y);
            }

            // Draw normal-mode point stuff
            if ((collection.wallType(wallIndex) == SketchArea.WallType.wall ||
                    collection.wallType(prevWallIndex) == SketchArea.WallType.wall) &&
                    overrideCollection == null &&
                    !doxTranslate) {
                pointHandle.drawPoint(canvas, sketchViewMatrix, point);
            }
        }

        // Translate path
        if (doxTranslate) {
            // Moving the finished path previews the translation without touching the state until
            // flush.
            matrix.reset();
            matrix.postTranslate(translateX, translateY);
            path.transform(matrix);
        }

        // Draw line handles path
        pointHandle.drawPath(canvas, sketchViewMatrix, path, 200);

        // Draw a handle at mid-wall positions
        if (!doxTranslate && overrideCollection == null) {
            // Only solid walls get a midpoint handle, matching touchNormal, which starts an insert
            // only on walls of type wall.
            for (int i = 0; i < edges; i++) {
                if (collection.wallType(i) != SketchArea.WallType.wall) continue;
                LineSegment.midpoint(midPoint, collection.points(i), collection.points((i + 1) % edges));
                pointHandle.drawPoint(canvas, sketchViewMatrix, midPoint, 10f);
            }
        }

        if (overrideCollection instanceof DragWall) {
            DragWall dragWall = (DragWall) overrideCollection;

            // Delete icons sit on the dragged corner's two neighbours; dropping the corner on
            // either one removes it, and that is offered only when the area has more than three
            // corners.
            if (dragWall.allowDelete()) {
                pointHandle.drawIcon(canvas,
                        sketchViewMatrix,
                        dragWall.prevPoint(),
                        pointDeleteIcon);
                pointHandle.drawIcon(canvas,
                        sketchViewMatrix,
                        dragWall.nextPoint(),
                        pointDeleteIcon);
            }

            pointHandle.drawPoint(canvas, sketchViewMatrix, dragWall.getPoint());
        }

        // For an insert, icons sit on both ends of the wall being split, and dropping the new
        // corner on either one cancels the insert.
        if (overrideCollection instanceof InsertWall) {
            InsertWall insertWall = (InsertWall) overrideCollection;
            pointHandle.drawIcon(canvas,
                    sketchViewMatrix,
                    insertWall.prevInnerPoint(),
                    pointDeleteIcon);
            pointHandle.drawIcon(canvas,
                    sketchViewMatrix,
                    insertWall.nextInnerPoint(),
                    pointDeleteIcon);

            pointHandle.drawPoint(canvas, sketchViewMatrix, insertWall.getPoint());
        }
    }

    boolean touchNormal(SketchTouchSlop slop,
                        MotionEvent screenEvent,
                        MotionEvent event,
                        SketchState<EditAreaState> state) {

        eventPoint.set(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);

                eventDown.set(eventPoint);
                eventMove.set(eventPoint);

                // With a slop of 8 and a down position of (100, 50), the rect spans (92, 42) to
                // (108, 58).
                downRect.set(eventPoint.x, eventPoint.y,
                        eventPoint.x, eventPoint.y);
                downRect.inset(-slop.getSketchTouchSlop(),
                        -slop.getSketchTouchSlop());

                didTouch = false;
                didMove = false;
                // A stale overlay from an earlier gesture must never be flushed by this one.
                overrideCollection = null;

                final int edges = state.handlerState.walls.size();

                // If touching a move-point: Initialize drag-move.
                // If touching an add-point handle: Initialize add-point mode
                for (int i = edges - 1; i >= 0; i--) {
                    PointF point = state.handlerState.walls.get(i).point;

                    if (pointHandle.didTouch(slop, point, eventPoint, 15f)) {
                        // didTouch is cleared so that the edge test on earlier iterations cannot
                        // also start a translation.
                        overrideCollection = new DragWall(state.handlerState, i, eventPoint, false);
                        didTouch = false;

                        owner.invalidate();
                        return true;
                    }

                    PointF wallP1 = state.handlerState.walls.get(i).point;
                    PointF wallP2 = state.handlerState.walls.get((i + 1) % edges).point;

                    LineSegment.midpoint(midPoint, wallP1, wallP2);
                    // Touching the mid-wall handle inserts a new point
                    if (state.handlerState.walls.get(i).type == SketchArea.WallType.wall &&
                            pointHandle.didTouch(slop, midPoint, eventPoint, 15f)) {
                        overrideCollection = new InsertWall(state.handlerState, i, eventPoint, false);
                        didTouch = false;

                        owner.invalidate();
                        return true;
                    }

                    // This edge test does not look at wall type, so touching an opening edge also
                    // starts a translation.
                    if (LineSegment.intersectRect(wallP1, wallP2, downRect)) {
                        didTouch = true;
                    }
                }


                // If we touched a wall, start translating the area
                if (didTouch)
                    return true;

                break;
            case MotionEvent.ACTION_MOVE:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                // Movement is measured on screen positions, while the drag itself uses the
                // sketch-space eventMove.
                if (slop.didMove(screenDown, screenMove))
                    didMove = true;

                eventMove.set(eventPoint);

                // eventMove is snapped and used for the translation and the overlays.
                SnapStack.snap(pointHandle,
                        slop,
                        eventMove,
                        15f,
                        owner.getGridSnapProvider(),
                        state);

                if (overrideCollection instanceof DragWall) {
                    // Each move builds a new overlay over the same parent, so the delete decision
                    // is recomputed from the original neighbours and undone if the finger leaves
                    // them.
                    overrideCollection = ((DragWall) overrideCollection).replace(slop,
                            pointHandle,
                            eventMove);

                    owner.invalidate();
                    return true;
                }

                if (overrideCollection instanceof InsertWall) {
                    overrideCollection = ((InsertWall) overrideCollection).replace(slop,
                            pointHandle,
                            eventMove);

                    owner.invalidate();
                    return true;
                }

                // A translation needs only a redraw, since drawNormal derives it from eventDown
                // and eventMove.
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDown, screenMove))
                    didMove = true;

                // The final position is snapped and applied again so the flushed result matches
                // where the finger lifted, even if no move event arrived there.
                eventMove.set(eventPoint);

                SnapStack.snap(pointHandle,
                        slop,
                        eventMove,
                        15f,
                        owner.getGridSnapProvider(),
                        state);

                if (overrideCollection instanceof DragWall) {
                    overrideCollection = ((DragWall) overrideCollection).replace(slop,
                            pointHandle,
                            eventMove);
                }

                if (overrideCollection instanceof InsertWall) {
                    overrideCollection = ((InsertWall) overrideCollection).replace(slop,
                            pointHandle,
                            eventMove);
                }

                // flush also nulls overrideCollection; the fields are reset here as well so the
                // next draw shows the plain state.
                if (overrideCollection != null || didTouch) {
                    owner.pushState(flush(state));

                    this.didMove = false;
                    this.didTouch = false;
                    this.overrideCollection = null;

                    return true;
                }

                // A tap that started on no handle or edge is hit-tested at the down position, with
                // the flag value passed as given.
                if (!didMove) {
                    // A tap elsewhere edits the shape hit there, or returns to the default handler
                    SketchState.Hit<? extends SketchShape> hit = state.hit(slop,
                            eventDown.x,
                            eventDown.y,
                            0x17F);
                    if (hit != null) {
                        owner.pushState(hit.editState(owner, state));
                        return true;
                    }

                    // Nothing was hit, so editing ends by handing control back to the default
                    // handler.
                    owner.pushState(state.setHandler(owner.getDefaultHandler()));
                    return true;
                }

                break;
            // A cancel drops the overlay and any translation without pushing a state, then falls
            // through to return false.
            case MotionEvent.ACTION_CANCEL:
                this.didTouch = false;
                this.didMove = false;
                this.overrideCollection = null;

                // Fall through
            default:
                return false;
        }

        return false;
    }

    // Opening adding mode

    void drawOpening(Canvas canvas,
                     QueryableMatrix sketchViewMatrix,
                     SketchState<EditAreaState> state) {

        // Reset path
        path.rewind();

        // Same choice as drawNormal, although touchOpening itself never sets an overlay.
        final WallCollection collection = overrideCollection != null ?
                overrideCollection : state.handlerState;

        // Construct path
        final int edges = collection.size();

        for (int i = 0; i < edges; i++) {
            final int wallIndex = i;
            final int nextWallIndex = (i + 1) % edges;

            final PointF point = collection.points(wallIndex);
            final PointF nextPoint = collection.points(nextWallIndex);

            // Add to path if it's a wall
            if (collection.wallType(wallIndex) == SketchArea.WallType.wall) {
                path.moveTo(point.x, point.y);
                path.lineTo(nextPoint.x, nextPoint.y);
            }
        }

        // Draw line handles path
        pointHandle.setColor(Brand.getHighlight(), 0);
        pointHandle.drawPath(canvas, sketchViewMatrix, path, 200);

        // Only the first point is drawn; a second tap either inserts the opening or replaces the
        // first point.
        if (hasOpeningPoint) {
            pointHandle.drawPoint(canvas, sketchViewMatrix, openingPoint1);
        }
    }

    boolean touchOpening(SketchTouchSlop slop,
                         MotionEvent screenEvent,
                         MotionEvent event,
                         SketchState<EditAreaState> state) {

        eventPoint.set(event.getX(), event.getY());

        // Used by every branch below, including the ACTION_UP search for a wall holding both
        // points.
        final WallCollection collection = overrideCollection != null ?
                overrideCollection : state.handlerState;
        final int edges = collection.size();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventDown.set(eventPoint);
                eventMove.set(eventPoint);
                downRect.set(eventPoint.x, eventPoint.y,
                        eventPoint.x, eventPoint.y);
                downRect.inset(-slop.getSketchTouchSlop(),
                        -slop.getSketchTouchSlop());

                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);

                didTouch = false;
                didMove = false;


                // If touching a wall edge, act when the touch ends
                for (int wallIndex = 0, nextWallIndex; wallIndex < edges; wallIndex = nextWallIndex) {
                    nextWallIndex = wallIndex + 1;

                    PointF point = collection.points(wallIndex);
                    PointF nextPoint = collection.points(nextWallIndex % edges);

                    if (collection.wallType(wallIndex) != SketchArea.WallType.wall)
                        continue;

                    // The assignment stores the hit result in didTouch, so didTouch stays false
                    // when no solid wall edge lies under the down rect.
                    if ((didTouch = LineSegment.intersectRect(point, nextPoint, downRect)))
                        return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                eventMove.set(eventPoint);
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDown, screenMove))
                    didMove = true;

                // Moves change no geometry here; they are consumed only if the down landed on a
                // wall.
                return didTouch;
            case MotionEvent.ACTION_UP:
                eventMove.set(eventPoint);
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDown, screenMove))
                    didMove = true;

                // Only a tap counts: the down must have hit a solid wall and the finger must not
                // have moved past the slop.
                if (!didTouch || didMove)
                    return false;

                if (!hasOpeningPoint) {
                    // The down position, not the lift position, is snapped onto a wall, matching
                    // the edge test done on ACTION_DOWN.
                    if (pointOnWall(slop, collection, eventDown, openingPoint1)) {
                        hasOpeningPoint = true;
                        return true;
                    }
                } else {
                    if (pointOnWall(slop, collection, eventDown, openingPoint2)) {
                        // Find a wall containing both opening points
                        for (int wallIndex = 0, nextWallIndex; wallIndex < edges; wallIndex = nextWallIndex) {
                            nextWallIndex = wallIndex + 1;

                            final PointF point = collection.points(wallIndex);
                            final PointF nextPoint = collection.points(nextWallIndex % edges);

                            if (collection.wallType(wallIndex) != SketchArea.WallType.wall)
                                continue;

                            final boolean contains1 = LineSegment.isPointOnLine(point, nextPoint, openingPoint1);
                            final boolean contains2 = LineSegment.isPointOnLine(point, nextPoint, openingPoint2);


                            if (contains1 && contains2) {
                                // insertOpening returns a state with isAddingOpening false, so a
                                // successful insert also leaves opening mode.
                                EditAreaState newState = state.handlerState
                                        .insertOpening(collection,
                                                wallIndex,
                                                openingPoint1,
                                                openingPoint2);

                                if (newState != state.handlerState) {
                                    owner.pushState(state.mutate()
                                            .set(newState)
                                            .build());

                                    didMove = false;
                                    didTouch = false;
                                    return true;
                                }
                            }
                        }

                        // New point marks other side of the leading wall
                        openingPoint1.set(openingPoint2);
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                didTouch = false;
                didMove = false;
                break;
            default:
                return false;
        }

        return false;
    }

    /**
     * Snaps a touch onto the first solid wall, in index order, that it reaches: a corner within
     * the handle radius snaps to that corner exactly, otherwise LineSegment.pointOnLine projects
     * the touch onto the segment within the touch slop.
     */
    private boolean pointOnWall(SketchTouchSlop slop,
                                WallCollection collection,
                                PointF point,
                                PointF result) {

        final int edges = collection.size();

        for (int wallIndex = 0, nextWallIndex; wallIndex < edges; wallIndex = nextWallIndex) {
            nextWallIndex = wallIndex + 1;

            final PointF p1 = collection.points(wallIndex);
            final PointF p2 = collection.points(nextWallIndex % edges);

            if (collection.wallType(wallIndex) != SketchArea.WallType.wall)
                continue;


            // Corners are tested before the segment, so a tap near a corner yields the exact
            // corner and an opening can start or end there.
            if (pointHandle.didTouch(slop, p1, point, 15f)) {
                result.set(p1);
                return true;
            }

            if (pointHandle.didTouch(slop, p2, point, 15f)) {
                result.set(p2);
                return true;
            }

            //noinspection RedundantIfStatement
            if (LineSegment.pointOnLine(slop.getSketchTouchSlop(), p1, p2, point, result))
                return true;
        }

        return false;
    }

    @Override
    SketchState<?> finish(SketchState<EditAreaState> state) {
        // Flushing first keeps a drag or translation that is still pending in the area that gets
        // built.
        SketchState<EditAreaState> newState = flush(state);

        SketchArea area = new SketchArea(owner.getConfig(),
                newState.handlerState.walls);

        // The rebuilt area is added at the layer index recorded in the original hit.
        return newState.mutate()
                .add(hit.layerIndex, area)
                .build();
    }

    private SketchState<EditAreaState> flush(SketchState<EditAreaState> state) {
        // An overlay takes precedence, so a pending translation is ignored when both are set; the
        // overlay is cleared so it cannot be flushed twice.
        if (overrideCollection != null) {
            EditAreaState newHandlerState = state.handlerState
                    .replaceCollection(overrideCollection);
            SketchState<EditAreaState> newState = state.mutate()
                    .set(newHandlerState)
                    .build();

            overrideCollection = null;

            return newState;
        }

        // didTouch is cleared after the translation so a second flush cannot apply it again;
        // without a touched edge or with zero displacement the state is returned unchanged.
        final float translateX = eventMove.x - eventDown.x;
        final float translateY = eventMove.y - eventDown.y;
        if (didTouch && (translateX != 0f || translateY != 0f)) {
            // Translate the current points and push a new state
            EditAreaState newHandlerState = state.handlerState
                    .translate(translateX, translateY);
            state = state.mutate().set(newHandlerState).build();

            didTouch = false;
        }

        return state;
    }

    public boolean isAddingOpening(SketchState<?> state) {
        // A state owned by another handler is logged as nonfatal and reported as not adding an
        // opening.
        if (!(state.handlerState instanceof EditAreaState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return false;
        }

        return ((EditAreaState) state.handlerState).isAddingOpening;
    }

    public void toggleOpening(SketchState<?> state) {
        if (!(state.handlerState instanceof EditAreaState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }

        // Keeps the walls and flips the mode flag; clearing hasOpeningPoint makes each new opening
        // need two fresh taps.
        EditAreaState handlerState = new EditAreaState(((EditAreaState) state.handlerState).walls,
                !((EditAreaState) state.handlerState).isAddingOpening);

        hasOpeningPoint = false;

        // The raw Mutator cast lets set accept an EditAreaState on a state typed SketchState<?>.
        owner.pushState(((SketchState.Mutator) state.mutate()).set(handlerState).build());
    }

    /**
     * Immutable per-state wall list plus mode flag; each edit returns a new instance, which is
     * what gets pushed as a new sketch state.
     */
    public static class EditAreaState implements WallCollection {
        final PVector<SketchArea.Wall> walls;
        final boolean isAddingOpening;

        public EditAreaState(PVector<SketchArea.Wall> walls, boolean isAddingOpening) {
            this.walls = walls;
            this.isAddingOpening = isAddingOpening;
        }

        /**
         * Reads the collection through its own indexing, so an overlay's moved, inserted or
         * removed corner becomes a real wall list with the current mode kept.
         */
        public EditAreaState replaceCollection(WallCollection collection) {
            int edges = collection.size();
            ArrayList<SketchArea.Wall> walls = new ArrayList<>(edges);
            for (int i = 0; i < edges; i++) {
                // TODO: Clone points?
                walls.add(new SketchArea.Wall(collection.wallType(i), collection.points(i)));
            }

            return new EditAreaState(TreePVector.from(walls), isAddingOpening);
        }

        /**
         * Builds a new PointF for every corner and keeps every wall type, so the old state's
         * points are left unchanged.
         */
        public EditAreaState translate(float translateX, float translateY) {
            int edges = walls.size();
            ArrayList<SketchArea.Wall> newWalls = new ArrayList<>(edges);
            for (int i = 0; i < edges; i++) {
                SketchArea.Wall p = this.walls.get(i);

                PointF point = new PointF(p.point.x + translateX,
                        p.point.y + translateY);

                SketchArea.Wall newWall = new SketchArea.Wall(p.type, point);
                newWalls.add(newWall);
            }

            return new EditAreaState(TreePVector.from(newWalls), isAddingOpening);
        }

        /**
         * Splits wall wallIndex of collection into up to three walls: solid from its start to the
         * nearer opening point, an opening between the two points, and solid from the farther
         * point to the wall's end.
         */
        public EditAreaState insertOpening(WallCollection collection,
                                           int wallIndex,
                                           PointF opening1,
                                           PointF opening2) {

            int edges = collection.size();
            PointF point1 = collection.points(wallIndex);
            PointF point2 = collection.points((wallIndex + 1) % edges);

            Vector wall = new Vector(point1, point2);
            final float wallMagnitude = wall.magnitude();

            Vector opening1ToP0 = new Vector(point1, opening1);
            Vector opening2ToP0 = new Vector(point1, opening2);

            // Both points lie on the wall, so their distance from its start is their position
            // along it; with a wall from (0, 0) to (10, 0) and points (7, 0) and (3, 0), k1 = 7
            // and k2 = 3.
            final float k1 = opening1ToP0.magnitude();
            final float k2 = opening2ToP0.magnitude();
            final float minK = Math.min(k1, k2);
            final float maxK = Math.max(k1, k2);

            // Scaling the wall vector by a distance over its length gives the point that far
            // along; in the example minK 3 and maxK 7 give (3, 0) and (7, 0).
            PointF leadingOpeningPoint = wall.scale(minK / wallMagnitude).add(point1);
            PointF trailingOpeningPoint = wall.scale(maxK / wallMagnitude).add(point1);

            // A point close to the wall's start or end drops the solid piece on that side, so no
            // near-zero wall is created; when both hold, the whole wall becomes an opening.
            final boolean minClose = LinAlgUtil.isClose(minK, 0f);
            final boolean maxClose = LinAlgUtil.isClose(maxK, wallMagnitude);

            // TODO: Collapse opening walls
            ArrayList<SketchArea.Wall> newWalls = new ArrayList<>(edges);
            for (int i = 0; i < edges; i++) {
                if (i != wallIndex) {
                    newWalls.add(new SketchArea.Wall(collection.wallType(i),
                            collection.points(i)));
                } else {
                    if (minClose && maxClose) {
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.opening,
                                point1));
                    } else if (minClose) {
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.opening,
                                point1));
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.wall,
                                trailingOpeningPoint));
                    } else if (maxClose) {
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.wall,
                                point1));
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.opening,
                                leadingOpeningPoint));
                    } else {
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.wall,
                                point1));
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.opening,
                                leadingOpeningPoint));
                        newWalls.add(new SketchArea.Wall(SketchArea.WallType.wall,
                                trailingOpeningPoint));
                    }
                }
            }

            // The result always leaves opening mode, whichever case was taken.
            return new EditAreaState(TreePVector.from(newWalls), false);
        }

        public static EditAreaState fromArea(SketchArea area) {
            return new EditAreaState(area.walls, false);
        }

        @Override
        public int size() {
            return walls.size();
        }

        @Override
        public PointF points(int index) {
            return walls.get(index).point;
        }

        @Override
        public SketchArea.WallType wallType(int index) {
            return walls.get(index).type;
        }
    }

    /**
     * Allows a caller to manipulate a collection of points as if it were an area
     */
    interface WallCollection {
        int size();

        PointF points(int index);

        SketchArea.WallType wallType(int index);
    }

    /**
     * Overlay that shows the parent with one corner replaced by the drag position, or, while
     * isDeleting, with that corner removed and later indices shifted down by one.
     */
    static class DragWall implements WallCollection {
        private final WallCollection parent;
        private final int index;
        private final PointF point;
        private final boolean isDeleting;


        DragWall(WallCollection parent,
                 int index,
                 PointF point,
                 boolean isDeleting) {

            this.parent = parent;
            this.index = index;
            this.point = LinAlgUtil.clone(point);
            this.isDeleting = isDeleting;
        }

        @Override
        public int size() {
            final boolean isDeleting = this.isDeleting;
            final int size = parent.size();
            // Example: a parent of 5 corners dragged at index 2 while deleting shows 4 corners,
            // and view index 2 reads parent corner 3.
            return isDeleting ? size - 1 : size;
        }

        @Override
        public PointF points(int index) {
            if (isDeleting) {
                return parent.points(index >= this.index ?
                        index + 1 : index);
            }

            return index == this.index ?
                    point : parent.points(index);
        }

        @Override
        public SketchArea.WallType wallType(int index) {
            if (isDeleting) {
                // The wall ending at the removed corner is forced solid, since it now runs
                // straight to the following corner; for index 0 with 4 shown corners, that is view
                // wall 3.
                if (index == (this.index - 1 + size()) % size())
                    return SketchArea.WallType.wall;

                return parent.wallType(index >= this.index ?
                        index + 1 : index);
            }

            return parent.wallType(index);
        }

        /**
         * Built from the original parent rather than this overlay, so successive moves never stack
         * overlays.
         */
        DragWall replace(SketchTouchSlop slop, PointHandle point, PointF eventPoint) {
            return new DragWall(parent,
                    index,
                    eventPoint,
                    shouldDelete(slop, point, eventPoint));
        }

        PointF getPoint() {
            return point;
        }

        PointF prevPoint() {
            // Neighbours use parent indexing with wrap-around, so corner 0's previous neighbour is
            // the parent's last corner.
            return parent.points((index - 1 + parent.size()) % parent.size());
        }

        PointF nextPoint() {
            return parent.points((index + 1) % parent.size());
        }

        boolean allowDelete() {
            // More than three corners are required, so a deletion always leaves at least a
            // triangle.
            return parent.size() > 3;
        }

        boolean shouldDelete(SketchTouchSlop slop, PointHandle pointHandle, PointF eventPoint) {
            return allowDelete() && (pointHandle.didTouch(slop, prevPoint(), eventPoint, 15f) ||
                    pointHandle.didTouch(slop, nextPoint(), eventPoint, 15f));
        }
    }

    /**
     * Overlay that shows the parent with a new corner after parent corner index, so view index + 1
     * is the new point and later view indices read parent index - 1; while isDeleting it passes
     * the parent through unchanged.
     */
    static class InsertWall implements WallCollection {
        private final WallCollection parent;
        private final int index;
        private final PointF point;
        private final boolean isDeleting;


        InsertWall(WallCollection parent,
                   int index,
                   PointF point,
                   boolean isDeleting) {

            this.parent = parent;
            this.index = index;
            this.point = LinAlgUtil.clone(point);
            this.isDeleting = isDeleting;
        }

        @Override
        public int size() {
            return isDeleting ? parent.size() :
                    parent.size() + 1;
        }

        @Override
        public PointF points(int cursor) {
            if (isDeleting)
                return parent.points(cursor);

            // Example: a parent of 4 corners with index 1 shows 5 corners; view 0 and 1 read
            // parent 0 and 1, view 2 is the new point, and view 3 and 4 read parent 2 and 3.
            if (cursor <= index)
                return parent.points(cursor);

            cursor--;
            if (cursor == index)
                return point;

            return parent.points(cursor);
        }

        @Override
        public SketchArea.WallType wallType(int cursor) {
            if (isDeleting)
                return parent.wallType(cursor);

            if (cursor < index)
                return parent.wallType(cursor);

            // The first half of the split wall, from the parent corner to the new point, is solid;
            // the second half at view index + 1 reads the split wall's own type.
            if (cursor == index)
                return SketchArea.WallType.wall;

            return parent.wallType(cursor - 1);
        }

        /**
         * Rebuilt on every move from the original parent, so isDeleting follows the finger.
         */
        InsertWall replace(SketchTouchSlop slop, PointHandle point, PointF eventPoint) {
            return new InsertWall(parent,
                    index,
                    eventPoint,
                    shouldDelete(slop, point, eventPoint));
        }

        PointF getPoint() {
            return point;
        }

        PointF prevInnerPoint() {
            return parent.points(index);
        }

        PointF nextInnerPoint() {
            return parent.points((index + 1) % parent.size());
        }

        /**
         * Dropping the new corner onto either end of the split wall cancels the insert; no
         * corner-count limit applies, since cancelling only restores the parent.
         */
        boolean shouldDelete(SketchTouchSlop slop, PointHandle pointHandle, PointF eventPoint) {
            return pointHandle.didTouch(slop, prevInnerPoint(), eventPoint, 15f) ||
                    pointHandle.didTouch(slop, nextInnerPoint(), eventPoint, 15f);
        }
    }
}
