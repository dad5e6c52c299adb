/*
 * Gives state handlers access to the sketch's context, default handler, device config, stickers,
 * chambers, nodes, drawable and grid snap provider, plus callbacks to redraw, push a new sketch
 * state, fire triggers and show a dialog.
 */
package com.jalriro.model.sketch.state;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.shape.ImmutableSticker;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.ui.sketch.EnSketchViewDrawable;

import org.pcollections.PVector;

public interface StateOwner {

    Context getContext();

    StateHandler<?> getDefaultHandler();

    SketchDeviceConfig getConfig();

    PVector<ImmutableSticker> getStickers();

    PVector<SketchChamber> getChambers();

    PVector<SketchNode> getNodes();

    EnSketchViewDrawable getDrawable();

    SnapStack.Provider getGridSnapProvider();

    float captureBaseScale();

    void invalidate();

    /**
     * Takes a state of any data type, matching the SketchState<?> that StateHandler.finish
     * returns.
     */
    void pushState(SketchState<?> state);

    void trigger(Object... args);

    void showDialog(DialogFragment dlg);
}
