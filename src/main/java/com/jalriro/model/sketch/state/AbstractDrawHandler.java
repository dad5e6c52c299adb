package com.jalriro.model.sketch.state;

import android.content.Context;
import android.content.res.Resources;

import com.jalriro.R;
import com.jalriro.model.sketch.serializable.SerializablePaint;

/**
 * Base of the draw handlers, with the colour names their minibar descriptions use.
 */
public abstract class AbstractDrawHandler<S> extends StateHandler<S> implements DrawHandlerInterface {

    protected AbstractDrawHandler(StateOwner owner) {
        super(owner);
    }

    /**
     * The name of a palette stroke colour; a colour outside the palette is named by its code.
     */
    public static String getStrokeDescription(Context context, int color) {
        Resources res = context.getResources();
        if (color == res.getColor(R.color.enBlack)) return res.getString(R.string.sketch_stroke_black);
        if (color == res.getColor(R.color.enWhite)) return res.getString(R.string.sketch_stroke_white);
        if (color == res.getColor(R.color.enRed)) return res.getString(R.string.sketch_stroke_red);
        if (color == res.getColor(R.color.enGreen)) return res.getString(R.string.sketch_stroke_green);
        if (color == res.getColor(R.color.enBlue)) return res.getString(R.string.sketch_stroke_blue);
        return SerializablePaint.colorToString(color);
    }

    /**
     * The name of a palette fill colour; 0 is no fill.
     */
    public static String getFillDescription(Context context, int color) {
        Resources res = context.getResources();
        if (color == 0) return res.getString(R.string.sketch_fill_transparent);
        if (color == res.getColor(R.color.enBlack)) return res.getString(R.string.sketch_fill_black);
        if (color == res.getColor(R.color.enRed)) return res.getString(R.string.sketch_fill_red);
        if (color == res.getColor(R.color.enGreen)) return res.getString(R.string.sketch_fill_green);
        if (color == res.getColor(R.color.enBlue)) return res.getString(R.string.sketch_fill_blue);
        return SerializablePaint.colorToString(color);
    }
}
