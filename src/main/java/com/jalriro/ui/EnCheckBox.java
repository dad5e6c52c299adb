/*
 * An AppCompatCheckBox subclass that adds no behaviour of its own and only passes its constructor
 * arguments to the parent.
 */
package com.jalriro.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

public class EnCheckBox extends AppCompatCheckBox {
    public EnCheckBox(Context context) {
        super(context);
    }

    public EnCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
