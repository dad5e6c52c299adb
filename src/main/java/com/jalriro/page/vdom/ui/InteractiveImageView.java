/*
 * Image view that tints its drawable with an Interaction.Color chosen from its current drawable
 * state. The tint is recomputed when a color is set and again on every drawable state change.
 * Pressed maps to the darkened color, disabled to the lightened one, and focused or enabled to the
 * normal color. Each is applied with SRC_IN, so only the drawable's alpha shape keeps the tint.
 */
package com.jalriro.page.vdom.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class InteractiveImageView extends AppCompatImageView {

    private Interaction.Color interactionColor;

    public InteractiveImageView(Context context) {
        super(context);
    }

    public InteractiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setColorFilterByInteractionColor();
    }

    public void setInteractionColor(Interaction.Color interactionColor) {
        this.interactionColor = interactionColor;
        setColorFilterByInteractionColor();
    }

    private void setColorFilterByInteractionColor() {
        // With no color set, any color filter already on the view is left unchanged.
        if (this.interactionColor != null) {
            Interaction.State state = Interaction.State.fromDrawableState(getDrawableState());

            switch (state) {
                case pressed:
                    setColorFilter(this.interactionColor.pressed(), PorterDuff.Mode.SRC_IN);
                    break;
                case disabled:
                    setColorFilter(this.interactionColor.disabled(), PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    setColorFilter(this.interactionColor.normal, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }
}
