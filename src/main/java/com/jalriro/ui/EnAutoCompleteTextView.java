/*
 * Makes an autocomplete text field match EnEditText's normal style in text size and background.
 */
package com.jalriro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.jalriro.R;

/**
 * An AutoCompleteTextView with the text size and background of EnEditText's normal style.
 */
public class EnAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public EnAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public EnAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // getDimension returns pixels, so the size is set in pixel units to avoid scaling it a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textLarge));
        EnEditText.EditStyle.normal.setupBackground(this);
    }
}
