package com.jalriro.imagezoom.utils;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable without intrinsic size, drawn by itself through its container's matrix. It names the
 * rect, in its own coordinates, that the view centres on.
 */
public abstract class UnboundedDrawable extends Drawable {
    public abstract RectF getCenteringBounds();
}
