/*
 * Builds a room outline from taps: each stationary tap adds a snapped corner to the immutable
 * DrawRoomState, and a tap near the first corner closes the outline. flush turns three or more
 * corners into a SketchRoom with one wall per corner; on closing, control passes to
 * EditRoomHandler for that room, while fewer corners are discarded. Touches that move past the
 * slop add nothing. draw shows the corners and the open polyline between them.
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
import com.jalriro.model.sketch.shape.SketchRoom;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

import java.util.ArrayList;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class DrawRoomHandler extends AbstractDrawHandler<DrawRoomHandler.DrawRoomState> {

   /**
    * Passed to every new SketchRoom as its wall height multiplier.
    */
   static final float DEFAULT_WALL_HEIGHT_MULTIPLIER = 1.f;

   final Path path = new Path();
   /**
    * Reset on DOWN and latched once the slop is exceeded; only a release with it still false
    * counts as a tap.
    */
   boolean didMove = false;

   final PointF screenDown = new PointF();
   final PointF screenMove = new PointF();
   final PointF eventPoint = new PointF();
   final PointHandle pointHandle;

   public DrawRoomHandler(StateOwner owner) {
      super(owner);
      this.pointHandle = new PointHandle(owner.getContext(), owner.getContext().getResources().getColor(R.color.enBlack));
   }

   @Override DrawRoomState getInitialState() {
      return new DrawRoomState();
   }

   @Override boolean touch(final SketchTouchSlop touchSlop, final MotionEvent screenEvent, final MotionEvent event, final SketchState<DrawRoomState> state) {
      // eventPoint is updated on every action but read only on UP.
      eventPoint.set(event.getX(), event.getY());

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            didMove = false;
            screenDown.set(screenEvent.getX(), screenEvent.getY());
            break;

         case MotionEvent.ACTION_MOVE:
            screenMove.set(screenEvent.getX(), screenEvent.getY());
            if (touchSlop.didMove(screenDown, screenMove)) {
               didMove = true;
            }
            break;

         case MotionEvent.ACTION_UP:
            screenMove.set(screenEvent.getX(), screenEvent.getY());

            // The release position is checked as well, so a drag past the slop counts as moved
            // even if no MOVE event registered it.
            if (touchSlop.didMove(screenDown, screenMove)) {
               didMove = true;
            }

            if (!didMove) {
               // Tapping the first point closes the room outline.
               if (state.handlerState.points.size() > 0 && pointHandle.didTouch(touchSlop, state.handlerState.points.get(0), eventPoint, 15)) {
                  // The closing test uses the unsnapped eventPoint. flush returns a null hit with
                  // fewer than three corners, e.g. corners A,B closed by a tap near A.
                  final Pair<SketchState<DrawRoomState>, SketchState.Hit<SketchRoom>> pair = flush(state);
                  if (pair.second != null) {
                     // The new room is removed from the shape list and handed through its hit to
                     // EditRoomHandler, which becomes the active handler.
                     final SketchState<EditRoomHandler.EditRoomState> newState = pair.first.setHandlerNoFinish(new EditRoomHandler(owner, pair.second))
                           .mutate()
                           .remove(pair.second.shape)
                           .build();
                     owner.pushState(newState);
                  }
                  else {
                     // With fewer than three corners, closing discards them all and starts over.
                     final SketchState<DrawRoomState> newState = pair.first.mutate()
                           .set(new DrawRoomState())
                           .build();
                     owner.pushState(newState);
                  }
               }
               else {
                  // Only corners that are added are snapped; the closing test above uses the
                  // unsnapped point.
                  SnapStack.snap(pointHandle, touchSlop, eventPoint, 15, owner.getGridSnapProvider(), state);

                  final SketchState<DrawRoomState> newState = state.mutate()
                        .set(state.handlerState.add(eventPoint))
                        .build();
                  owner.pushState(newState);
               }

               return true;
            }

            break;

         case MotionEvent.ACTION_CANCEL:
            // Marking the gesture as moved makes any UP that arrives before the next DOWN add
            // nothing.
            didMove = true;
            break;
      }

      return false;
   }

   @Override void draw(final Canvas canvas, final QueryableMatrix matrix, final SketchState<DrawRoomState> state) {
      for (PointF p : state.handlerState.points) {
         pointHandle.drawPoint(canvas, matrix, p);
      }

      // The outline is drawn open, with no edge back to the first corner; a single corner shows
      // only its dot.
      if (state.handlerState.points.size() > 1) {
         path.rewind();
         final PointF p0 = state.handlerState.points.get(0);
         path.moveTo(p0.x, p0.y);
         for (int i = 1; i < state.handlerState.points.size(); i++) {
            final PointF p = state.handlerState.points.get(i);
            path.lineTo(p.x, p.y);
         }
         pointHandle.drawPath(canvas, matrix, path, 50);
      }
   }

   /**
    * Below three corners it returns the sketch unchanged with a null hit. Otherwise it captures
    * the base scale, makes one wall of type wall per corner in order, adds the room and returns
    * the built state with the room's hit; the handler state itself is not reset here.
    */
   Pair<SketchState<DrawRoomState>, SketchState.Hit<SketchRoom>> flush(final SketchState<DrawRoomState> sketch) {
      if (sketch.handlerState.points.size() < 3) {
         return new Pair<>(sketch, null);
      }

      final SketchState.Mutator<DrawRoomState> mutator = sketch.mutate();
      mutator.captureBaseScale(owner.captureBaseScale());

      List<SketchRoom.Wall> walls = new ArrayList<>();
      for (PointF point : sketch.handlerState.points) {
         walls.add(new SketchRoom.Wall(SketchRoom.WallType.wall, point));
      }

      final SketchState.Hit<SketchRoom> hit = mutator.addHit(new SketchRoom(owner.getConfig(), mutator.getBaseScale(),
                                                                            false,
                                                                            DEFAULT_WALL_HEIGHT_MULTIPLIER,
                                                                            walls));

      return new Pair<>(mutator.build(), hit);
   }

   /**
    * Leaving the tool commits three or more corners as a room and drops the hit.
    */
   @Override SketchState<DrawRoomState> finish(final SketchState<DrawRoomState> sketch) {
      return flush(sketch).first;
   }

   @Override public String getMinibarDescription(final Context context) {
      return context.getString(R.string.tap_to_create_room_outline);
   }

   /**
    * Immutable corner list; add copies the point because callers pass the reused eventPoint.
    */
   static class DrawRoomState {
      final PVector<PointF> points;

      DrawRoomState() {
         this(TreePVector.empty());
      }

      DrawRoomState(final PVector<PointF> points) {
         this.points = points;
      }

      DrawRoomState add(final PointF point) {
         return new DrawRoomState(points.plus(LinAlgUtil.clone(point)));
      }
   }
}
