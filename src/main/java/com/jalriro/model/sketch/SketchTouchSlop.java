package com.jalriro.model.sketch;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewConfiguration;

import com.jalriro.ui.sketch.EnSketchViewDrawable;

/**
 * The touch slop on screen and its size in sketch coordinates at the drawable's current zoom.
 */
public class SketchTouchSlop {
    final float screenTouchSlop;
    final EnSketchViewDrawable drawable;

    public SketchTouchSlop(Context context, EnSketchViewDrawable drawable) {
        this.screenTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.drawable = drawable;
    }

    public float getScreenTouchSlop() {
        return screenTouchSlop;
    }

    public float getDrawableScale() {
        return drawable.getScale();
    }

    /**
     * The screen slop divided by the zoom. For example, slop 16 at scale 2 is 8 sketch units.
     */
    public float getSketchTouchSlop() {
        return screenTouchSlop / getDrawableScale();
    }

    /**
     * Screen points; true once the finger is farther than the slop from where it went down.
     */
    public boolean didMove(PointF screenDown, PointF screenNow) {
        return !withinThreshold(screenDown.x, screenDown.y, screenNow.x, screenNow.y, screenTouchSlop);
    }

    public static float distance(float x0, float y0, float x, float y) {
        return (float) Math.sqrt((x0 - x) * (x0 - x) + (y0 - y) * (y0 - y));
    }

    public static boolean withinThreshold(float x0, float y0, float x, float y, float threshold) {
        return (x0 - x) * (x0 - x) + (y0 - y) * (y0 - y) <= threshold * threshold;
    }
}
