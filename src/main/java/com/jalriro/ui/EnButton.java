/*
 * Builds button backgrounds as state lists of plain or slanted-left fills in one of five colours,
 * both for EnButton and for any other view through the static helpers. The constructors pick the
 * colour (black from code, the buttonColor attribute from XML) and default the text to that
 * colour's text colour.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.jalriro.R;
import com.jalriro.drawable.DiagonalLeftButtonBackground;
import com.jalriro.ui.brand.Brand;

/**
 * Button drawn with a brand-coloured background. The "left_" colours draw a slanted left edge.
 */
public class EnButton extends AppCompatButton {

    public EnButton(Context context) {
        super(context);
        // Buttons built in code are black, with black's text colour.
        setButtonColor(ButtonColor.black);
        setTextColor(ButtonColor.black.getTextColor(getResources()));
    }

    public EnButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButtonColor color = setupFromAttributes(this, context, attrs);
        // White text on the coloured background unless the layout names a text colour.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(color.getTextColor(getResources()));
        }
    }

    public void setButtonColor(ButtonColor buttonColor) {
        setupBackground(this, getResources(), buttonColor, 0);
    }

    /** Reads R.styleable.EnButton (buttonColor), sets the background and returns the colour; black by default. */
    public static ButtonColor setupFromAttributes(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnButton);
        // The attribute value is an index into values(); when absent it is 0, which is black.
        ButtonColor color = ButtonColor.values()[a.getInt(R.styleable.EnButton_buttonColor, 0)];
        a.recycle();
        setupBackground(view, context.getResources(), color, 0);
        return color;
    }

    /**
     * Sets a pressable background of the colour's fill. A null colour gives a transparent button
     * that only shows the highlight when pressed. diagonalWidth slants the left edge of the
     * "left_" colours (0 takes the default button slant).
     */
    public static void setupBackground(View view, Resources res, @Nullable ButtonColor color, int diagonalWidth) {
        int fill = color == null ? Color.TRANSPARENT : color.getColor(res);
        // Pressed shows the brand highlight, at half alpha when there is no colour.
        int pressed = color == null ? fade(Brand.getHighlight()) : color.getPressedColor(res);
        boolean left = color != null && color.isLeft();
        // The default slant is the skipSmall dimension in pixels.
        int slant = diagonalWidth != 0 ? diagonalWidth : res.getDimensionPixelSize(R.dimen.skipSmall);

        // A StateListDrawable uses the first state set that matches, so pressed wins over
        // disabled, and the empty set, which matches everything, must come last.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, background(pressed, left, slant));
        // Disabled buttons show the fill at half alpha.
        states.addState(new int[]{-android.R.attr.state_enabled}, background(fade(fill), left, slant));
        states.addState(new int[]{}, background(fill, left, slant));
        ViewCompat.setBackground(view, states);
    }

    private static Drawable background(int color, boolean left, int slant) {
        // Slanted colours get a DiagonalLeftButtonBackground; the rest get a plain rectangular
        // GradientDrawable.
        if (left) {
            return new DiagonalLeftButtonBackground(color, slant);
        }
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        return d;
    }

    /** Half the colour's alpha. */
    public static int fade(int color) {
        // Keeps RGB and halves alpha: 0xFF123456 has alpha 255, and 255 / 2 = 127 = 0x7F, giving
        // 0x7F123456; >>> keeps the top byte unsigned.
        return (color & 0x00FFFFFF) | (((color >>> 24) / 2) << 24);
    }

    /** Declaration order is the order of the buttonColor attribute's values. */
    public enum ButtonColor {
        black {
            @Override
            int getColor(Resources res) {
                return res.getColor(R.color.enBlack, null);
            }
        },
        primary {
            @Override
            int getColor(Resources res) {
                return Brand.getPrimary();
            }
        },
        /**
         * The two left_ colours are the only ones whose isLeft is true.
         */
        left_transparent_black {
            @Override
            int getColor(Resources res) {
                return res.getColor(R.color.enTransparentBlack, null);
            }

            @Override
            boolean isLeft() {
                return true;
            }
        },
        left_transparent_primary {
            @Override
            int getColor(Resources res) {
                // The primary brand colour at half alpha.
                return fade(Brand.getPrimary());
            }

            @Override
            boolean isLeft() {
                return true;
            }
        },
        transparent_black {
            @Override
            int getColor(Resources res) {
                return res.getColor(R.color.enTransparentBlack, null);
            }
        };

        abstract int getColor(Resources res);

        /**
         * Every colour presses to the brand highlight and uses white text; no value overrides
         * these.
         */
        int getPressedColor(Resources res) {
            return Brand.getHighlight();
        }

        boolean isLeft() {
            return false;
        }

        public int getTextColor(Resources res) {
            return res.getColor(R.color.enWhite, null);
        }
    }
}
