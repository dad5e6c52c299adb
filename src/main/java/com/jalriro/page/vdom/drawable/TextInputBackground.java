/*
 * Draws a rounded, bordered white field background for text inputs. Its sizes are given in dp and
 * converted to pixels once, from the display metrics. onBoundsChange rebuilds the outline path
 * that draw fills and then strokes. onStateChange picks the border colour from the optional focus
 * colour table. setShowBackground(false) hides the drawing and removes all padding.
 */
package com.jalriro.page.vdom.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.page.vdom.ui.Interaction;

public final class TextInputBackground extends Drawable {
    private static final float BORDER_WIDTH = 1f;
    private static final float BORDER_RADIUS = 6f;
    private static final float PADDING_HORIZONTAL = 8f;
    private static final float PADDING_VERTICAL = 4f;

    /**
     * These fields hold pixel values converted from the dp constants above.
     */
    private final float borderRadius;
    private final float borderWidth;
    private final int baseBorderColor;
    private final int paddingHorizontal, paddingVertical;

    private final RectF bounds;
    private final Path path;
    private final Paint borderPaint;
    private final Paint backgroundPaint;
    private Interaction.Color focusColor = null;
    private boolean showBackground = true;

    public TextInputBackground(Context context) {
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();

        this.baseBorderColor = res.getColor(R.color.enBorderGray);
        this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH, metrics);
        this.borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_RADIUS, metrics);
        // One extra dp covers the border. At density 2.0, the horizontal padding is (8+1)*2 = 18px
        // and the vertical padding is (4+1)*2 = 10px.
        this.paddingHorizontal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_HORIZONTAL + 1f, metrics));
        this.paddingVertical = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_VERTICAL + 1f, metrics));

        this.bounds = new RectF();
        this.path = new Path();

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        // The border stays black until onStateChange first runs and sets a colour.
        this.borderPaint.setColor(Color.BLACK);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setStyle(Paint.Style.STROKE);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(Color.WHITE);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // With the background hidden, content gets no padding, yet true is still returned so that
        // the zero padding is applied.
        if (!this.showBackground) {
            padding.set(0, 0, 0, 0);
            return true;
        }

        padding.set(this.paddingHorizontal, this.paddingVertical, this.paddingHorizontal, this.paddingVertical);
        return true;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Changing color based only on stateful information
        if (this.focusColor != null) {
            // Pressed uses the table's pressed shade and focused uses its normal colour; every
            // other state falls back to the base grey.
            switch (Interaction.State.fromDrawableState(state)) {
                case pressed:
                    this.borderPaint.setColor(focusColor.pressed());
                    break;
                case focused:
                    this.borderPaint.setColor(focusColor.normal);
                    break;
                default:
                    this.borderPaint.setColor(this.baseBorderColor);
                    break;
            }
        } else {
            this.borderPaint.setColor(this.baseBorderColor);
        }

        // Always returning true tells the framework to redraw, even when the colour did not
        // change.
        return true;
    }

    @Override
    protected void onBoundsChange(Rect getBounds) {
        super.onBoundsChange(getBounds);

        this.bounds.set(getBounds);
        // The rect is inset by half the stroke so the border is drawn fully inside the bounds; a
        // 2px stroke is inset 1px on each side.
        this.bounds.inset(this.borderWidth / 2f, this.borderWidth / 2f);
        this.path.reset();
        this.path.addRoundRect(this.bounds, this.borderRadius, this.borderRadius, Path.Direction.CW);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!this.showBackground) {
            return;
        }

        // The fill is drawn first so the border stroke lands on top of it.
        canvas.drawPath(this.path, this.backgroundPaint);
        canvas.drawPath(this.path, this.borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // pass
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // pass
    }

    public void setFocusColor(Interaction.Color colorTable) {
        // The new colours only reach borderPaint on the next onStateChange; invalidateSelf alone
        // redraws with the current border colour.
        this.focusColor = colorTable;
        invalidateSelf();
    }

    public int getBaseBorderColor() {
        return this.baseBorderColor;
    }
}
