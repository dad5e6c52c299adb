/*
 * Stroke paint for sketch paths, with an optional fill, shared through a static cache so each
 * foreground and background pair gets a single instance. The stroke is anti-aliased, has round
 * joins and caps, and takes its width from a dimension resource; a fill Paint copied from it
 * exists only when background is nonzero. Drawing maps the path through a QueryableMatrix into a
 * reused drawPath, then fills before stroking so the outline sits on top. In JSON the paint is a
 * "stroke" color string plus an optional "fill" color string.
 */
package com.jalriro.model.sketch.serializable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.jalriro.R;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.util.JalriroError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializablePathPaint extends SerializablePaint {
    private static final String TAG = "SerializablePathPaint";
    /**
     * A static map with no removal. The Context passed on the first create for a given key stays
     * with the cached instance and is shared by every later caller using the same colors.
     */
    private static HashMap<String, SerializablePathPaint> cache = new HashMap<>();

    /**
     * Sets only the fill's alpha out of 255: 200 for normal paths and 50 for ephemeral ones. The
     * stroke keeps the foreground's own alpha.
     */
    public enum PathLife {
        normal {
            @Override
            public int getFillAlpha() {
                return 200;
            }
        },
        ephemeral {
            @Override
            public int getFillAlpha() {
                return 50;
            }
        },
        ;

        public abstract int getFillAlpha();
    }

    final int foreground;
    final int background;
    final Paint stroke;
    final Paint fill;
    /**
     * A scratch path that every draw call overwrites with the transformed input, so nothing is
     * allocated per draw.
     */
    final Path drawPath;

    private SerializablePathPaint(Context context, int foreground, int background) {
        super(context);
        this.drawPath = new Path();
        this.foreground = foreground;
        this.background = background;
        Resources res = context.getResources();
        this.stroke = new Paint();
        this.stroke.setColor(foreground);
        this.stroke.setAntiAlias(true);
        this.stroke.setStyle(Paint.Style.STROKE);
        this.stroke.setStrokeJoin(Paint.Join.ROUND);
        this.stroke.setStrokeCap(Paint.Cap.ROUND);
        this.stroke.setStrokeWidth(res.getDimension(R.dimen.sketchPathStroke));
        // A background color of 0 means no fill, so a fully transparent black fill cannot be asked
        // for.
        if (background == 0) {
            this.fill = null;
        } else {
            // Copying the stroke carries over anti-aliasing and the other settings; only the style
            // and color are then replaced.
            this.fill = new Paint(stroke);
            this.fill.setStyle(Paint.Style.FILL);
            this.fill.setColor(background);
        }
    }

    public boolean hasFill() {
        return fill != null;
    }

    public int getForeground() {
        return foreground;
    }

    public int getBackground() {
        return background;
    }

    public void draw(Canvas canvas, QueryableMatrix curMatrix, Path path, PathLife life) {
        draw(canvas, curMatrix, null, path, null, life);
    }

    public void draw(Canvas canvas, QueryableMatrix curMatrix, RectF parentClipRect, Path path, RectF pathClipRect, PathLife life) {
        // With no parent clip the path is always drawn; the one-clip overload passes null for both
        // rects. Otherwise it is drawn when its rect lies inside or overlaps the parent: with
        // parent (0,0,100,100), a path rect of (90,90,120,120) is drawn and (200,200,210,210) is
        // skipped.
        if (parentClipRect == null || parentClipRect.contains(pathClipRect) || RectF.intersects(parentClipRect, pathClipRect)) {
            curMatrix.transformPath(path, this.drawPath);
            if (hasFill()) {
                // The alpha is set just before each fill on the shared cached Paint, so each draw
                // uses its own life. This replaces whatever alpha the background color carried.
                fill.setAlpha(life.getFillAlpha());
                canvas.drawPath(this.drawPath, fill);
            }
            canvas.drawPath(this.drawPath, stroke);
        }
    }

    @Override
    public JSONObject serialize() {
        JSONObject o = new JSONObject();
        try {
            o.put("stroke", colorToString(foreground));
            // The fill is left out when background is 0, matching the default of 0 in
            // create(Context, JSONObject), so reading the JSON back gives no fill again.
            if (background != 0) {
                o.put("fill", colorToString(background));
            }
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "error serializing paint", e);
        }
        return o;
    }

    public static SerializablePathPaint create(Context context, int foreground, int background) {
        String key;
        {
            StringBuilder sb = new StringBuilder();
            appendColor(sb, foreground);
            sb.append(':');
            appendColor(sb, background);
            key = sb.toString();
        }
        SerializablePathPaint paint = cache.get(key);
        if (paint == null) {
            paint = new SerializablePathPaint(context, foreground, background);
            cache.put(key, paint);
        }
        return paint;
    }

    public static SerializablePathPaint create(Context context, JSONObject jsonObject) {
        // A missing stroke falls back to opaque black and a missing fill to 0, which means no
        // fill.
        int foreground = SerializablePaint.extractColor(jsonObject, "stroke", Color.BLACK);
        int background = SerializablePaint.extractColor(jsonObject, "fill", 0);
        return create(context, foreground, background);
    }
}
