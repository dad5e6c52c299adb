/*
 * Seek bar that replaces its progress track and thumb with the app's scrubber drawables when it is
 * built.
 */
package com.jalriro.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.jalriro.R;

public class EnSeekBar extends AppCompatSeekBar {

    public EnSeekBar(Context context) {
        super(context);
        init(context);
    }

    public EnSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this after super, so these drawables override whatever the style
     * supplied.
     */
    private void init(Context context) {

        // setup drawables
        setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.en_scrubber_progress));
        setThumb(ContextCompat.getDrawable(context, R.drawable.en_scrubber_control));
    }
}
