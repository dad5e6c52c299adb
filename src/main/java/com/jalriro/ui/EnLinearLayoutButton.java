/*
 * A LinearLayout that hands its button styling to EnButton's static helpers and can optionally
 * lock its height to a ratio of its width.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalriro.R;

/**
 * Provides button behavior for layouts that are not generally regarded as buttons.
 *
 */
public class EnLinearLayoutButton extends LinearLayout {
    /**
     * Null when the aspect attribute is absent; in that case measuring is left to LinearLayout.
     */
    private @Nullable Float aspect;

    public EnLinearLayoutButton(Context context) {
        super(context);
        EnButton.setupBackground(this, getResources(), null, 0);
    }

    public EnLinearLayoutButton(Context context, EnButton.ButtonColor buttonColor) {
        super(context);
        EnButton.setupBackground(this, getResources(), buttonColor, 0);
    }

    public EnLinearLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        EnButton.setupFromAttributes(this, context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EnAspectLayout);
        // hasValue() makes sure aspect stays null unless the attribute was actually set, so the
        // 1.0 fallback only applies to a present value.
        if (a.hasValue(0)) {
            aspect = a.getFloat(0, 1.0f);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspect != null) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // The height is the width times the ratio, rounded by adding 0.5 before truncating.
            // For example, a width of 300 and a ratio of 0.5 give a height of 150.
            int h = (int) (w * aspect + 0.5);
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setButtonColor(EnButton.ButtonColor buttonColor) {
        EnButton.setupBackground(this, getResources(), buttonColor, 0);
    }
}
