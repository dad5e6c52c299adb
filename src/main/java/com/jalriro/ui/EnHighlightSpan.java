/*
 * A text span that draws its characters on a yellow rounded box with an orange outline and then
 * draws the text in black on top.
 */
package com.jalriro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalriro.R;

public class EnHighlightSpan extends ReplacementSpan {
    private Context context;

    public EnHighlightSpan(Context context) {
        this.context = context;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Reports the plain text width and leaves the font metrics untouched, so the line height
        // does not change.
        final float width = paint.measureText(text, start, end);
        return Math.round(width);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        int rounding = context.getResources()
                .getDimensionPixelOffset(R.dimen.buttonRounding);
        int stroke = context.getResources()
                .getDimensionPixelOffset(R.dimen.tapStrokeWidth);
        float width = paint.measureText(text, start, end);
        // The box reaches one stroke width past the text on both sides, beyond the width getSize()
        // reported, so it can overlap neighbouring characters.
        RectF rect = new RectF(x - stroke, top, x + width + stroke, bottom);
        paint.setColor(ContextCompat.getColor(context, R.color.enHighlightYellow));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, rounding, rounding, paint);
        paint.setColor(ContextCompat.getColor(context, R.color.enOrange));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(rect, rounding, rounding, paint);
        // The shared paint is set back to FILL before the text is drawn, so the glyphs are filled
        // rather than outlined.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.enBlack));
        canvas.drawText(text, start, end, x, y, paint);
    }
}
