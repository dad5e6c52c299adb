/*
 * Wraps a TextInputBackground and draws a tinted drop-down arrow at its right edge, vertically
 * centred. getPadding widens the right padding to reserve room for the arrow and records the inner
 * padding that draw later uses to place it, so the arrow sits flush right until getPadding has
 * run. Bounds and state changes are forwarded to the wrapped background.
 */
package com.jalriro.page.vdom.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.page.vdom.ui.Interaction;

public final class DropdownInputBackground extends Drawable {
    private static final int arrowColor = Color.argb(255, 0x66, 0x66, 0x66);

    private final TextInputBackground textInputBackground;
    private final Drawable arrow;

    private int paddingRightForArrow = 0;
    private int paddingRightForContents = 0;

    public DropdownInputBackground(Context context) {
        this.textInputBackground = new TextInputBackground(context);

        // The arrow keeps its intrinsic size at the origin, and draw moves it into place with a
        // canvas translation.
        this.arrow = context.getResources().getDrawable(R.drawable.optionfield_droparrow);
        this.arrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP);
        this.arrow.setBounds(
                0,
                0,
                this.arrow.getIntrinsicWidth(),
                this.arrow.getIntrinsicHeight()
        );
    }

    @Override
    public boolean isStateful() {
        // The result is true whenever the wrapped background is stateful, which is always the case
        // for TextInputBackground.
        return this.textInputBackground.isStateful() || this.arrow.isStateful();
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (this.textInputBackground.getPadding(padding)) {
            this.paddingRightForArrow = padding.right;
            // With a base right padding of 9px and a 24px arrow, the contents get 9*2+24 = 42px,
            // leaving 9px on each side of the arrow.
            this.paddingRightForContents = this.paddingRightForArrow * 2 + this.arrow.getBounds().width();
            padding.right = this.paddingRightForContents;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Only the wrapped background reacts to state; the arrow's state is never updated.
        return this.textInputBackground.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Forwarding the bounds lets the wrapped background rebuild its rounded outline.
        this.textInputBackground.onBoundsChange(bounds);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        this.textInputBackground.draw(canvas);

        final Rect boundsRect = getBounds();
        final Rect arrowRect = this.arrow.getBounds();
        // The arrow's right edge sits paddingRightForArrow pixels inside the right bound, for
        // example x = 200 - 9 - 24 = 167 on a 200px-wide field.
        final int x = boundsRect.width() - this.paddingRightForArrow - arrowRect.width();
        final int y = (boundsRect.height() - arrowRect.height()) / 2;

        canvas.save();
        canvas.translate(x, y);
        this.arrow.draw(canvas);
        canvas.restore();
    }

    @Override public void setAlpha(int alpha) {
        // pass
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override public void setColorFilter(ColorFilter cf) {
        // pass
    }

    public void setFocusColor(Interaction.Color colorTable) {
        this.textInputBackground.setFocusColor(colorTable);
    }
}
