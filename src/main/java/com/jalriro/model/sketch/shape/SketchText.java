/*
 * Models a text label shape: CenterStaticLayout wraps the text at a fixed scaled width, and the
 * layout's measured size together with the chosen TextPosition places a box around location. That
 * box, padded, gives the drawing bounds and an optional background rectangle. draw maps the canvas
 * by the view matrix and hands off to drawInSketchCoords, which paints the background and then the
 * text inside the padding. serialize stores the text, paint and location in dp, and the JSON
 * constructor reads them back, always placing the label above its location.
 */
package com.jalriro.model.sketch.shape;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;

import org.json.JSONException;
import org.json.JSONObject;

public class SketchText implements SketchShape {

    /**
     * Where the label box sits relative to location: above puts its bottom edge on location,
     * centred horizontally, and center centres it on both axes. Widths come from the widest line,
     * not from the wrap width.
     */
    public enum TextPosition {

        above {
            @Override
            RectF getBounds(PointF location, CenterStaticLayout layout) {
                float width = ((float) layout.getWidth()) / 2;
                return new RectF(location.x - width,
                        location.y - layout.getHeight(),
                        location.x + width,
                        location.y);
            }
        },

        center {
            @Override
            RectF getBounds(PointF location, CenterStaticLayout layout) {
                float width = ((float) layout.getWidth()) / 2;
                float height = ((float) layout.getHeight()) / 2;
                return new RectF(location.x - width,
                        location.y - height,
                        location.x + width,
                        location.y + height);
            }
        };

        abstract RectF getBounds(PointF location, CenterStaticLayout layout);
    }

    /**
     * location is copied so that later changes to the caller's PointF do not move the label.
     * Example: location (100, 200), text 120 wide and 40 tall, position above and padding 8 give
     * the box (40, 160, 160, 200) and bounds (32, 152, 168, 208).
     */
    public SketchText(SerializableTextPaint _paint, float _base_scale, PointF _location, String _text, TextPosition _position) {
        paint = _paint;
        base_scale = _base_scale;
        location = new PointF(_location.x, _location.y);
        text = _text;
        position = _position;

        Resources res = _paint.getContext().getResources();

        background_padding = res.getDimension(R.dimen.skipSmall) * base_scale;

        // The wrap width is the sketchTextWidth dimension scaled by base_scale and rounded to
        // whole pixels.
        layout = new CenterStaticLayout(text, _paint.getTextPaint(base_scale), Math.round(base_scale * res.getDimension(R.dimen.sketchTextWidth)));

        bounds = _position.getBounds(location, layout);

        // A negative inset grows the box by the padding on every side.
        bounds.inset(-background_padding, -background_padding);

        background_paint = _paint.getBackPaint();
        // Without a background paint, background stays null and drawInSketchCoords skips it.
        if (background_paint != null) {
            background = new Path();
            background.moveTo(bounds.left, bounds.top);
            background.lineTo(bounds.right, bounds.top);
            background.lineTo(bounds.right, bounds.bottom);
            background.lineTo(bounds.left, bounds.bottom);
            background.close();
        } else {
            background = null;
        }
    }

    /**
     * Position is not stored, so every loaded label uses above; scaleFactor becomes base_scale and
     * missing coordinates become 0.
     */
    public SketchText(SketchDeviceConfig deviceConfig, JSONObject object, float scaleFactor) {
        this(SerializableTextPaint.create(deviceConfig.getContext(),
                        object.optJSONObject("paint")
                ),
                scaleFactor,
                new PointF(
                        deviceConfig.px((float)object.optDouble("location_x", 0)),
                        deviceConfig.px((float)object.optDouble("location_y", 0))),
                JsEnv.nonNullString(object, "text"),
                TextPosition.above
        );
    }

    final SerializableTextPaint paint;
    final PointF location;
    final String text;
    final float base_scale;
    final CenterStaticLayout layout;
    final RectF bounds;
    final float background_padding;
    final Paint background_paint;
    final Path background;
    final TextPosition position;

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    public PointF getLocation() {
        return location;
    }

    public SerializableTextPaint getPaint() {
        return paint;
    }

    public SerializableTextPaint.TextSize getSize() {
        return paint.getSize();
    }

    public float getBaseScale() {
        return base_scale;
    }

    public TextPosition getPosition() {
        return position;
    }

    /**
     * Draws whatever exposed is; the canvas state is saved and restored so the matrix applied here
     * does not carry over to later shapes.
     */
    @Override
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF exposed) {

        canvas.save();
        matrix.mutableTransformCanvas(canvas);
        drawInSketchCoords(canvas);
        canvas.restore();
    }

    /**
     * Expects a canvas already in sketch coordinates. Translating to the padded box's corner plus
     * the padding puts the layout origin at the unpadded box, (40, 160) in the constructor's
     * example.
     */
    public void drawInSketchCoords(Canvas canvas) {
        if (background != null) {
            canvas.drawPath(background, background_paint);
        }
        canvas.save();
        canvas.translate(bounds.left + background_padding, bounds.top + background_padding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public JSONObject serialize(SketchDeviceConfig device_config) {
        JSONObject o = new JSONObject();
        try {
            o.put("text", text);
            o.put("paint", paint.serialize());
            o.put("location_x", device_config.dp(location.x));
            o.put("location_y", device_config.dp(location.y));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    // Center-aligned layout whose reported width is that of its widest line.
    public static class CenterStaticLayout {

        final StaticLayout layout;
        /**
         * Width of the widest wrapped line, rounded, which can be less than the wrap width.
         */
        final int max_line_width;

        CenterStaticLayout(String text, TextPaint paint, int width) {
            // Spacing multiplier 1, extra spacing 0 and includepad true; each line is centred
            // within the full wrap width.
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

            float max_width = 0;

            for (int i = 0; i < layout.getLineCount(); i++) {
                max_width = Math.max(max_width, layout.getLineWidth(i));
            }

            max_line_width = Math.round(max_width);
        }

        public int getWidth() {
            return max_line_width;
        }

        public int getHeight() {
            return layout.getHeight();
        }

        public void draw(Canvas canvas) {
            canvas.save();
            // Shifts left by half the unused width so the widest line starts at x 0 and the
            // drawing fits getWidth: a wrap width of 200 and a widest line of 120 give a shift of
            // -40, which moves that line from x 40 to 0.
            canvas.translate(-(layout.getWidth() - max_line_width) / 2f, 0);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
