/*
 * Text paint for sketch labels, with an optional background box and a highlight outline, cached
 * per foreground, background and size so equal settings share one instance. TextSize maps five
 * ordered sizes to string and dimension resources. Its ordinal is what gets stored under
 * "text_size", so reordering the constants changes the meaning of saved data. getTextPaint resets
 * the text size on the shared TextPaint on every call, so the returned paint carries the size from
 * the most recent call. Colors are stored as a "text_paint" string and an optional "back_paint"
 * string.
 */
package com.jalriro.model.sketch.serializable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.jalriro.R;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.JalriroError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializableTextPaint extends SerializablePaint {
    private static final String TAG = "SerializablePaint";

    public enum TextSize {
        extra_small {
            @Override
            public String getDescription(Context context) {
                return context.getString(R.string.sketch_text_size0);
            }
            @Override
            public float getSize(Context context) {
                return context.getResources().getDimension(R.dimen.sketchTextSize0);
            }
        },
        small {
            @Override
            public String getDescription(Context context) {
                return context.getString(R.string.sketch_text_size1);
            }
            @Override
            public float getSize(Context context) {
                return context.getResources().getDimension(R.dimen.sketchTextSize1);
            }
        },
        normal {
            @Override
            public String getDescription(Context context) {
                return context.getString(R.string.sketch_text_size2);
            }
            @Override
            public float getSize(Context context) {
                return context.getResources().getDimension(R.dimen.sketchTextSize2);
            }
        },
        large {
            @Override
            public String getDescription(Context context) {
                return context.getString(R.string.sketch_text_size3);
            }
            @Override
            public float getSize(Context context) {
                return context.getResources().getDimension(R.dimen.sketchTextSize3);
            }
        },
        extra_large {
            @Override
            public String getDescription(Context context) {
                return context.getString(R.string.sketch_text_size4);
            }
            @Override
            public float getSize(Context context) {
                return context.getResources().getDimension(R.dimen.sketchTextSize4);
            }
        },
        ;

        /**
         * Stored once because values() builds a new array on every call; indexing by ordinal reads
         * from this array.
         */
        public static final TextSize[] VALUES = values();

        /**
         * A missing key gives -1 and an out-of-range ordinal such as 7 gives the default. This
         * differs from create(Context, JSONObject), which clamps instead.
         */
        public static TextSize extract(JSONObject jsonObject, String key, TextSize _default) {
            int ordinal = jsonObject.optInt(key, -1);
            return ordinal < 0 || ordinal >= VALUES.length ? _default : VALUES[ordinal];
        }

        public abstract String getDescription(Context context);
        public abstract float getSize(Context context);
    }

    /**
     * A static map with no removal. The first Context and the highlight color read at construction
     * stay with the instance for every later caller using the same key.
     */
    private static HashMap<String, SerializableTextPaint> cache = new HashMap<>();

    final int foreground;
    final int background;
    final TextSize size;
    final TextPaint text_paint;
    final Paint back_paint;
    final Paint highlight_paint;

    private SerializableTextPaint(Context context, int foreground, int background, TextSize size) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.size = size;
        Typeface tf = Typeface.DEFAULT;
        this.text_paint = new TextPaint();
        text_paint.setTypeface(tf);
        text_paint.setColor(foreground);
        text_paint.setAntiAlias(true);
        text_paint.setStyle(Paint.Style.FILL);

        // Background 0 means no box, and getBackPaint then returns null, so callers must check for
        // it.
        if (background == 0) {
            this.back_paint = null;
        } else {
            this.back_paint = new Paint();
            back_paint.setAntiAlias(true);
            back_paint.setStyle(Paint.Style.FILL);
            back_paint.setColor(background);
            // The alpha is forced to 200, so the background color's own alpha is not used for
            // drawing. The color is still kept unchanged in background and in the JSON.
            back_paint.setAlpha(200);
        }

        this.highlight_paint = new Paint();
        // The brand color is read once, here, so a cached instance keeps the color that was
        // current when it was built.
        highlight_paint.setColor(Brand.getPrimary());
        highlight_paint.setAntiAlias(true);
        highlight_paint.setStyle(Paint.Style.STROKE);
        highlight_paint.setStrokeJoin(Paint.Join.ROUND);
        highlight_paint.setStrokeCap(Paint.Cap.ROUND);
        highlight_paint.setStrokeWidth(getHighlightStrokeWidth());
    }

    public int getForeground() {
        return foreground;
    }

    public int getBackground() {
        return background;
    }

    public float getHighlightStrokeWidth() {
        // Read from resources on every call rather than stored.
        return context.getResources().getDimension(R.dimen.sketchHighlightStroke);
    }

    public TextPaint getTextPaint(float scale) {
        // The size is the scale times the resource dimension: if the dimension is 14 px, a scale
        // of 2 sets 28 px on the shared paint.
        text_paint.setTextSize(scale * size.getSize(context));
        return text_paint;
    }

    public Paint getBackPaint() {
        return back_paint;
    }

    public TextSize getSize() {
        return size;
    }

    @Override
    public JSONObject serialize() {
        JSONObject o = new JSONObject();
        try {
            // Saved as the enum ordinal, which both TextSize.extract and create(Context,
            // JSONObject) read back as an index into VALUES.
            o.put("text_size", size.ordinal());
            o.put("text_paint", colorToString(foreground));
            if (background != 0) {
                o.put("back_paint", colorToString(background));
            }
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "error serializing paint", e);
        }
        return o;
    }

    public static SerializableTextPaint create(Context context, int foreground, int background, TextSize size) {
        String key;
        {
            StringBuilder sb = new StringBuilder();
            appendColor(sb, foreground);
            sb.append(':');
            appendColor(sb, background);
            // The size ordinal is appended after the two colors, so the same colors at different
            // sizes get separate instances.
            sb.append(':').append(size.ordinal());
            key = sb.toString();
        }
        SerializableTextPaint paint = cache.get(key);
        if (paint == null) {
            paint = new SerializableTextPaint(context, foreground, background, size);
            cache.put(key, paint);
        }
        return paint;
    }

    public static SerializableTextPaint create(Context context, JSONObject jsonObject) {
        int foreground = SerializablePaint.extractColor(jsonObject, "text_paint", Color.BLACK);
        int background = SerializablePaint.extractColor(jsonObject, "back_paint", 0);
        // A missing size defaults to ordinal 1, small. Out-of-range values are clamped, so -3
        // becomes extra_small and 9 becomes extra_large.
        int size = jsonObject.optInt("text_size", 1);
        size = Math.max(0, Math.min(TextSize.VALUES.length - 1, size));
        return create(context, foreground, background, TextSize.VALUES[size]);
    }
}
