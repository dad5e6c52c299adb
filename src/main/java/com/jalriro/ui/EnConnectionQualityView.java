/*
 * Draws a vertical column of round dots, lighting the bottom ones as a signal-strength meter.
 * onMeasure() takes the height it is given and sets the width to one dot's diameter, and onDraw()
 * repeats the same spacing maths on the final bounds. The setters change the dot counts or colours
 * and call invalidate() so the column is redrawn.
 */
package com.jalriro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalriro.R;

public class EnConnectionQualityView extends View {
    final RectF bounds;
    final Paint paint;
    /**
     * Kept so the colour setters can look up colour resources after construction.
     */
    final Context context;

    public EnConnectionQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.bounds = new RectF();
        this.lit_color = ContextCompat.getColor(context, R.color.enSyncGreen);
        this.off_color = ContextCompat.getColor(context, R.color.enGray1);
        this.dot_spacing = context.getResources().getDimension(R.dimen.syncbarDotSpacing);
        this.paint = new Paint();
    }

    int total_dots = 4;
    int lit_dots = 2;
    int lit_color;
    int off_color;
    float dot_spacing;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float total = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a height of 100, 4 dots and a spacing of 4 give (100 - 3*4) / 4 = 22, so the
        // view becomes 22 wide and each dot is 22 across. The incoming width spec is ignored.
        final float dot_height = (total - (total_dots - 1) * dot_spacing) / total_dots;

        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(dot_height), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(total), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the size from onSizeChanged() rather than the measure spec, so the dots fit the
        // height the view actually received.
        final float dot_height = (bounds.bottom - (total_dots - 1) * dot_spacing) / total_dots;
        final float dot_radius = dot_height / 2f;
        float y = dot_radius;
        // Every dot shares one x value, and because the width equals a dot's diameter, each circle
        // spans the full width.
        final float x = dot_radius;
        for (int i = 0; i < total_dots; i++) {
            // Lit dots sit at the bottom. With 4 dots and 2 lit, indices 0 and 1 are off and 2 and
            // 3 are lit. If lit_dots is 0, none are lit; if it is at least total_dots, all are
            // lit.
            if (i < (total_dots - lit_dots)) {
                paint.setColor(off_color);
            } else {
                paint.setColor(lit_color);
            }
            canvas.drawCircle(x, y, dot_radius, paint);
            y += dot_height + dot_spacing;
        }
    }

    public void setTotalDots(int total_dots) {
        this.total_dots = total_dots;
        invalidate();
    }

    public void setLitDots(int lit_dots) {
        this.lit_dots = lit_dots;
        invalidate();
    }

    /**
     * Only "green", "yellow" and "red" are recognised; any other string falls back to enGray1.
     * setOffColor() uses the same mapping.
     */
    public void setLitColor(@NonNull String color) {
        switch (color) {
            case "green":
                this.lit_color = ContextCompat.getColor(context, R.color.enSyncGreen);
                break;
            case "yellow":
                this.lit_color = ContextCompat.getColor(context, R.color.enSyncYellow);
                break;
            case "red":
                this.lit_color = ContextCompat.getColor(context, R.color.enSyncRed);
                break;
            default:
                this.lit_color = ContextCompat.getColor(context, R.color.enGray1);
        }
        invalidate();
    }

    public void setOffColor(@NonNull String color) {
        switch (color) {
            case "green":
                this.off_color = ContextCompat.getColor(context, R.color.enSyncGreen);
                break;
            case "yellow":
                this.off_color = ContextCompat.getColor(context, R.color.enSyncYellow);
                break;
            case "red":
                this.off_color = ContextCompat.getColor(context, R.color.enSyncRed);
                break;
            default:
                this.off_color = ContextCompat.getColor(context, R.color.enGray1);
        }
        invalidate();
    }

    public void setActiveColor(@ColorInt int color) {
        this.lit_color = color;
        invalidate();
    }

    public void setDisabledColor(@ColorInt int color) {
        this.off_color = color;
        invalidate();
    }
}
