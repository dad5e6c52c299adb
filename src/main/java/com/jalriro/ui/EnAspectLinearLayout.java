package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalriro.R;

/**
 * A horizontal LinearLayout whose height is its width times the given aspect.
 */
public class EnAspectLinearLayout extends LinearLayout {
    private final float aspect;

    public EnAspectLinearLayout(Context context, float aspect) {
        super(context);
        this.aspect = aspect;
        setOrientation(HORIZONTAL);
    }

    /** From a layout: the aspect is the EnAspectLayout aspectRatio attribute (1 if absent). */
    public EnAspectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnAspectLayout);
        this.aspect = a.getFloat(R.styleable.EnAspectLayout_aspectRatio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) (w * aspect + 0.5f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
