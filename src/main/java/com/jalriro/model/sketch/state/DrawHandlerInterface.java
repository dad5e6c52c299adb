package com.jalriro.model.sketch.state;

import android.content.Context;

/**
 * A handler that draws a new shape; the toolbar shows its description in the minibar.
 */
public interface DrawHandlerInterface {
    String getMinibarDescription(Context context);
}
