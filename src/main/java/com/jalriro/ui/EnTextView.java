package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalriro.R;

/*
 * A custom UI element that attempts to fit text into its available space by resizing its font size.
 * Note that if the text is actually too large for the space, this view will still be too large.
 * Also, the height of the view is not determined by the adaptive text. Only letting the view take up
 * as much space as the text needs will solve both of these issues.
 */
public class EnTextView extends AppCompatTextView {

    private float minAdaptiveSize = -1, maxAdaptiveSize = -1;
    private boolean needAdapt = false;
    /**
     * This is a separate copy of the view's paint, so probing sizes during measurement never
     * changes the displayed text size.
     */
    private final TextPaint textPaint = new TextPaint(getPaint());

    private float spacingMult = 1.0f, spacingAdd = 0.0f;

    private static final String DOUBLE_BYTE_WORDJOINER = "\u2060";

    public EnTextView(Context context) {
        super(context);
    }

    public EnTextView(Context context, @Nullable Typeface typeface) {
        super(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public EnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttrs(context, attrs);
    }

    public EnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttrs(context, attrs);
    }

    private void setupAttrs(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnTextView);

        // Index 1 is the minimum and index 0 the maximum. A default of -1 leaves adaptation off.
        final float minSize = a.getDimension(1, -1);
        final float maxSize = a.getDimension(0, -1);

        a.recycle();

        setAdaptive(minSize, maxSize);
    }

    public void setAdaptive(float minSize, float maxSize) {
        minAdaptiveSize = minSize;
        maxAdaptiveSize = maxSize;

        needAdapt = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needAdapt) {
            adaptTextSize();
        }

        super.onDraw(canvas);
    }

    private void adaptTextSize() {
        // A negative bound, including the -1 default, disables adaptation, and needAdapt stays
        // true.
        if (minAdaptiveSize < 0 || maxAdaptiveSize < 0) {
            return;
        }

        final CharSequence text = getText();
        final int targetWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // The measured width is 0 before layout. Returning here keeps needAdapt set, so the next
        // draw tries again.
        if (targetWidth == 0 || TextUtils.isEmpty(text)) {
            return;
        }

        // binary search for the font size
        int min = (int) Math.floor(minAdaptiveSize);
        int max = (int) Math.ceil(maxAdaptiveSize);

        int mid = 0;
        // After the loop, max holds the largest size that fits. For example, with a range of 10..20
        // and text that fits up to 14, the probes are 15, 12, 13 and 14, which leaves max = 14, and
        // 14 is applied. If nothing fits at 10..20, the probes are 15, 12 and 10, and the minimum 10
        // is applied.
        textPaint.set(getPaint());
        while (min <= max) {
            mid = (min + max) / 2;

            // update paint spec
            textPaint.setTextSize(mid);
            final int measuredWidth = (int) textPaint.measureText(text, 0, text.length());
            if (measuredWidth < targetWidth) {
                min = mid + 1;
            } else {
                max = mid - 1;
            }
        }

        // use the largest fitting size, but never go below the minimum
        mid = Math.max(max, (int) Math.floor(minAdaptiveSize));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mid);

        needAdapt = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Size and text changes only mark the view. The search runs at the next onDraw.
        needAdapt = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        needAdapt = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMult = mult;
        spacingAdd = add;
    }
}
