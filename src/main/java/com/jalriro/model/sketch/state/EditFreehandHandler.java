/*
 * Lets the user drag a freehand sketch path to a new position and change its stroke and fill
 * colours. The path under edit lives in an immutable EditFreehandState; touch records the live
 * drag offset in eventTranslateX and eventTranslateY, which draw uses to preview the moved path,
 * and on release the offset is baked into a new state pushed to the owner. Colour changes go
 * through replacePaint, which also pushes a new state, and finish adds the resulting path to the
 * sketch at the layer index of the original hit.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePath;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.state.util.HitTest;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.util.JalriroError;

public class EditFreehandHandler extends StateHandler<EditFreehandHandler.EditFreehandState> implements EditHandlerInterface {
    private static final String TAG = "EditFreehandHandler";
    /**
     * The path that was hit; it seeds the initial state, and its layer index decides where finish
     * adds the edited path.
     */
    final SketchState.Hit<SketchPath> hit;

    public EditFreehandHandler(StateOwner owner, SketchState.Hit<SketchPath> hit) {
        super(owner);
        this.hit = hit;
        this.pointHandle = new PointHandle(hit.shape.getPaint());
    }

    static class EditFreehandState {
        final SketchPath path;

        EditFreehandState(SketchPath sketchPath) {
            this.path = sketchPath;
        }
        /**
         * Returns a new state whose path SerializablePath builds from the current path and the
         * offset; the paint is kept.
         */
        EditFreehandState offset(float offX, float offY) {
            return new EditFreehandState(new SketchPath(
                    path.getPaint(),
                    new SerializablePath(path.getPath(), offX, offY))
            );
        }

        /**
         * Keeps the geometry and swaps the paint, giving a new state so the colour change can be
         * pushed as its own step.
         */
        EditFreehandState replacePaint(SerializablePathPaint replacement) {
            return new EditFreehandState(new SketchPath(
                    replacement,
                    path.getPath())
            );
        }
    }
    final PointHandle pointHandle;

    @Override
    EditFreehandState getInitialState() {
        return new EditFreehandState(hit.shape);
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix queryableMatrix, SketchState<EditFreehandState> sketchState) {
        pointHandle.setColor(sketchState.handlerState.path.getPaint());

        matrix.reset();
        matrix.postTranslate(eventTranslateX, eventTranslateY);
        sketchState.handlerState.path.getPath().getPath().transform(matrix, path);
        pointHandle.drawPath(canvas, queryableMatrix, path, 200);
    }

    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    final Matrix matrix = new Matrix();
    final Path path = new Path();
    boolean didTouch = false;
    boolean didMove = false;
    /**
     * Live drag offset in sketch coordinates, used only for drawing and reset to zero when a drag
     * ends or is cancelled.
     */
    float eventTranslateX = 0, eventTranslateY = 0;
    
    @Override
    boolean touch(SketchTouchSlop touchSlop, MotionEvent screenEvent, MotionEvent event, SketchState<EditFreehandState> freehandState) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventDown.set(event.getX(), event.getY());
                eventMove.set(eventDown);
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);
                didTouch = false;
                didMove = false;
                // Only a press on the path starts a drag; otherwise the event is not consumed.
                if (HitTest.path(freehandState.handlerState.path, touchSlop, event.getX(), event.getY())) {
                    didTouch = true;
                    return true;
                } else {
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                eventMove.set(event.getX(), event.getY());
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                if (didTouch) {
                    eventTranslateX = event.getX() - eventDown.x;
                    eventTranslateY = event.getY() - eventDown.y;
                    owner.invalidate();
                    return true;
                } else {
                    return false;
                }

            // Cancelling drops the preview without pushing a state, so the path is drawn at its
            // stored position again.
            case MotionEvent.ACTION_CANCEL:
                eventTranslateX = 0;
                eventTranslateY = 0;
                didTouch = false;
                owner.invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                eventMove.set(event.getX(), event.getY());
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (touchSlop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }

                //A tap outside the path edits whatever shape was hit, or returns to the default handler
                if (!didMove && !didTouch) {
                    SketchState.Hit<? extends SketchShape> hit = freehandState.hit(touchSlop, eventDown.x, eventDown.y, SketchState.HIT_SKETCH);
                    if (hit != null) {
                        owner.pushState(hit.editState(owner, freehandState));
                    } else {
                        owner.pushState(freehandState.setHandler(owner.getDefaultHandler()));
                    }
                }
                // The final offset comes from the up event itself, e.g. down at (40, 60) and up at
                // (55, 50) move the path by (15, -10); a press with no movement still pushes a
                // state, with a zero offset.
                if (didTouch) {
                    eventTranslateX = 0;
                    eventTranslateY = 0;
                    owner.pushState(freehandState
                                    .mutate()
                                    .set(freehandState.handlerState
                                                    .offset(event.getX() - eventDown.x, event.getY() - eventDown.y)
                                    )
                                    .build()
                    );
                }

                didTouch = false;
                didMove = false;
                return true;
        }
        return false;
    }

    @Override
    SketchState<?> finish(SketchState<EditFreehandState> freehandState) {
        // Adds the edited path to the sketch at the original hit's layer index.
        return freehandState.mutate()
                .add(hit.layerIndex, freehandState.handlerState.path)
                .build();
    }

    @Override
    public String getMinibarDescription(Context context) {
        return context.getResources().getString(R.string.sketch_path_highlight_default);
    }

    /**
     * Returns 0 and reports a non-fatal error when the state belongs to another handler.
     */
    public int getStrokeColor(SketchState<?> sketchState) {
        if (!(sketchState.handlerState instanceof EditFreehandState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return 0;
        }

        return ((EditFreehandState) sketchState.handlerState).path.getPaint().getForeground();
    }

    /**
     * Same type check as getStrokeColor, reading the background colour instead.
     */
    public int getFillColor(SketchState<?> sketchState) {
        if (!(sketchState.handlerState instanceof EditFreehandState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return 0;
        }

        return ((EditFreehandState) sketchState.handlerState).path.getPaint().getBackground();
    }

    @Override
    public String getMinibarButton(Context context) {
        return null;
    }

    @Override
    public void onMinibarButtonClick(SketchState<?> state) {

    }

    /**
     * Builds a paint from the two colours and pushes a new state carrying it; a state of another
     * handler's type is reported and left unchanged.
     */
    public void replacePaint(SketchState<?> state, int foreground, int background) {
        if (!(state.handlerState instanceof EditFreehandState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return;
        }

        SerializablePathPaint paint = SerializablePathPaint.create(owner.getContext(), foreground, background);
        owner.pushState(
                ((SketchState.Mutator) state.mutate())
                        .set(((EditFreehandState) state.handlerState).replacePaint(paint))
                        .build()
        );
    }
}
