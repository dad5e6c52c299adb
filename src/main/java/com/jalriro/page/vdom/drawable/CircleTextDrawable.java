package com.jalriro.page.vdom.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;

/**
 * Draws white, single-line, end-ellipsized text over a black circle spanning the bounds' width.
 */
public class CircleTextDrawable extends Drawable {
    private final Paint circlePaint;

    private final int textSizePx;
    private Layout textLayout;
    private String text;

    public CircleTextDrawable(int textSizePx) {
        this.textSizePx = textSizePx;

        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        circlePaint.setColor(Color.BLACK);
    }

    /**
     * True when no text is set; draw() then paints nothing, not even the circle.
     */
    public boolean wouldDrawNothing() {
        return this.textLayout == null;
    }

    /**
     * Set the text on the drawable.
     */
    public void setText(String text) {
        this.text = text;
        invalidateTextLayout();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The layout width comes from the bounds, so it is rebuilt on every resize.
        invalidateTextLayout();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draw nothing if there is no text.
        if (this.textLayout == null) {
            return;
        }

        // Draw the circle
        final Rect bounds = getBounds();
        // The radius depends on the width only; the height does not affect it.
        final float circleRadiusPx = ((float)bounds.width()) / 2;
        final float circleCenterXPx = bounds.exactCenterX();
        final float circleCenterYPx = bounds.exactCenterY();
        canvas.drawCircle(circleCenterXPx, circleCenterYPx, circleRadiusPx, circlePaint);

        float textXOffset = circleCenterXPx;
        final float textYOffset;

        // Because the line height of the text may be greater than the font size,
        //  or there may be spacing between the top of the line-height block and
        //  the cap-height block, we should vertically center the actual text.
        // Horizontally the single-line layout spans the full width, so it
        //  starts at the left edge of the circle.
        final int textHeight = this.textLayout.getHeight();
        // The layout is as wide as the bounds, so shift from the centre back to the left edge;
        // e.g. width 40 gives radius 20 and an x offset of centreX - 20.
        textXOffset -= circleRadiusPx;
        textYOffset = circleCenterYPx - textHeight / 2f;
        canvas.save();
        canvas.translate(textXOffset, textYOffset);
        this.textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha is ignored; getOpacity always reports translucent.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the circle; the text colour stays white.
        this.circlePaint.setColorFilter(colorFilter);
    }

    /**
     * Builds a single-line, centered text layout as wide as the bounds,
     *  which is positioned manually when we draw.
     */
    private void invalidateTextLayout() {
        // Null text clears the layout, which turns draw() into a no-op.
        if (this.text == null) {
            this.textLayout = null;
        } else {
            this.textLayout = new TextLayoutBuilder()
                    .setTextSize(this.textSizePx)
                    .setTextColor(Color.WHITE)
                    .setText(this.text)
                    .setWidth(getBounds().width())
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setSingleLine(true)
                    .build();
        }

        // Redraw since the text or size changed
        invalidateSelf();
    }
}
