package com.jalriro.ui.brand;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.core.content.ContextCompat;

import com.jalriro.R;

/**
 * The application's brand colours. The activity creates one at start; the colours are read
 * statically by widgets and drawing code.
 */
public class Brand {
    private static int primary = 0xFF1E6FD9;
    private static int highlight = 0xFF2450B2;

    public Brand(Context context) {
        primary = ContextCompat.getColor(context, R.color.enBlue);
        highlight = ContextCompat.getColor(context, R.color.enRoyalBlue);
    }

    public static int getPrimary() {
        return primary;
    }

    public static int getHighlight() {
        return highlight;
    }

    /** A filter that paints a drawable's shape in the given colour. */
    public static ColorFilter getFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
