/*
 * A FrameLayout that, once an aspect is set from XML or setAspectRatio, measures itself exactly at
 * the offered width and a height derived from it.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalriro.R;

/**
 * A FrameLayout whose height follows its width times the aspectRatio attribute (unset: measured
 * as a plain FrameLayout).
 */
public class EnAspectLayout extends FrameLayout {
    /**
     * Null until the attribute is present or setAspectRatio is called; onMeasure then uses it.
     */
    private Float aspect;

    public EnAspectLayout(Context context) {
        super(context);
    }

    public EnAspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnAspectLayout);
        if (a.hasValue(R.styleable.EnAspectLayout_aspectRatio)) {
            aspect = a.getFloat(R.styleable.EnAspectLayout_aspectRatio, 1f);
        }
        a.recycle();
    }

    public void setAspectRatio(float aspect) {
        this.aspect = aspect;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspect != null) {
            // The width's size is taken as exact, whatever its mode.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // Rounded to nearest: width 300 with aspect 0.5625 gives 168.75 + 0.5, which truncates
            // to 169.
            int h = (int) (w * aspect + 0.5f);
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
