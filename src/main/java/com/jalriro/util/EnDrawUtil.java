package com.jalriro.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unit conversion, rect and colour helpers for drawing code.
 */
public final class EnDrawUtil {

    private static final Pattern CSS_COLOR = Pattern.compile(
            "rgba?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*([\\d.]+)\\s*)?\\)");

    private EnDrawUtil() { }

    // ---- units

    public static float dpToPx(DisplayMetrics metrics, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int dpToPxSize(DisplayMetrics metrics, float dp) {
        return floatToIntSize(dpToPx(metrics, dp));
    }

    public static int dpToPxOffset(DisplayMetrics metrics, float dp) {
        return floatToIntOffset(dpToPx(metrics, dp));
    }

    public static float spToPx(DisplayMetrics metrics, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public static int spToPxSize(DisplayMetrics metrics, float sp) {
        return floatToIntSize(spToPx(metrics, sp));
    }

    /**
     * Without metrics (no activity) the system's display metrics are used.
     */
    public static float pxToDp(DisplayMetrics metrics, float px) {
        if (metrics == null) {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        return px / metrics.density;
    }

    public static float pxToDp(DisplayMetrics metrics, int px) {
        return pxToDp(metrics, (float) px);
    }

    /**
     * Rounds a size to whole pixels as Android does for dimension sizes: a non-zero size never
     * becomes 0.
     */
    public static int floatToIntSize(float value) {
        int size = (int) (value >= 0 ? value + 0.5f : value - 0.5f);
        if (size != 0) {
            return size;
        }
        return value == 0 ? 0 : (value > 0 ? 1 : -1);
    }

    /**
     * Truncates an offset to whole pixels, as Android does for dimension offsets.
     */
    public static int floatToIntOffset(float value) {
        return (int) value;
    }

    // ---- resources

    public static int getColor(Resources resources, int id) {
        return ResourcesCompat.getColor(resources, id, null);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static Drawable getDrawable(Resources resources, int id) {
        return ResourcesCompat.getDrawable(resources, id, null);
    }

    // ---- rects

    /**
     * Grows dst to cover src. Unlike RectF.union, a rect of zero width or height (a line) counts,
     * and an unset (all-zero) rect on either side is taken as nothing.
     */
    public static void unionRect(RectF dst, RectF src) {
        if (isUnset(src)) {
            return;
        }
        if (isUnset(dst)) {
            dst.set(src);
            return;
        }
        dst.set(Math.min(dst.left, src.left), Math.min(dst.top, src.top),
                Math.max(dst.right, src.right), Math.max(dst.bottom, src.bottom));
    }

    public static void setRect(RectF rect, float x, float y) {
        rect.set(x, y, x, y);
    }

    /**
     * True when the rects touch or overlap, edges included.
     */
    public static boolean overlap(RectF a, RectF b) {
        return overlap(a, b.left, b.top, b.right, b.bottom);
    }

    public static boolean overlap(RectF a, float left, float top, float right, float bottom) {
        return a.left <= right && left <= a.right && a.top <= bottom && top <= a.bottom;
    }

    private static boolean isUnset(RectF r) {
        return r.left == 0 && r.top == 0 && r.right == 0 && r.bottom == 0;
    }

    // ---- colours

    /**
     * Parses "#rgb", "#rrggbb", "#rrggbbaa", "rgb(r, g, b)" or "rgba(r, g, b, a)" (a from 0 to 1).
     * Null when the string is null or none of these.
     */
    public static Integer parseRgba(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                switch (hex.length()) {
                    case 3:
                        return Color.rgb(
                                Integer.parseInt(hex.substring(0, 1), 16) * 17,
                                Integer.parseInt(hex.substring(1, 2), 16) * 17,
                                Integer.parseInt(hex.substring(2, 3), 16) * 17);
                    case 6:
                        return 0xFF000000 | Integer.parseInt(hex, 16);
                    case 8:
                        long rgba = Long.parseLong(hex, 16);
                        return (int) ((rgba >>> 8) | ((rgba & 0xFF) << 24));
                    default:
                        return null;
                }
            }
            Matcher m = CSS_COLOR.matcher(s);
            if (m.matches()) {
                int alpha = m.group(4) == null ? 255 : Math.round(Float.parseFloat(m.group(4)) * 255);
                return Color.argb(alpha, Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * "#rrggbbaa", the form parseRgba reads back.
     */
    public static String intToRgba(int color) {
        return String.format(Locale.ROOT, "#%02x%02x%02x%02x",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * True when both colours have the same red, green and blue.
     */
    public static boolean match(int a, int b) {
        return (a & 0xFFFFFF) == (b & 0xFFFFFF);
    }

    /**
     * True when the colour's perceived brightness is below half, so light content reads on it.
     */
    public static boolean isDark(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * Moves each channel the fraction amount towards black; alpha is kept.
     */
    public static int darken(int color, float amount) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * (1 - amount)),
                Math.round(Color.green(color) * (1 - amount)),
                Math.round(Color.blue(color) * (1 - amount)));
    }

    /**
     * Moves each channel the fraction amount towards white; alpha is kept.
     */
    public static int lighten(int color, float amount) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (255 - Color.red(color)) * amount),
                Math.round(Color.green(color) + (255 - Color.green(color)) * amount),
                Math.round(Color.blue(color) + (255 - Color.blue(color)) * amount));
    }
}
