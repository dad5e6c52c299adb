/*
 * Handles taps in text-drawing mode. A tap that hits an existing shape opens that shape's edit
 * state. A tap on empty space opens a text editor dialog, and the text it returns is added at the
 * tap point as a new sketch state. The handler also builds the minibar summary of the current text
 * style.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;
import android.graphics.PointF;

import com.jalriro.R;
import com.jalriro.modal.SketchTextEditorDialog;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.shape.SketchText;

public class DrawTextHandler extends StateHandler.SingleTap implements DrawHandlerInterface {
    /**
     * Style given to each text this handler creates, and the source of the stroke and size in the
     * minibar summary.
     */
    final SerializableTextPaint paint;

    public DrawTextHandler(final StateOwner owner, final SerializableTextPaint paint) {
        super(owner);
        this.paint = paint;
    }

    @Override
    void onSingleTap(final SketchTouchSlop touchSlop, final SketchState<Void> current, final float x, final float y) {
        final SketchState.Hit<? extends SketchShape> hit = current
                .hit(touchSlop, x, y, 4);
        // A hit takes priority, so tapping an existing shape edits it and creates no text.
        if (hit != null)
            owner.pushState(hit.editState(owner, current));
        else {
            final SketchTextEditorDialog dialog = SketchTextEditorDialog.newInstance(
                    owner.getContext().getString(R.string.sketch_add_text), null
            );
            // Nothing is pushed until the dialog delivers text; the new state is then derived from
            // the state seen at tap time.
            dialog.deferred.done((text) -> {
                // The base scale is captured when the text is confirmed and then read back from
                // the mutator, so the new text is sized with that same value.
                final SketchState.Mutator<Void> mutator = current.mutate()
                        .captureBaseScale(owner.captureBaseScale());
                owner.pushState(mutator.add(new SketchText(
                        paint,
                        mutator.getBaseScale(),
                        new PointF(x, y),
                        text,
                        SketchText.TextPosition.above
                )).build());
            });
            owner.showDialog(dialog);
        }
    }

    @Override
    public String getMinibarDescription(final Context context) {
        // The format arguments are the text button label, the stroke description and the size
        // description, in that order.
        return context.getResources().getString(R.string.sketch_minibar_draw_text,
                context.getResources().getString(R.string.sketch_button_text),
                AbstractDrawHandler.getStrokeDescription(context, paint.getForeground()),
                paint.getSize().getDescription(context));
    }
}
