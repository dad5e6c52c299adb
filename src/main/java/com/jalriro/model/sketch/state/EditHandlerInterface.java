package com.jalriro.model.sketch.state;

import android.content.Context;

/**
 * A handler that edits one shape; the toolbar shows its description, an optional minibar button
 * (null for none) and the standard style/delete/done bar.
 */
public interface EditHandlerInterface {
    String getMinibarDescription(Context context);

    String getMinibarButton(Context context);

    void onMinibarButtonClick(SketchState<?> state);
}
