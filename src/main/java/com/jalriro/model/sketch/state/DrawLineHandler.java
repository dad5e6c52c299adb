/*
 * Turns single-finger touches into line shapes. A drag with no polyline active creates a
 * standalone two-point segment, and any other release starts or extends a polyline kept in the
 * immutable DrawLineState. touch snaps each point, updates the shared scratch fields (segment
 * endpoints, isDown, didMove) and pushes new SketchState versions through the owner. draw reads
 * those same fields to preview the segment in progress. A polyline ends when a tap lands near its
 * first point, which closes it, or near its last point, which leaves it open; finish commits
 * whatever points remain.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePath;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.state.util.MultitouchGuard;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

import java.util.ArrayList;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class DrawLineHandler extends AbstractDrawHandler<DrawLineHandler.DrawLineState> {

   /**
    * Classifies each screen event; when it reports an in- or post-multitouch event, touch clears
    * its gesture flags and ignores the event.
    */
   private final MultitouchGuard multitouchGuard;

   /**
    * Reused scratch point holding the current event's snapped coordinates; it is overwritten on
    * every event, which is why anything stored in handler state is copied first.
    */
   final PointF eventPoint = new PointF();
   /**
    * These screen points feed only the touch-slop test, so slop is judged on screenEvent
    * coordinates and is unaffected by the snapping applied to eventPoint.
    */
   final PointF screenDownPoint = new PointF();
   final PointF screenMovePoint = new PointF();
   final PointF screenUpPoint = new PointF();
   /**
    * isDown is true from DOWN until UP or CANCEL. didMove latches true once the finger leaves the
    * slop radius and stays true until the gesture ends, so coming back inside the radius does not
    * undo it.
    */
   boolean isDown = false;
   boolean didMove = false;
   /**
    * Endpoints of the segment being previewed: in polyline mode the start is the last committed
    * vertex, otherwise both start at the snapped down point.
    */
   final PointF segmentStart = new PointF();
   final PointF segmentEnd = new PointF();
   final Path segmentPath = new Path();

   final SerializablePathPaint paint;
   final PointHandle pointHandle;


   public DrawLineHandler(StateOwner owner, final SerializablePathPaint paint) {
      super(owner);
      this.multitouchGuard = new MultitouchGuard();
      this.paint = paint;
      // The PointHandle built from the stroke paint draws the vertex dots and preview path and
      // performs the proximity tests used for snapping and closing.
      pointHandle = new PointHandle(paint);
   }

   @Override DrawLineState getInitialState() {
      return new DrawLineState();
   }


   @Override boolean touch(final SketchTouchSlop touchSlop, final MotionEvent screenEvent, final MotionEvent event, final SketchState<DrawLineState> state) {
      // Any event of a multitouch sequence drops the in-progress gesture state and is not
      // consumed.
      if (multitouchGuard.checkEvent(screenEvent).inOrPostMultitouch()) {
         isDown = false;
         didMove = false;
         return false;
      }

      eventPoint.set(event.getX(), event.getY());

      // Snapping runs before the action switch, with 15 and the grid snap provider, so every
      // stored or drawn endpoint below is the snapped position.
      SnapStack.snap(pointHandle, touchSlop, eventPoint, 15, owner.getGridSnapProvider(), state);

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            screenDownPoint.set(screenEvent.getX(), screenEvent.getY());
            screenMovePoint.set(screenEvent.getX(), screenEvent.getY()); // just in case we don't get a MOVE
            isDown = true;
            didMove = false;

            // A new DOWN during a polyline previews a segment from the last vertex to the finger;
            // outside polyline mode the segment starts collapsed at the touch point.
            if (state.handlerState.isDrawingPoly()) {
               segmentStart.set(state.handlerState.getLastPoint());
               segmentEnd.set(eventPoint);
            }
            else {
               segmentStart.set(eventPoint);
               segmentEnd.set(eventPoint);
            }

            owner.invalidate();
            return true;

         case MotionEvent.ACTION_MOVE:
            screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
            segmentEnd.set(eventPoint);

            // Until the screen distance from the down point exceeds the slop, MOVE breaks out to
            // the invalidate at the end and returns false, and draw shows no standalone preview.
            if (touchSlop.didMove(screenDownPoint, screenMovePoint)) {
               didMove = true;
            }

            if (didMove) {
               owner.invalidate();
               return true;
            }

            break;

         case MotionEvent.ACTION_UP:
            screenUpPoint.set(screenEvent.getX(), screenEvent.getY());
            segmentEnd.set(eventPoint);


            // A drag that still ends outside the slop while no polyline is active commits a
            // standalone straight line. Example: down at (0,0), up at (100,0) gives Move(0,0) then
            // Line(100,0).
            if (didMove && touchSlop.didMove(screenDownPoint, screenUpPoint) && !state.handlerState.isDrawingPoly()) {
               final List<SerializablePath.Action> actions = new ArrayList<>(2);
               actions.add(new SerializablePath.Move(segmentStart));
               actions.add(new SerializablePath.Line(segmentEnd));
               final SketchState<DrawLineState> newState = state.mutate()
                     .add(new SketchPath(paint, new SerializablePath(actions)))
                     .build();

               owner.pushState(newState);
            }
            else if (state.handlerState.isDrawingPoly()) {
               // If it is close to the start or end point, then make it so.
               final boolean startDidTouch = pointHandle.didTouch(touchSlop, state.handlerState.getFirstPoint(), segmentEnd, 15);
               final boolean endDidTouch = pointHandle.didTouch(touchSlop, state.handlerState.getLastPoint(), segmentEnd, 15);

               // With points A,B,C, a tap near A yields A,B,C,A; a tap near C yields A,B,C left
               // open; a tap elsewhere yields null, meaning keep adding. The first-point test wins
               // when both match.
               final PVector<PointF> closedPath;
               if (startDidTouch) {
                  closedPath = state.handlerState.close();
               }
               else if (endDidTouch) {
                  closedPath = state.handlerState.points;
               }
               else {
                  closedPath = null;
               }

               if (closedPath == null) {
                  // Append the line piece until we get a closed path.
                  final SketchState<DrawLineState> newState = state.mutate()
                        .set(state.handlerState.addPoint(segmentEnd))
                        .build();
                  owner.pushState(newState);
               }
               else {
                  // Both branches replace the handler state with an empty DrawLineState, which
                  // ends polyline mode.
                  if (state.handlerState.hasOnePoint()) {
                     // For a poly line, if it has closed without more than one segment, it is just a 2-dot.  This is not a valid line, so drop it.
                     final SketchState<DrawLineState> newState = state.mutate()
                           .set(new DrawLineState())
                           .build();

                     owner.pushState(newState);
                  }
                  else {
                     final SketchState<DrawLineState> newState = state.mutate()
                           .add(createPath(closedPath))
                           .set(new DrawLineState())
                           .build();

                     owner.pushState(newState);
                  }
               }
            }
            else {
               // Reached on a tap with no active polyline, or on a drag that ended back inside the
               // slop: the snapped down point becomes the first vertex of a new polyline and the
               // end point is discarded.
               final SketchState<DrawLineState> newState = state.mutate()
                     .set(state.handlerState.addPoint(segmentStart))
                     .build();

               owner.pushState(newState);
            }

            // Clearing both flags stops draw from showing the finished segment as a preview.
            isDown = false;
            didMove = false;
            break;

         case MotionEvent.ACTION_CANCEL:
            isDown = false;
            didMove = false;
            break;
      }

      // MOVE events inside the slop and every UP and CANCEL reach here, requesting a redraw and
      // returning false.
      owner.invalidate();
      return false;
   }

   @Override void draw(final Canvas canvas, final QueryableMatrix matrix, SketchState<DrawLineState> state) {
      // Polyline preview: a dot for each vertex, a path through them and, while the finger is
      // down, a trailing edge to segmentEnd. Outside polyline mode only a dragged segment is
      // previewed.
      if (state.handlerState.isDrawingPoly()) {
         for (PointF p : state.handlerState.points) {
            pointHandle.drawPoint(canvas, matrix, p);
         }

         if (isDown) {
            pointHandle.drawPoint(canvas, matrix, segmentStart);
            pointHandle.drawPoint(canvas, matrix, segmentEnd);
         }

         final PointF p0 = state.handlerState.getFirstPoint();
         // rewind empties the reused Path before it is rebuilt on every frame.
         segmentPath.rewind();
         segmentPath.moveTo(p0.x, p0.y);
         for (int i = 1; i < state.handlerState.points.size(); i++) {
            final PointF p = state.handlerState.points.get(i);
            segmentPath.lineTo(p.x, p.y);
         }
         if (isDown) {
            segmentPath.lineTo(segmentEnd.x, segmentEnd.y);
         }

         pointHandle.drawPath(canvas, matrix, segmentPath, 50);
      }
      else {
         if (didMove) {
            pointHandle.drawPoint(canvas, matrix, segmentStart);
            pointHandle.drawPoint(canvas, matrix, segmentEnd);

            segmentPath.rewind();
            segmentPath.moveTo(segmentStart.x, segmentStart.y);
            segmentPath.lineTo(segmentEnd.x, segmentEnd.y);
            pointHandle.drawPath(canvas, matrix, segmentPath, 50);
         }
      }
   }

   /**
    * Leaving the tool commits any pending polyline as an open path and empties the handler state;
    * with no vertices the sketch is returned unchanged.
    */
   @Override SketchState<?> finish(final SketchState<DrawLineState> sketch) {
      if (!sketch.handlerState.isDrawingPoly()) {
         return sketch;
      }

      return sketch.mutate()
            .add(createPath(sketch.handlerState.points))
            .set(new DrawLineState())
            .build();
   }

   /**
    * Requires at least one point: the first becomes a Move and each later one a Line, so the list
    * is sized exactly to the point count.
    */
   SketchPath createPath(final PVector<PointF> points) {
      final List<SerializablePath.Action> actions = new ArrayList<>(points.size());
      actions.add(new SerializablePath.Move(points.get(0)));
      for (int i = 1; i < points.size(); i++) {
         actions.add(new SerializablePath.Line(points.get(i)));
      }

      return new SketchPath(paint, new SerializablePath(actions));
   }

   /**
    * Fills the draw-text template with the line tool's name and with descriptions of the paint's
    * foreground stroke and background fill.
    */
   @Override public String getMinibarDescription(final Context context) {
      return context.getResources().getString(R.string.sketch_minibar_draw_text,
                                              context.getResources().getString(R.string.sketch_button_line),
                                              getStrokeDescription(context, paint.getForeground()),
                                              getFillDescription(context, paint.getBackground()));
   }

   /**
    * Immutable polyline in progress: each change returns a new instance over a persistent vector,
    * so earlier SketchState versions keep their own point lists.
    */
   static class DrawLineState {
      final PVector<PointF> points;

      DrawLineState() {
         points = TreePVector.empty();
      }

      private DrawLineState(final PVector<PointF> points) {
         this.points = points;
      }

      /**
       * A non-empty point list is what puts the handler in polyline mode.
       */
      boolean isDrawingPoly() {
         return points.size() > 0;
      }

      boolean hasOnePoint() {
         return points.size() == 1;
      }

      PointF getFirstPoint() {
         return points.get(0);
      }

      PointF getLastPoint() {
         return points.get(points.size() - 1);
      }

      /**
       * Copies the point because callers pass the reused segmentStart and segmentEnd fields, which
       * later events overwrite.
       */
      DrawLineState addPoint(final PointF point) {
         final PointF clone = new PointF();
         clone.set(point);
         return new DrawLineState(points.plus(clone));
      }

      /**
       * Returns the points with the first one appended again as the closing vertex; the state
       * itself is not changed.
       */
      PVector<PointF> close() {
         return points.plus(getFirstPoint());
      }
   }
}
