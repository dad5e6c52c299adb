/*
 * Lets the user edit one room of a sketch by touch: drag inner or outer corners, add a corner at a
 * wall midpoint, drag the whole room, change wall height, show a ceiling outline and cut openings
 * into walls. Committed geometry lives in the immutable EditRoomState, and each finished change is
 * pushed to the owner as a new SketchState. A gesture in progress is held in overrideCollection
 * instead, a WallCollection view layered over that state, and drawing reads the view whenever it
 * is set. touch and draw each branch on isAddingOpening between a normal mode and an opening mode.
 * flush turns a pending view or room drag into a new EditRoomState, and finish then builds a
 * SketchRoom from it and adds it at the hit's layer index.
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
import com.jalriro.model.sketch.shape.SketchRoom;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * The mutable fields below are shared between the touch and draw callbacks and outlive a single
 * call, but none of them is stored in the pushed SketchState; only EditRoomState values are.
 */
public class EditRoomHandler extends StateHandler<EditRoomHandler.EditRoomState> {
    private static final String TAG = "EditRoomHandler";
    /**
     * Reused for every frame and rewound at the start of each draw pass; inner, outer and side
     * lines all go into this one path so they are drawn with a single call.
     */
    final Path path = new Path();
    final Path ceilingPath = new Path();
    /**
     * Both bounds are filled only while the ceiling is shown, and only to place the ceiling copy
     * above the room.
     */
    final RectF outerBounds = new RectF();
    final RectF innerBounds = new RectF();
    /**
     * Scratch transform, reset before each use for the room drag offset and the ceiling offset.
     */
    final Matrix matrix = new Matrix();
    final PointF midPoint = new PointF();
    /**
     * Square of touch-slop half-width around the press, in sketch coordinates, tested against the
     * room's lines to decide whether the press landed on the room.
     */
    final RectF downRect = new RectF();
    /**
     * eventDown and eventMove are in sketch coordinates; their difference is the room drag offset,
     * and eventMove is snapped before it feeds a corner edit.
     */
    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    final PointF eventPoint = new PointF();

    /**
     * Screen-space copies of the press and current positions, used only for the touch-slop
     * movement test, so movement is measured in screen coordinates rather than sketch coordinates.
     */
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();

    final SketchState.Hit<SketchRoom> hit;
    final PointHandle pointHandle;
    final PointHandle.Icon pointDeleteIcon;

    /**
     * Pending edit shown in place of the committed state: a DragInner, DragOuter, InsertInner or
     * OverrideWallHeight view over handlerState; null when no edit is in progress.
     */
    WallCollection overrideCollection;
    /**
     * Opening mode: becomes true once the first tap has fixed openingPoint1 on a wall; the second
     * tap then fills openingPoint2.
     */
    boolean hasOpeningPoint = false;
    final PointF openingPoint1 = new PointF();
    final PointF openingPoint2 = new PointF();
    /**
     * didTouch means, in normal mode, that the press hit a room line but no handle, making the
     * gesture a whole-room drag; in opening mode it means the press hit a wall segment. didMove
     * means the finger left the touch slop, turning a tap into a drag.
     */
    boolean didTouch = false;
    boolean didMove = false;

    /**
     * The handle painter and delete icon are built once from resources; hit keeps the edited room
     * and its layer index for getInitialState and finish.
     */
    public EditRoomHandler(StateOwner owner, SketchState.Hit<SketchRoom> hit) {
        super(owner);
        this.hit = hit;
        Resources r = owner.getContext().getResources();
        pointHandle = new PointHandle(owner.getContext(), r.getColor(R.color.enBlack));
        pointDeleteIcon = new PointHandle.Icon(r.getDrawable(R.drawable.sketch_handle_delete));
    }

    @Override
    EditRoomState getInitialState() {
        // Editing starts from the room's stored walls, outer points, height multiple and ceiling
        // flag, with opening mode off.
        return EditRoomState.fromRoom(hit.shape);
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix queryableMatrix, SketchState<EditRoomState> state) {
        if (state.handlerState.isAddingOpening) {
            drawOpening(canvas, queryableMatrix, state);
        } else {
            drawNormal(canvas, queryableMatrix, state);
        }
    }

    @Override
    boolean touch(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent motionEvent, SketchState<EditRoomState> state) {
        if (state.handlerState.isAddingOpening) {
            return touchOpening(touchSlop, screenEvent, motionEvent, state);
        } else {
            return touchNormal(touchSlop, screenEvent, motionEvent, state);
        }
    }

    /**
     * Draws normal mode from overrideCollection when an edit is pending, else from the committed
     * state. Corner and midpoint handles are hidden while an edit or room drag is in progress, and
     * a room drag is shown by shifting the drawn outline, so nothing changes in state until flush.
     */
    void drawNormal(Canvas canvas, QueryableMatrix queryableMatrix, SketchState<EditRoomState> state) {
        path.rewind();
        ceilingPath.rewind();
        outerBounds.setEmpty();
        innerBounds.setEmpty();

        // The color is set again here because drawOpening switches it to the highlight color.
        pointHandle.setColor(owner.getConfig().getResources().getColor(R.color.enBlack), 0);

        WallCollection drawColl = overrideCollection != null
                ? overrideCollection
                : state.handlerState;
        float dragX = eventMove.x - eventDown.x;
        float dragY = eventMove.y - eventDown.y;
        // Either delta being non-zero is enough, so a drag that ends exactly horizontal or vertical
        // is still drawn and committed as a room drag. flush() uses the same rule.
        boolean isDraggingRoom = didTouch && (dragX != 0 || dragY != 0);

        // Segment i runs from point i to point (i+1) % size, so the last segment closes the loop;
        // prev wraps the other way, e.g. with 4 points i=0 gives prev=3 and next=1.
        final int size = drawColl.size();
        for (int i = 0; i < size; ++i) {
            int prev = (i - 1 + size) % size;
            int next = (i + 1) % size;
            final PointF p = drawColl.inner(i);
            final PointF pp = drawColl.inner(next);
            PointF p1 = drawColl.outer(i);
            PointF p2 = drawColl.outer(next);

            // Only segments typed as wall get their inner and outer lines; an opening leaves a gap
            // in both.
            if (drawColl.wallType(i) == SketchRoom.WallType.wall) {
                // inner line
                path.moveTo(p.x, p.y);
                path.lineTo(pp.x, pp.y);

                // outer line
                path.moveTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
            }
            // A corner gets handles and the short side line joining its inner and outer points
            // when either segment meeting at it is a wall, so a corner lying between two openings
            // shows neither.
            if (drawColl.wallType(i) == SketchRoom.WallType.wall
                    || drawColl.wallType(prev) == SketchRoom.WallType.wall) {
                // Handles are drawn without the drag offset, which is why they are left out during
                // a room drag.
                if (overrideCollection == null && !isDraggingRoom) {
                    pointHandle.drawPoint(canvas, queryableMatrix, p);
                    pointHandle.drawPoint(canvas, queryableMatrix, p1);
                }

                // side pick line
                path.moveTo(p1.x, p1.y);
                path.lineTo(p.x, p.y);
            }

            // The first vertex seeds both bounds and later ones extend them; outerBounds also
            // takes the outer points while innerBounds takes only inner ones. The ceiling path is
            // the full inner outline, openings included.
            if (state.handlerState.showCeiling) {
                if (i == 0) {
                    EnDrawUtil.setRect(innerBounds, p.x, p.y);
                    EnDrawUtil.setRect(outerBounds, p.x, p.y);
                } else {
                    innerBounds.union(p.x, p.y);
                    outerBounds.union(p.x, p.y);
                }
                outerBounds.union(p1.x, p1.y);
                ceilingPath.moveTo(p.x, p.y);
                ceilingPath.lineTo(pp.x, pp.y);
            }
        }

        // The drag is shown by translating the finished path, not by moving any point; flush later
        // applies the same offset through translate.
        if (isDraggingRoom) {
            matrix.reset();
            matrix.postTranslate(dragX, dragY);
            path.transform(matrix);
        }
        pointHandle.drawPath(canvas, queryableMatrix, path, 200);
        // Midpoint handles mark where a press starts InsertInner; like the hit test in touchNormal
        // they sit only on wall segments.
        if (!isDraggingRoom && overrideCollection == null) {
            for (int i = 0; i < size; ++i) {
                if (drawColl.wallType(i) == SketchRoom.WallType.wall) {
                    PointF p = drawColl.inner(i);
                    PointF pp = drawColl.inner((i + 1) % size);
                    LineSegment.midpoint(midPoint, p, pp);
                    pointHandle.drawPoint(canvas, queryableMatrix, midPoint, 10);
                }
            }
        }

        // draw ceiling
        if (state.handlerState.showCeiling) {
            // Shifting up by innerBounds.bottom - outerBounds.top + px(50) puts the lowest point
            // of the ceiling copy px(50) above the top of the outer outline: copy bottom =
            // innerBounds.bottom - offset = outerBounds.top - px(50).
            float ceilingYOffset = innerBounds.bottom - outerBounds.top + owner.getConfig().px(50);
            matrix.reset();
            matrix.postTranslate(0, -ceilingYOffset);
            // During a room drag the ceiling copy follows the same offset as the room.
            if (isDraggingRoom) {
                matrix.postTranslate(dragX, dragY);
            }
            ceilingPath.transform(matrix);
            pointHandle.drawPath(canvas, queryableMatrix, ceilingPath, 200);
        }

        // DragInner shows delete icons on both neighbouring corners only when deletion is allowed;
        // dropping the point near either of them removes it.
        if (overrideCollection instanceof DragInner) {
            DragInner insert = (DragInner) overrideCollection;
            if (insert.allowDelete()) {
                pointHandle.drawIcon(canvas, queryableMatrix, insert.prevInnerPoint(), pointDeleteIcon);
                pointHandle.drawIcon(canvas, queryableMatrix, insert.nextInnerPoint(), pointDeleteIcon);
            }
            pointHandle.drawPoint(canvas, queryableMatrix, insert.getPoint());
        }
        if (overrideCollection instanceof DragOuter) {
            DragOuter insert = (DragOuter) overrideCollection;
            pointHandle.drawPoint(canvas, queryableMatrix, insert.getPoint());
        }
        // InsertInner always marks the two ends of the split segment as delete targets; dropping
        // the new point there cancels the insert.
        if (overrideCollection instanceof InsertInner) {
            InsertInner insert = (InsertInner) overrideCollection;
            pointHandle.drawIcon(canvas, queryableMatrix, insert.prevInnerPoint(), pointDeleteIcon);
            pointHandle.drawIcon(canvas, queryableMatrix, insert.nextInnerPoint(), pointDeleteIcon);
            pointHandle.drawPoint(canvas, queryableMatrix, insert.getPoint());
        }
    }

    /**
     * ACTION_DOWN decides what the press grabbed, ACTION_MOVE updates the pending view or room
     * drag, ACTION_UP commits it or treats an unmoved tap as a selection change, and ACTION_CANCEL
     * drops the gesture. Returning true consumes the event; false leaves it to the caller.
     */
    boolean touchNormal(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent motionEvent, SketchState<EditRoomState> state) {
        // motionEvent gives sketch coordinates and screenEvent screen coordinates; each case uses
        // both.
        eventPoint.set(motionEvent.getX(), motionEvent.getY());
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);

                eventDown.set(eventPoint);
                eventMove.set(eventPoint);
                // A zero-size rect at the press, grown by the slop on every side, e.g. press
                // (100,40) with slop 8 gives (92,32)-(108,48).
                downRect.set(eventPoint.x, eventPoint.y, eventPoint.x, eventPoint.y);
                downRect.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());

                didTouch = false;
                didMove = false;
                // Any height preview left by overrideWallHeightMultiple is dropped here.
                overrideCollection = null;
                // Outer points sit px(50) scaled by the sketch base scale and the room's multiple
                // away from inner ones; with px(50)=100, base scale 0.5 and multiple 2 that is
                // 100.
                float wallHeight = owner.getConfig().px(50) * state.getBaseScale() * state.handlerState.wallHeightMultiple;
                int size = state.handlerState.walls.size();
                // Points are scanned from the last index down and the first handle hit returns at
                // once, checking inner corner, then outer corner, then wall midpoint at each
                // index, so where handles overlap the higher index takes the press.
                for (int i = size - 1; i >= 0; --i) {
                    PointF p = state.handlerState.walls.get(i).point;
                    if (pointHandle.didTouch(touchSlop, p, eventPoint, 15)) {
                        // A handle grab clears didTouch so the gesture is not also taken as a room
                        // drag.
                        overrideCollection = new DragInner(state.handlerState, wallHeight, i, eventPoint, false);
                        didTouch = false;
                        owner.invalidate();
                        return true;
                    }

                    PointF outer = state.handlerState.outer.get(i);
                    if (pointHandle.didTouch(touchSlop, outer, eventPoint, 15)) {
                        overrideCollection = new DragOuter(state.handlerState, wallHeight, i, eventPoint);
                        didTouch = false;
                        owner.invalidate();
                        return true;
                    }

                    PointF ip = state.handlerState.walls.get(i).point;
                    PointF ipp = state.handlerState.walls.get((i + 1) % size).point;
                    LineSegment.midpoint(midPoint, ip, ipp);
                    // Only wall segments have a midpoint handle, so an opening cannot be split
                    // here.
                    if (state.handlerState.wallType(i) == SketchRoom.WallType.wall &&
                            pointHandle.didTouch(touchSlop, midPoint, eventPoint, 15)) {
                        overrideCollection = new InsertInner(state.handlerState, wallHeight, i, eventPoint, false);
                        didTouch = false;
                        owner.invalidate();
                        return true;
                    }

                    // A hit on an inner, outer or side line only marks a possible room drag; the
                    // loop goes on because a handle at a lower index may still be hit, and that
                    // handle then wins and clears the flag.
                    if (LineSegment.intersectRect(ip, ipp, downRect)) {
                        didTouch = true;
                    }
                    if (LineSegment.intersectRect(state.handlerState.outer.get(i), state.handlerState.outer.get((i + 1) % size), downRect)) {
                        didTouch = true;
                    }
                    if (LineSegment.intersectRect(state.handlerState.outer.get(i), state.handlerState.walls.get(i).point, downRect)) {
                        didTouch = true;
                    }
                }
                // When nothing was hit the down event is not consumed, but its positions are kept
                // for the tap test in ACTION_UP.
                if (didTouch) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                // didMove latches: once the finger leaves the slop it stays true for the rest of
                // the gesture.
                if (touchSlop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }

                eventMove.set(eventPoint);

                // eventMove is snapped in place, so corner edits and the room drag offset both use
                // the snapped position.
                SnapStack.snap(pointHandle, touchSlop, eventMove, 15f, owner.getGridSnapProvider(), state);
                if (overrideCollection instanceof DragInner) {
                    // Each replace builds a new view over the same parent with the new point, so
                    // the committed state is untouched until flush.
                    overrideCollection = ((DragInner) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                    owner.invalidate();
                    return true;
                } else if (overrideCollection instanceof DragOuter) {
                    overrideCollection = ((DragOuter) overrideCollection).replace(eventMove);
                    owner.invalidate();
                    return true;
                } else if (overrideCollection instanceof InsertInner) {
                    overrideCollection = ((InsertInner) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                    owner.invalidate();
                    return true;
                }
                // A room drag needs only a redraw; drawNormal reads its offset from eventMove -
                // eventDown.
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }

                eventMove.set(eventPoint);

                // The lift-off position is snapped and applied once more so the commit uses the
                // final point.
                SnapStack.snap(pointHandle, touchSlop, eventMove, 15f, owner.getGridSnapProvider(), state);
                if (overrideCollection instanceof DragInner) {
                    overrideCollection = ((DragInner) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                }
                if (overrideCollection instanceof DragOuter) {
                    overrideCollection = ((DragOuter) overrideCollection).replace(eventMove);
                }
                if (overrideCollection instanceof InsertInner) {
                    overrideCollection = ((InsertInner) overrideCollection).replace(touchSlop, pointHandle, eventMove);
                }

                // A pending view or a room-line press is committed through flush and pushed; a
                // room press that never moved pushes the state unchanged.
                if (overrideCollection != null || didTouch) {
                    owner.pushState(flush(state));
                    didMove = false;
                    didTouch = false;
                    overrideCollection = null;
                    return true;
                }

                // An unmoved tap that grabbed nothing reselects: it hit-tests the sketch at the
                // down point and switches to that shape's edit handler, or to the default handler
                // when nothing is there.
                if (!didMove) {
                    SketchState.Hit<? extends SketchShape> hit1 = state.hit(touchSlop, eventDown.x, eventDown.y, SketchState.HIT_SKETCH);
                    if (hit1 != null) {
                        owner.pushState(hit1.editState(owner, state));
                        return true;
                    } else {
                        owner.pushState(state.setHandler(owner.getDefaultHandler()));
                        return true;
                    }
                }
                break;
            // Cancel discards the pending view without pushing anything, so the committed state
            // stays as it was.
            case MotionEvent.ACTION_CANCEL:
                didTouch = false;
                didMove = false;
                overrideCollection = null;
                break;
        }
        return false;
    }

    /**
     * Opening mode draws only inner wall lines in the highlight color, the ceiling copy in black
     * and the first picked point; no corner handles, outer lines or side lines are drawn.
     */
    void drawOpening(Canvas canvas, QueryableMatrix queryableMatrix, SketchState<EditRoomState> state) {
        path.rewind();
        ceilingPath.rewind();
        outerBounds.setEmpty();
        innerBounds.setEmpty();

        WallCollection drawColl = overrideCollection != null
                ? overrideCollection
                : state.handlerState;
        final int size = drawColl.size();
        for (int i = 0; i < size; ++i) {
            int next = (i + 1) % size;
            final PointF p = drawColl.inner(i);
            final PointF pp = drawColl.inner(next);

            if (drawColl.wallType(i) == SketchRoom.WallType.wall) {
                // inner line
                path.moveTo(p.x, p.y);
                path.lineTo(pp.x, pp.y);
            }

            // Bounds and the ceiling path are built as in drawNormal, without any drag offset.
            if (state.handlerState.showCeiling) {
                if (i == 0) {
                    EnDrawUtil.setRect(innerBounds, p.x, p.y);
                    EnDrawUtil.setRect(outerBounds, p.x, p.y);
                } else {
                    innerBounds.union(p.x, p.y);
                    outerBounds.union(p.x, p.y);
                }
                PointF outer = drawColl.outer(i);
                outerBounds.union(outer.x, outer.y);
                ceilingPath.moveTo(p.x, p.y);
                ceilingPath.lineTo(pp.x, pp.y);
            }
        }

        // The highlight color is set only now, after the paths are built, and is switched back to
        // black for the ceiling.
        pointHandle.setColor(Brand.getHighlight(), 0);
        pointHandle.drawPath(canvas, queryableMatrix, path, 200);

        // draw ceiling
        if (state.handlerState.showCeiling) {
            float ceilingYOffset = innerBounds.bottom - outerBounds.top + owner.getConfig().px(50);
            matrix.reset();
            matrix.postTranslate(0, -ceilingYOffset);
            ceilingPath.transform(matrix);
            pointHandle.setColor(owner.getConfig().getResources().getColor(R.color.enBlack), 0);
            pointHandle.drawPath(canvas, queryableMatrix, ceilingPath, 200);
        }

        // Only the first point is drawn; the second tap either commits an opening or replaces the
        // first.
        if (hasOpeningPoint) {
            pointHandle.drawPoint(canvas, queryableMatrix, openingPoint1);
        }
    }

    /**
     * Collects two taps on walls and cuts an opening between them. A press counts only if it lands
     * on a wall segment, and a tap is a press and lift that stays within slop. If both picked
     * points lie on one wall segment the opening is inserted and a state with opening mode off is
     * pushed.
     */
    boolean touchOpening(
            SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent motionEvent, SketchState<EditRoomState> state) {
        eventPoint.set(motionEvent.getX(), motionEvent.getY());

        // overrideCollection is not reset in this mode, so a pending view is what taps are tested
        // against and what insertOpening reads.
        WallCollection drawColl = overrideCollection != null
                ? overrideCollection
                : state.handlerState;
        final int size = drawColl.size();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventDown.set(eventPoint);
                eventMove.set(eventPoint);
                downRect.set(eventPoint.x, eventPoint.y, eventPoint.x, eventPoint.y);
                downRect.inset(-touchSlop.getSketchTouchSlop(), -touchSlop.getSketchTouchSlop());

                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);

                didTouch = false;
                didMove = false;
                for (int i = 0; i < size; ++i) {
                    int next = (i + 1) % size;
                    final PointF p = drawColl.inner(i);
                    final PointF pp = drawColl.inner(next);

                    if (drawColl.wallType(i) == SketchRoom.WallType.wall) {
                        // The assignment records the hit, and the loop stops at the first wall
                        // segment crossing the slop rect.
                        if (didTouch = LineSegment.intersectRect(p, pp, downRect)) {
                            return true;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                eventMove.set(eventPoint);

                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                // Moves are consumed only for a press that started on a wall; they never edit
                // anything here.
                return didTouch;
            case MotionEvent.ACTION_UP:
                eventMove.set(eventPoint);

                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }

                // Points are taken from the down position, which the tap test keeps within slop of
                // the lift.
                if (didTouch && !didMove) {
                    if (!hasOpeningPoint) {
                        // pointOnWall fills openingPoint1 from the first wall that accepts the
                        // tap; a tap no wall accepts leaves the selection unchanged.
                        if (pointOnWall(touchSlop, drawColl, eventDown, openingPoint1)) {
                            hasOpeningPoint = true;
                            return true;
                        }
                    } else if (pointOnWall(touchSlop, drawColl, eventDown, openingPoint2)) {

                        // The opening needs both points on one wall segment; segments are tried in
                        // order and the first containing both is split.
                        for (int i = 0; i < size; ++i) {
                            final PointF p = drawColl.inner(i);
                            final PointF pp = drawColl.inner((i + 1) % size);

                            if (drawColl.wallType(i) == SketchRoom.WallType.wall) {
                                boolean op1 = LineSegment.isPointOnLine(p, pp, openingPoint1);
                                boolean op2 = LineSegment.isPointOnLine(p, pp, openingPoint2);

                                if (op1 && op2) {
                                    // Same wall height formula as in touchNormal, so the rebuilt
                                    // outer points match the current multiple.
                                    float wallHeight = owner.getConfig().px(50) * state.getBaseScale() * state.handlerState.wallHeightMultiple;
                                    EditRoomState newState =
                                            state.handlerState.insertOpening(
                                                    wallHeight, state.handlerState.wallHeightMultiple,
                                                    drawColl,
                                                    i, openingPoint1, openingPoint2
                                            );
                                    if (newState != state.handlerState) {
                                        owner.pushState(state.mutate().set(newState).build());
                                        didMove = false;
                                        didTouch = false;
                                        return true;
                                    }
                                }
                            }
                        }
                        // Points on different segments cannot form an opening, so the second point
                        // becomes the new first point and mode waits for another tap, with
                        // hasOpeningPoint still true.
                        openingPoint1.set(openingPoint2);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // cancel touch
                didTouch = false;
                didMove = false;
                break;
        }
        return false;
    }

    /**
     * For each wall segment in order, a tap within the handle radius of either endpoint snaps to
     * that endpoint; otherwise LineSegment.pointOnLine, given the sketch slop, decides and writes
     * the point. Opening segments are skipped, though an endpoint shared with a wall is still
     * reachable through that wall.
     */
    private boolean pointOnWall(SketchTouchSlop touchSlop, WallCollection drawColl, PointF down, PointF outPoint) {
        final int size = drawColl.size();
        for (int i = 0; i < size; ++i) {
            int next = (i + 1) % size;
            final PointF p = drawColl.inner(i);
            final PointF pp = drawColl.inner(next);

            if (drawColl.wallType(i) == SketchRoom.WallType.wall) {
                if (pointHandle.didTouch(touchSlop, p, down, 15)) {
                    outPoint.set(p);
                    return true;
                }
                if (pointHandle.didTouch(touchSlop, pp, down, 15)) {
                    outPoint.set(pp);
                    return true;
                }

                if (LineSegment.pointOnLine(touchSlop.getSketchTouchSlop(), p, pp, down, outPoint)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    SketchState<?> finish(SketchState<EditRoomState> s) {
        final SketchState<EditRoomState> t = flush(s);
        SketchRoom room = new SketchRoom(owner.getConfig(), t.getBaseScale(), t.handlerState.showCeiling, t.handlerState.wallHeightMultiple, t.handlerState.walls);

        return t.mutate().add(hit.layerIndex, room).build();
    }

    /**
     * Returns s with the pending change applied and clears it. A view is materialized by
     * replaceCollection; otherwise a room-line press with non-zero offset becomes translate. With
     * nothing pending, or a zero offset, s is returned as given.
     */
    private SketchState<EditRoomState> flush(SketchState<EditRoomState> s) {
        if (overrideCollection != null) {
            SketchState<EditRoomState> state = s.mutate().set(s.handlerState.replaceCollection(overrideCollection)).build();
            overrideCollection = null;
            return state;
        } else {
            float dragX = eventMove.x - eventDown.x;
            float dragY = eventMove.y - eventDown.y;
            boolean isDraggingRoom = didTouch && (dragX != 0 || dragY != 0);
            if (isDraggingRoom) {
                s = s.mutate().set(s.handlerState.translate(dragX, dragY)).build();
                didTouch = false;
            }
            return s;
        }
    }

    /**
     * Each public method below checks the handler state type first; on a mismatch it logs a
     * nonfatal error and returns 0 or false, or does nothing.
     */
    public float getWallHeightMultiple(SketchState<?> state) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return 0;
        }
        return ((EditRoomState) state.handlerState).wallHeightMultiple;
    }

    public boolean isShowingCeiling(SketchState<?> state) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return false;
        }
        return ((EditRoomState) state.handlerState).showCeiling;
    }

    public void toggleCeiling(SketchState<?> state) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        // Copies the state with only showCeiling flipped; walls and outer points are reused as
        // they are.
        EditRoomState handlerState = new EditRoomState(
                ((EditRoomState) state.handlerState).walls,
                ((EditRoomState) state.handlerState).outer,
                ((EditRoomState) state.handlerState).wallHeightMultiple,
                !((EditRoomState) state.handlerState).showCeiling,
                ((EditRoomState) state.handlerState).isAddingOpening
        );
        owner.pushState(((SketchState.Mutator) state.mutate()).set(handlerState).build());
    }

    public void setWallHeightMultiple(SketchState<?> state, float multiple) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        // The second constructor recomputes the outer points from this height, e.g. multiple 1.5
        // with px(50)=100 and base scale 1 offsets them by 150.
        float wallHeight = owner.getConfig().px(50) * state.getBaseScale() * multiple;
        EditRoomState handlerState = new EditRoomState(
                ((EditRoomState) state.handlerState).walls,
                wallHeight,
                multiple,
                ((EditRoomState) state.handlerState).showCeiling,
                ((EditRoomState) state.handlerState).isAddingOpening
        );
        owner.pushState(((SketchState.Mutator) state.mutate()).set(handlerState).build());
    }

    /**
     * Previews a height: new outer points are drawn through a view but no state is pushed, and
     * null ends the preview. The next normal-mode press clears it, while finish commits it through
     * flush.
     */
    public void overrideWallHeightMultiple(SketchState<?> state, Float multiple) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        if (multiple == null) {
            overrideCollection = null;
        } else {
            float wallHeight = owner.getConfig().px(50) * state.getBaseScale() * multiple;
            overrideCollection = new OverrideWallHeight((WallCollection) state.handlerState, wallHeight);
        }
        owner.invalidate();
    }

    public boolean isAddingOpening(SketchState<?> state) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return false;
        }
        return ((EditRoomState) state.handlerState).isAddingOpening;
    }

    public void toggleOpening(SketchState<?> state) {
        if (!(state.handlerState instanceof EditRoomState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }
        EditRoomState handlerState = new EditRoomState(
                ((EditRoomState) state.handlerState).walls,
                ((EditRoomState) state.handlerState).outer,
                ((EditRoomState) state.handlerState).wallHeightMultiple,
                ((EditRoomState) state.handlerState).showCeiling,
                !((EditRoomState) state.handlerState).isAddingOpening
        );
        // Clearing the first opening point makes each switch of mode start from a fresh pair of
        // taps.
        hasOpeningPoint = false;
        owner.pushState(((SketchState.Mutator) state.mutate()).set(handlerState).build());
    }

    /**
     * Immutable snapshot of the room being edited: walls holds each inner point with the type of
     * the segment starting there, outer holds the paired outer point at the same index, and the
     * flags carry ceiling, height multiple and opening mode. Every edit makes a new instance.
     */
    public static class EditRoomState implements WallCollection {
        final PVector<SketchRoom.Wall> walls;
        final PVector<PointF> outer;
        final boolean showCeiling;
        final float wallHeightMultiple;
        final boolean isAddingOpening;

        public EditRoomState(
                PVector<SketchRoom.Wall> walls,
                PVector<PointF> outer,
                float wallHeightMultiple,
                boolean showCeiling,
                boolean isAddingOpening) {
            this.walls = walls;
            this.outer = outer;
            this.showCeiling = showCeiling;
            this.wallHeightMultiple = wallHeightMultiple;
            this.isAddingOpening = isAddingOpening;
        }

        /**
         * Derives the outer points by offsetting the inner points by wallHeight; used when the
         * height changes.
         */
        public EditRoomState(
                PVector<SketchRoom.Wall> walls,
                float wallHeight,
                float wallHeightMultiple,
                boolean showCeiling,
                boolean isAddingOpening) {
            this.walls = walls;
            this.showCeiling = showCeiling;
            this.wallHeightMultiple = wallHeightMultiple;
            this.isAddingOpening = isAddingOpening;
            this.outer = TreePVector.from(SketchRoom.offsetPoints(new SketchRoom.PointList() {
                @Override
                public int size() {
                    return walls.size();
                }

                @Override
                public PointF get(int index) {
                    return walls.get(index).point;
                }
            }, wallHeight, 0));
        }

        /**
         * Copies a view's current values into persistent vectors while keeping this state's
         * multiple and flags; the view may hold one point more or fewer than this state.
         */
        public EditRoomState replaceCollection(WallCollection newColl) {
            int size = newColl.size();
            ArrayList<SketchRoom.Wall> newWalls = new ArrayList<>(size);
            ArrayList<PointF> newOuterPoints = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                newWalls.add(new SketchRoom.Wall(
                        newColl.wallType(i),
                        newColl.inner(i)
                ));
                newOuterPoints.add(newColl.outer(i));
            }
            return new EditRoomState(TreePVector.from(newWalls), TreePVector.from(newOuterPoints), wallHeightMultiple, showCeiling, isAddingOpening);
        }

        /**
         * Shifts every inner and outer point by the same offset, keeping types and flags, e.g.
         * offset (5,-2) moves (10,10) to (15,8).
         */
        public EditRoomState translate(float dragX, float dragY) {
            int size = walls.size();
            ArrayList<SketchRoom.Wall> newWalls = new ArrayList<>(size);
            ArrayList<PointF> newOuterPoints = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                SketchRoom.Wall wall = walls.get(i);
                PointF p = this.outer.get(i);
                PointF translatedWall = new PointF(wall.point.x + dragX, wall.point.y + dragY);
                PointF translatedOuter = new PointF(p.x + dragX, p.y + dragY);
                newWalls.add(new SketchRoom.Wall(wall.type, translatedWall));
                newOuterPoints.add(translatedOuter);
            }
            return new EditRoomState(TreePVector.from(newWalls), TreePVector.from(newOuterPoints), wallHeightMultiple, showCeiling, isAddingOpening);
        }

        /**
         * Both picked points are reduced to distances from the segment start and rebuilt along the
         * segment direction, so their order does not matter. Distances close to 0 or to the length
         * mean the opening reaches that end, choosing a full replace, a clip at either end or an
         * insert in the middle, adding 0 to 2 points. Outer points are recomputed and opening mode
         * is turned off.
         */
        public EditRoomState insertOpening(
                float wallHeight,
                float wallHeightMultiple,
                WallCollection wallCollection,
                int index,
                PointF openingPoint1,
                PointF openingPoint2
        ) {
            int size = wallCollection.size();
            PointF p1a = wallCollection.inner(index);
            PointF p1b = wallCollection.inner((index + 1) % size);
            Vector v = new Vector(p1a, p1b);
            float mag = v.magnitude();
            float mag1 = new Vector(p1a, openingPoint1).magnitude();
            float mag2 = new Vector(p1a, openingPoint2).magnitude();
            float magMin = Math.min(mag1, mag2);
            float magMax = Math.max(mag1, mag2);

            // Example: segment (0,0)-(10,0) with points (7,0) and (3,0) gives mag 10, magMin 3,
            // magMax 7, so minPoint (3,0) and maxPoint (7,0); neither is at an end, so the segment
            // becomes wall (0,0), opening (3,0), wall (7,0).
            PointF minPoint = v.scale(magMin / mag).add(p1a);
            PointF maxPoint = v.scale(magMax / mag).add(p1a);
            boolean isMinAtBoundary = LinAlgUtil.isClose(magMin, 0);
            boolean isMaxAtBoundary = LinAlgUtil.isClose(magMax, mag);
            ArrayList<SketchRoom.Wall> newWalls = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    // The opening covers the whole segment, so only its type changes.
                    if (isMinAtBoundary && isMaxAtBoundary) { // replace
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.opening, p1a));
                    } else if (isMinAtBoundary) { // clip
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.opening, p1a));
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.wall, maxPoint));

                    } else if (isMaxAtBoundary) { // clip
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.wall, p1a));
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.opening, minPoint));
                    } else { // insert
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.wall, p1a));
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.opening, minPoint));
                        newWalls.add(new SketchRoom.Wall(SketchRoom.WallType.wall, maxPoint));
                    }
                } else {
                    // Other segments are copied from wallCollection, which may be a pending view
                    // rather than this state.
                    newWalls.add(new SketchRoom.Wall(wallCollection.wallType(i), wallCollection.inner(i)));
                }
            }
            ArrayList<PointF> newOuterPoints = SketchRoom.offsetPoints(new SketchRoom.PointList() {
                @Override
                public int size() {
                    return newWalls.size();
                }

                @Override
                public PointF get(int index) {
                    return newWalls.get(index).point;
                }
            }, wallHeight, 0);
            return new EditRoomState(TreePVector.from(newWalls), TreePVector.from(newOuterPoints), wallHeightMultiple, showCeiling, false);
        }

        public static EditRoomState fromRoom(SketchRoom room) {
            return new EditRoomState(room.walls, room.outerPoints, room.wallHeightMultiple, room.showCeiling, false);
        }

        @Override
        public int size() {
            return walls.size();
        }

        @Override
        public PointF inner(int index) {
            return walls.get(index).point;
        }

        @Override
        public PointF outer(int index) {
            return outer.get(index);
        }

        @Override
        public SketchRoom.WallType wallType(int index) {
            return walls.get(index).type;
        }
    }

    /**
     * Index-aligned read-only view of a closed room outline: segment i runs from inner(i) to
     * inner((i + 1) % size()) and has wallType(i), and outer(i) is the outer point paired with
     * inner(i). The edit views below wrap a parent and change only what the edit touches.
     */
    interface WallCollection {
        int size();

        PointF inner(int index);

        PointF outer(int index);

        SketchRoom.WallType wallType(int index);
    }

    /**
     * Keeps the parent's inner points and types and offsets the inner points by another wall
     * height to get new outer points.
     */
    static class OverrideWallHeight implements WallCollection {
        final WallCollection parent;
        final ArrayList<PointF> outerPoints;
        final float wallHeight;

        OverrideWallHeight(WallCollection parent, float wallHeight) {
            this.parent = parent;
            this.wallHeight = wallHeight;
            outerPoints = SketchRoom.offsetPoints(new SketchRoom.PointList() {
                @Override
                public int size() {
                    return parent.size();
                }

                @Override
                public PointF get(int index) {
                    return parent.inner(index);
                }
            }, wallHeight, 0);
        }

        @Override
        public int size() {
            return parent.size();
        }

        @Override
        public PointF inner(int index) {
            return parent.inner(index);
        }

        @Override
        public PointF outer(int index) {
            return outerPoints.get(index);
        }

        @Override
        public SketchRoom.WallType wallType(int index) {
            return parent.wallType(index);
        }
    }

    /**
     * Moves outer point index to the dragged point and derives every inner point from the outer
     * ones by offsetting them by wallHeight, with a final argument of 1 instead of the 0 used when
     * deriving outer from inner.
     */
    static class DragOuter implements WallCollection {
        final WallCollection parent;
        final ArrayList<PointF> innerPoints;
        final float wallHeight;
        final int index;
        final PointF point;

        DragOuter(
                WallCollection parent,
                float wallHeight,
                int index,
                PointF point
        ) {
            this.parent = parent;
            this.wallHeight = wallHeight;
            this.index = index;
            // Cloned because the caller keeps reusing its PointF for later events.
            this.point = LinAlgUtil.clone(point);

            innerPoints = SketchRoom.offsetPoints(new SketchRoom.PointList() {
                @Override
                public int size() {
                    return parent.size();
                }

                @Override
                public PointF get(int index) {
                    // Reads outer(index), so the moved point is already in place when the inner
                    // points are derived.
                    return DragOuter.this.outer(index);
                }
            }, wallHeight, 1);
        }

        @Override
        public int size() {
            return parent.size();
        }

        @Override
        public PointF inner(int index) {
            return innerPoints.get(index);
        }

        @Override
        public PointF outer(int index) {
            return index == this.index ? point : parent.outer(index);
        }

        @Override
        public SketchRoom.WallType wallType(int index) {
            return parent.wallType(index);
        }

        /**
         * A new view over the original parent, so repeated moves never stack views.
         */
        DragOuter replace(PointF point) {
            return new DragOuter(parent, wallHeight, index, point);
        }

        public PointF getPoint() {
            return point;
        }
    }

    /**
     * Adds a new inner point after index, splitting that segment in two and growing size by one;
     * with isDeleting set it collapses back to the parent, which cancels the insert.
     */
    static class InsertInner implements WallCollection {
        final private WallCollection parent;
        final private ArrayList<PointF> outerPoints;
        final private float wallHeight;
        final private int index;
        final private PointF point;
        final private boolean isDeleting;

        InsertInner(
                WallCollection parent,
                float wallHeight,
                int index,
                PointF point,
                boolean isDeleting
        ) {
            this.parent = parent;
            this.wallHeight = wallHeight;
            this.index = index;
            this.point = LinAlgUtil.clone(point);
            this.isDeleting = isDeleting;
            if (isDeleting) {
                this.outerPoints = null;
            } else {
                this.outerPoints = SketchRoom.offsetPoints(new SketchRoom.PointList() {
                    @Override
                    public int size() {
                        return parent.size() + 1;
                    }

                    @Override
                    public PointF get(int index) {
                        return InsertInner.this.inner(index);
                    }
                }, wallHeight, 0);
            }
        }

        @Override
        public int size() {
            return isDeleting ? parent.size() : parent.size() + 1;
        }

        /**
         * Example with 4 parent points and index 1: inner(0..4) gives p0, p1, point, p2, p3.
         */
        @Override
        public PointF inner(int index) {
            if (isDeleting) {
                return parent.inner(index);
            }
            if (index <= this.index) {
                return parent.inner(index);
            } else if (index - 1 == this.index) {
                return point;
            }
            return parent.inner(index - 1);
        }

        @Override
        public PointF outer(int index) {
            if (isDeleting) {
                return parent.outer(index);
            }
            return outerPoints.get(index);
        }

        /**
         * Segment index (p1 to point) is forced to wall, and the segment after it (point to p2)
         * keeps the original type, read one slot back.
         */
        @Override
        public SketchRoom.WallType wallType(int index) {
            if (isDeleting) {
                return parent.wallType(index);
            }
            if (index < this.index) {
                return parent.wallType(index);
            } else if (index == this.index) {
                return SketchRoom.WallType.wall;
            }
            return parent.wallType(index - 1);
        }

        InsertInner replace(SketchTouchSlop touchSlop, PointHandle pointHandle, PointF point) {
            return new InsertInner(parent, wallHeight, index, point, shouldDelete(touchSlop, pointHandle, point));
        }

        PointF getPoint() {
            return point;
        }

        /**
         * prevInnerPoint and nextInnerPoint are the two ends of the split segment; dropping the
         * new point within the handle radius of either sets isDeleting.
         */
        PointF prevInnerPoint() {
            return parent.inner(index);
        }

        PointF nextInnerPoint() {
            return parent.inner((index + 1) % parent.size());
        }

        boolean shouldDelete(SketchTouchSlop touchSlop, PointHandle pointHandle, PointF point) {
            return pointHandle.didTouch(touchSlop, prevInnerPoint(), point, 15)
                    || pointHandle.didTouch(touchSlop, nextInnerPoint(), point, 15);
        }

    }

    /**
     * Moves inner point index to the dragged point, or with isDeleting removes it so its
     * neighbours join directly; outer points are recomputed in both cases, and deleting shrinks
     * size by one.
     */
    static class DragInner implements WallCollection {
        final private WallCollection parent;
        final private ArrayList<PointF> outerPoints;
        final private float wallHeight;
        final private int index;
        final private PointF point;
        final private boolean isDeleting;

        DragInner(
                WallCollection parent,
                float wallHeight,
                int index,
                PointF point,
                boolean isDeleting
        ) {
            this.parent = parent;
            this.wallHeight = wallHeight;
            this.index = index;
            this.point = LinAlgUtil.clone(point);
            this.isDeleting = isDeleting;
            if (isDeleting) {
                // Deleting with 5 parent points and index 2 maps view indices 0..3 to parent
                // points 0, 1, 3, 4.
                this.outerPoints = SketchRoom.offsetPoints(new SketchRoom.PointList() {
                    @Override
                    public int size() {
                        return parent.size() - 1;
                    }

                    @Override
                    public PointF get(int index) {
                        return parent.inner(index >= DragInner.this.index ? index + 1 : index);
                    }
                }, wallHeight, 0);
            } else {
                this.outerPoints = SketchRoom.offsetPoints(new SketchRoom.PointList() {
                    @Override
                    public int size() {
                        return parent.size();
                    }

                    @Override
                    public PointF get(int index) {
                        return index == DragInner.this.index ? DragInner.this.point : parent.inner(index);
                    }
                }, wallHeight, 0);
            }
        }

        @Override
        public int size() {
            return isDeleting ? parent.size() - 1 : parent.size();
        }

        @Override
        public PointF inner(int index) {
            if (isDeleting) {
                return parent.inner(index >= this.index ? index + 1 : index);
            }
            return index == this.index ? point : parent.inner(index);
        }

        @Override
        public PointF outer(int index) {
            if (isDeleting) {
                return outerPoints.get(index);
            }
            return outerPoints.get(index);
        }

        @Override
        public SketchRoom.WallType wallType(int index) {
            // While deleting, the entry before this.index becomes the wall that now runs from the
            // previous point straight to the next one, so it is forced to a plain wall. Every
            // later index reads the parent one slot ahead, because the dragged point is skipped.
            if (isDeleting) {
                return index == (this.index - 1 + size()) % size() ? SketchRoom.WallType.wall :
                        parent.wallType(index >= this.index ? index + 1 : index);
            }
            return parent.wallType(index);
        }

        DragInner replace(SketchTouchSlop touchSlop, PointHandle pointHandle, PointF point) {
            return new DragInner(parent, wallHeight, index, point, shouldDelete(touchSlop, pointHandle, point));
        }

        PointF getPoint() {
            return point;
        }

        PointF prevInnerPoint() {
            // Wraps to the last point when index is 0, e.g. with 5 points index 0 gives 4.
            return parent.inner((index - 1 + parent.size()) % parent.size());
        }

        PointF nextInnerPoint() {
            return parent.inner((index + 1) % parent.size());
        }

        /**
         * Deleting needs more than 3 points, so a room never drops below 3 corners.
         */
        boolean allowDelete() {
            return parent.size() > 3;
        }

        /**
         * Dropping the point within the handle radius of either neighbour deletes it, but only
         * when allowDelete holds.
         */
        boolean shouldDelete(SketchTouchSlop touchSlop, PointHandle pointHandle, PointF point) {
            return allowDelete() &&
                    (pointHandle.didTouch(touchSlop, prevInnerPoint(), point, 15)
                            || pointHandle.didTouch(touchSlop, nextInnerPoint(), point, 15));
        }
    }
}
