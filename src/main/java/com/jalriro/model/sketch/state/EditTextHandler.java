/*
 * Edits one text shape picked out by a hit. A tap on the text opens the toolbar's text editor, a
 * drag moves the text, and a tap elsewhere hands control to whatever shape is hit there or to the
 * owner's default handler. Each change builds a new EditTextState holding a new SketchText and
 * pushes a new sketch state, so earlier states are left unchanged. touch records the gesture in
 * fields that draw reads to preview a drag before release, and finish inserts the current text at
 * the hit's layer index.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.linalg.LinAlgUtil;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.shape.SketchText;
import com.jalriro.ui.brand.Brand;
import com.jalriro.ui.sketch.EnSketchEditToolbar;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

public class EditTextHandler extends StateHandler<EditTextHandler.EditTextState>
    implements EditHandlerInterface {

    private static final String TAG = "EditTextHandler";

    /**
     * Holds the text being edited and is never changed after construction; offset and replaceText
     * return new states instead of changing this one.
     */
    static class EditTextState {

        final SketchText text;

        EditTextState(SketchText text) {
            this.text = text;
        }

        /**
         * Grows the point into a square that reaches slop on every side and tests it against the
         * text bounds; with slop 10, a tap at (5,5) tests the square from (-5,-5) to (15,15).
         */
        boolean didTouch(SketchTouchSlop slop, float x, float y) {
            RectF rect = this.text.getBounds();
            return EnDrawUtil.overlap(
                rect,
                x - slop.getSketchTouchSlop(), y - slop.getSketchTouchSlop(),
                x + slop.getSketchTouchSlop(), y + slop.getSketchTouchSlop()
            );
        }

        EditTextState offset(float dx, float dy) {
            // Cloned so that moving the new text leaves the location of the old state's text
            // unchanged.
            final PointF p = LinAlgUtil.clone(text.getLocation());
            p.x += dx;
            p.y += dy;
            final SketchText newText = new SketchText(
                text.getPaint(),
                text.getBaseScale(),
                p,
                text.getText(),
                text.getPosition()
            );
            return new EditTextState(newText);
        }

        EditTextState replaceText(String text) {
            // Unlike offset, this passes the existing location object on as is.
            final SketchText newText = new SketchText(
                this.text.getPaint(),
                this.text.getBaseScale(),
                this.text.getLocation(),
                text,
                this.text.getPosition()
            );
            return new EditTextState(newText);
        }

    }

    final SketchState.Hit<SketchText> hit;
    /**
     * Stroke paint, in the brand primary colour and the sketch path width, used for the outline
     * drawn around the text.
     */
    final Paint paint;

    public EditTextHandler(
        StateOwner owner,
        SketchState.Hit<SketchText> hit
    ) {
        super(owner);
        this.hit = hit;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(owner.getContext().getResources().getDimension(
            R.dimen.sketchPathStroke
        ));
        paint.setColor(Brand.getPrimary());
    }

    @Override
    EditTextState getInitialState() {
        return new EditTextState(hit.shape);
    }

    /**
     * Screen coordinates feed only the slop test for movement, while event coordinates feed the
     * touch test and the drag offset.
     */
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    boolean didMove = false;
    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    boolean didTouch = false;

    @Override
    boolean touch(
        SketchTouchSlop slop,
        MotionEvent screenEv,
        MotionEvent ev,
        SketchState<EditTextState> state
    ) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                screenDown.set(screenEv.getX(), screenEv.getY());
                screenMove.set(screenDown);
                didMove = false;
                eventDown.set(ev.getX(), ev.getY());
                eventMove.set(eventDown);
                // Remembered for the whole gesture; returning true only when the text was touched
                // lets other touches fall through.
                didTouch = state.handlerState.didTouch(slop, ev.getX(), ev.getY());
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                screenMove.set(screenEv.getX(), screenEv.getY());
                // Once set, didMove stays true until the gesture ends, even if the finger returns
                // near the start.
                if (slop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                eventMove.set(ev.getX(), ev.getY());
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                screenMove.set(screenEv.getX(), screenEv.getY());
                if (slop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                eventMove.set(ev.getX(), ev.getY());
                // The drag distance is taken in event coordinates, so down at (100,50) and up at
                // (130,70) moves the text by (30,20).
                if (didTouch && didMove) {
                    // user attempted to drag text
                    didMove = false;
                    didTouch = false;
                    final SketchState<EditTextState> s2 = state.mutate().set(
                        state.handlerState.offset(
                            eventMove.x - eventDown.x,
                            eventMove.y - eventDown.y
                        )
                    ).build();
                    owner.pushState(s2);
                    return true;
                } else {
                    // A drag that started off the text matches none of these branches, so nothing
                    // is pushed.
                    if (didTouch && !didMove) {
                        // user tapped the text itself
                        final EnSketchEditToolbar toolbar = owner.getDrawable().getToolbar();
                        if (toolbar != null) {
                            toolbar.editText();
                        }
                    } else if (!didTouch && !didMove) {
                        // user tapped elsewhere
                        final SketchState.Hit<? extends SketchShape> hit = state.hit(
                            slop,
                            eventDown.x,
                            eventDown.y,
                            383
                        );
                        if (hit != null) {
                            owner.pushState(hit.editState(owner, state));
                        } else {
                            // When no shape is under the tap, this edit ends by switching to the
                            // owner's default handler.
                            owner.pushState(state.setHandler(owner.getDefaultHandler()));
                        }
                    }
                }
                // Flags are cleared after every release so the next gesture starts fresh.
                didMove = false;
                didTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                didMove = false;
                didTouch = false;
                break;
        }
        return false;
    }

    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<EditTextState> state) {
        canvas.save();
        matrix.mutableTransformCanvas(canvas);
        // While a drag is in progress the canvas is shifted by the current finger delta,
        // previewing the move before ACTION_UP pushes the offset state.
        if (didTouch && didMove) {
            canvas.translate(eventMove.x - eventDown.x, eventMove.y - eventDown.y);
        }
        state.handlerState.text.drawInSketchCoords(canvas);
        canvas.drawRect(
            state.handlerState.text.getBounds(),
            paint
        );
        canvas.restore();
    }

    @Override
    SketchState<?> finish(SketchState<EditTextState> state) {
        // Inserts the edited text into the sketch at the layer index taken from the original hit.
        return state.mutate()
            .add(hit.layerIndex, state.handlerState.text)
            .build();
    }

    @Override
    public String getMinibarDescription(Context context) {
        return context.getResources().getString(R.string.sketch_text_highlight_default);
    }

    @Override
    public String getMinibarButton(Context context) {
        return null;
    }

    @Override
    public void onMinibarButtonClick(SketchState<?> state) {
        // ignore
    }

    public String getText(SketchState<?> instance) {
        // Each accessor below checks the handler state type first; on a mismatch it reports a
        // nonfatal error and returns a default instead of throwing.
        if (!(instance.handlerState instanceof EditTextState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return "";
        } else {
            return ((EditTextState) instance.handlerState).text.getText();
        }
    }

    public SerializableTextPaint.TextSize getSize(SketchState<?> instance) {
        if (!(instance.handlerState instanceof EditTextState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return SerializableTextPaint.TextSize.normal;
        } else {
            return ((EditTextState) instance.handlerState).text.getSize();
        }
    }

    public int getColor(SketchState<?> instance) {
        if (!(instance.handlerState instanceof EditTextState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
            return 0;
        } else {
            return ((EditTextState) instance.handlerState)
                .text.getPaint().getForeground();
        }
    }

    public void replace(
        SketchState<?> instance,
        String text,
        SerializableTextPaint.TextSize size,
        int color
    ) {
        if (!(instance.handlerState instanceof EditTextState)) {
            JalriroError.nonfatal(TAG, "illegal state downcast", new Throwable());
        } else {
            // Only the foreground colour and size come from the caller; the background is carried
            // over from the current paint.
            final SerializableTextPaint paint = SerializableTextPaint.create(
                owner.getContext(),
                color,
                ((EditTextState) instance.handlerState).text.getPaint().getBackground(),
                size
            );
            final SketchText sketchText = new SketchText(
                paint,
                ((EditTextState) instance.handlerState).text.getBaseScale(),
                ((EditTextState) instance.handlerState).text.getLocation(),
                text,
                ((EditTextState) instance.handlerState).text.getPosition()
            );
            // The raw Mutator cast lets set accept an EditTextState on a state of unknown type.
            final SketchState<?> newState = ((SketchState.Mutator) instance.mutate())
                .set(new EditTextState(sketchText))
                .build();
            owner.pushState(newState);
        }
    }
}
