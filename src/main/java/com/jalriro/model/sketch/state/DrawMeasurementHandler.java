/*
 * Places a measurement between two points, either by dragging from one to the other or by tapping
 * twice. touch snaps each position and keeps the gesture in shared fields. On release it either
 * stores the first tap as initialPoint in DrawMeasurementState or opens
 * SketchMeasurementEditorDialog, and the measurement shape is added only once the dialog reports
 * its result. draw previews the measurement from the same fields and the stored initial point.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.modal.SketchMeasurementEditorDialog;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.model.sketch.state.util.MultitouchGuard;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;

public class DrawMeasurementHandler extends AbstractDrawHandler<DrawMeasurementHandler.DrawMeasurementState> {

   private final MultitouchGuard multitouchGuard;

   /**
    * The screen points feed only the slop test; the event points hold the snapped positions used
    * for geometry and preview.
    */
   final PointF screenDownPoint = new PointF();
   final PointF screenMovePoint = new PointF();
   boolean isDown = false;
   boolean didMove = false;

   final PointF eventDownPoint = new PointF();
   final PointF eventMovePoint = new PointF();
   final Path path = new Path();
   final Path drawPath = new Path();
   /**
    * Paint, handle and text paint are built once from the chosen color and text size and reused
    * for every preview frame.
    */
   final Paint paint;
   final PointHandle pointHandle;
   final SerializableTextPaint textPaint;

   /**
    * Tool settings copied into every measurement created and into the minibar text; placement is
    * also passed to the editor dialog.
    */
   final int color;
   final SerializableTextPaint.TextSize size;
   final SketchMeasurement.Placement placement;

   public DrawMeasurementHandler(StateOwner owner, int color, SerializableTextPaint.TextSize size,
         SketchMeasurement.Placement placement)
   {
      super(owner);
      this.multitouchGuard = new MultitouchGuard();
      this.color = color;
      this.size = size;
      this.placement = placement;

      paint = SketchMeasurement.createPaint(owner.getContext(), color);
      pointHandle = new PointHandle(owner.getContext(), color);
      textPaint = SerializableTextPaint.create(owner.getContext(), color, 0,
            size);
   }

   @Override DrawMeasurementState getInitialState() {
      return new DrawMeasurementState(null);
   }

   @Override boolean touch(final SketchTouchSlop touchSlop, final MotionEvent screenEvent, final MotionEvent event,
         final SketchState<DrawMeasurementState> state)
   {
      if (multitouchGuard.checkEvent(screenEvent).inOrPostMultitouch()) {
         isDown = false;
         didMove = false;
         return false;
      }

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            isDown = true;
            didMove = false;

            screenDownPoint.set(screenEvent.getX(), screenEvent.getY());
            screenMovePoint.set(screenDownPoint);
            eventDownPoint.set(event.getX(), event.getY());

            // This snap overload takes no grid provider, unlike the one the line and room tools
            // call.
            SnapStack.snap(pointHandle, touchSlop, eventDownPoint, 15, state);

            eventMovePoint.set(eventDownPoint);

            // Each DOWN pushes a state carrying the owner's current base scale, which the preview
            // and the finished measurement read through getBaseScale.
            owner.pushState(state.mutate()
                  .captureBaseScale(owner.captureBaseScale())
                  .build());

            return true;

         case MotionEvent.ACTION_MOVE:
            screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
            eventMovePoint.set(event.getX(), event.getY());

            SnapStack.snap(pointHandle, touchSlop, eventMovePoint, 15, state);

            if (touchSlop.didMove(screenDownPoint, screenMovePoint)) {
               didMove = true;
            }

            if (didMove) {
               owner.invalidate();
               return true;
            }

            return false;

         case MotionEvent.ACTION_UP:
            screenMovePoint.set(screenEvent.getX(), screenEvent.getY());
            eventMovePoint.set(event.getX(), event.getY());

            SnapStack.snap(pointHandle, touchSlop, eventMovePoint, 15, state);

            if (touchSlop.didMove(screenDownPoint, screenMovePoint)) {
               didMove = true;
            }

            // Completes a measurement on a drag, or on any release once a first tap has stored
            // initialPoint. Example: a tap at A stores A, and a later tap at B measures from A to
            // B.
            if (didMove || state.handlerState.initialPoint != null) {
               // Both endpoints are cloned because eventDownPoint and eventMovePoint are reused
               // fields, while the dialog callback runs later.
               final PointF point1 = LinAlgUtil.clone(state.handlerState.initialPoint == null ?
                                                            eventDownPoint :
                                                            state.handlerState.initialPoint);
               final PointF point2 = LinAlgUtil.clone(eventMovePoint);

               // Equal endpoints, e.g. a second tap snapped onto the first, give no measurement,
               // and the pending point is cleared.
               if (point1.equals(point2)) {
                  final SketchState<DrawMeasurementState> newState = state.mutate()
                        .set(new DrawMeasurementState(null))
                        .build();

                  owner.pushState(newState);
               }
               else {
                  final SketchMeasurementEditorDialog dialog =
                        SketchMeasurementEditorDialog.newInstance(null, placement, point1, point2);
                  // The shape is built only when the dialog completes, from the state passed to
                  // this call and the text and placement chosen in the dialog; until then nothing
                  // is pushed.
                  dialog.deferred.done((result) -> {
                     final SketchMeasurement shape = new SketchMeasurement(owner.getConfig(),
                                                                           state.getBaseScale(), color, size,
                                                                           point1, point2, result.text,
                                                                           result.placement);
                     final SketchState<DrawMeasurementState> newState = state
                           .mutate()
                           .add(shape)
                           .set(new DrawMeasurementState(null))
                           .build();

                     owner.pushState(newState);
                  });
                  owner.showDialog(dialog);
               }
            }
            else {
               // A plain tap with nothing pending stores the snapped position as the first
               // endpoint and waits for the second tap.
               owner.pushState(state.mutate().set(new DrawMeasurementState(eventMovePoint)).build());
            }

            isDown = false;
            didMove = false;

            return true;

         case MotionEvent.ACTION_CANCEL:
            isDown = false;
            didMove = false;
            return true;
      }

      return false;
   }

   @Override void draw(final Canvas canvas, final QueryableMatrix matrix, SketchState<DrawMeasurementState> state) {
      // There is nothing to preview until a first point exists or a finger is down; with only a
      // stored point, just its dot is drawn.
      if (state.handlerState.initialPoint == null && !isDown) return;
      final PointF point1 = state.handlerState.initialPoint != null ? state.handlerState.initialPoint : eventDownPoint;
      final PointF point2 = isDown ? eventMovePoint : null;

      pointHandle.drawPoint(canvas, matrix, point1);

      if (point2 != null) {
         pointHandle.drawPoint(canvas, matrix, point2);

         // The preview is laid out by the same DrawInfo used for measurements, and its path is
         // mapped through the matrix into drawPath before drawing.
         final SketchMeasurement.DrawInfo di = new SketchMeasurement.DrawInfo(owner.getConfig(),
                                                                              state.getBaseScale(), placement, point1,
                                                                              point2,
                                                                              "xxxx",
                                                                              // placeholder label for the preview
                                                                              textPaint);
         matrix.transformPath(di.path, drawPath);
         canvas.drawPath(drawPath, paint);
      }
   }

   @Override public String getMinibarDescription(final Context context) {
      return context.getResources().getString(R.string.sketch_minibar_draw_text,
                                              context.getResources().getString(R.string.measurement),
                                              getStrokeDescription(context, color),
                                              size.getDescription(context));
   }

   /**
    * Returns the sketch unchanged, so a pending initialPoint stays in the handler state.
    */
   @Override SketchState<?> finish(final SketchState<DrawMeasurementState> sketch) {
      return sketch;
   }

   /**
    * Handler state between the two taps of a tap-tap measurement; the constructor clones the given
    * point through LinAlgUtil.clone, so reused fields can be passed in.
    */
   static class DrawMeasurementState {
      final PointF initialPoint;

      DrawMeasurementState(final PointF initialPoint) {
         this.initialPoint = LinAlgUtil.clone(initialPoint);
      }
   }
}
