/*
 * Text view whose text color follows an Interaction.Color according to its drawable state. Setting
 * a color applies it at once, and each drawable state change repeats the choice. Pressed uses the
 * darkened shade, disabled the lightened one, and focused or enabled the normal color.
 */
package com.jalriro.page.vdom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class InteractiveTextView extends TextView {

    private Interaction.Color interactionColor;

    public InteractiveTextView(Context context) {
        super(context);
    }

    public InteractiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InteractiveTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setTextColorByInteractionColor();
    }

    public void setInteractionColor(Interaction.Color interactionColor) {
        this.interactionColor = interactionColor;
        setTextColorByInteractionColor();
    }

    private void setTextColorByInteractionColor() {
        // A null color keeps whatever text color was set before, so ordinary setTextColor styling
        // still applies.
        if (this.interactionColor != null) {
            Interaction.State state = Interaction.State.fromDrawableState(getDrawableState());

            // Both enabled and focused fall through to the default branch.
            switch (state) {
                case pressed:
                    setTextColor(this.interactionColor.pressed());
                    break;
                case disabled:
                    setTextColor(this.interactionColor.disabled());
                    break;
                default:
                    setTextColor(this.interactionColor.normal);
                    break;
            }
        }
    }
}
