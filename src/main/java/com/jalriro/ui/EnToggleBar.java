/*
 * A segmented toggle control: a horizontal row of EnButton2 buttons, built from either a JSON
 * array or a string array, with a one-pixel black separator between neighbours. One button at a
 * time is highlighted in the primary color and drawn depressed, while the others use the default
 * color. A tap on an enabled button moves the highlight through setSelection and reports the index
 * and its JSON item to the listener. A tap on a disabled JSON item only reports it and leaves the
 * highlight where it was.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnToggleBar extends LinearLayout {
    public interface OnSelected {
        void onSelected(int layer, JSONObject jsonObject);
    }
    public enum Layers {
        sketch, photos, moisture, equipment;
    }

    /**
     * Index of the highlighted button; setSelection reads it to un-highlight the old button before
     * storing the new index.
     */
    int selected = 0;

    OnSelected listener = null;

    /**
     * Color of every unselected button, fixed at construction: gray in code, or the color chosen
     * by the XML attribute.
     */
    final EnButton2.Button2Color defaultColor;

    public EnToggleBar(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        defaultColor = EnButton2.Button2Color.gray;
    }

    public EnToggleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EnToggleBar);

        // Attribute index 0 is used as an ordinal into Button2Color.VALUES, so 0, the fallback
        // when the attribute is absent, picks the first color.
        int off = ta.getInt(0, 0);
        ta.recycle();

        defaultColor = EnButton2.Button2Color.VALUES[off];

        if (isInEditMode())
        {
            setButtons(new String[]{ "Option 1", "Option 2" }, 0);
        }
    }

    public void setListener(OnSelected listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds every child from the JSON items: label_text names the key read for each caption,
     * and disabled_text names the boolean key that marks an item as disabled.
     */
    public void setButtons(JSONArray buttons, String label_text, String disabled_text, int s) {
        selected = s;

        removeAllViews();
        for (int i = 0; i < buttons.length(); ++i) {
            JSONObject json_item = buttons.optJSONObject(i);

            EnButton2 current_button = new EnButton2(getContext());
            current_button.setIsToggleBar();
            current_button.setFont(EnButton2.Button2Font.small);
            updateButtonState(current_button, s == i);
            // Only the outer ends stay rounded: with three buttons, button 0 gets
            // ROUNDED|FLAT_RIGHT, button 1 gets ROUNDED|FLAT_LEFT|FLAT_RIGHT and button 2 gets
            // ROUNDED|FLAT_LEFT; a single button stays fully ROUNDED.
            int corners = EnButton2.ROUNDED;
            if (i != 0) {
                corners |= EnButton2.FLAT_LEFT;

                // The separator is added before every button except the first, so button i always
                // sits at child index 2*i, which setSelection relies on.
                View separator = new View(getContext());
                separator.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                separator.setBackgroundColor(Color.BLACK);

                addView(separator);
            }
            if (i != buttons.length() - 1) {
                corners |= EnButton2.FLAT_RIGHT;
            }
            current_button.setCorners(corners);

            current_button.setText(JsEnv.nonNullString(json_item, label_text));
            final int index = i;
            // Disabled items still receive taps, but they go to clickDisabled, so the listener
            // hears about them without the highlight moving.
            if (Boolean.valueOf(json_item.optBoolean(disabled_text, false))) {
                current_button.setOnClickListener(v -> clickDisabled(index, json_item));
            }
            else {
                current_button.setOnClickListener(v -> setSelection(index, json_item));
            }

            // Items whose mode is "moisture" get weight 1.2 against 1.0 for the rest; for example,
            // two buttons split the width about 55% to 45%.
            float sketchWeight = JsEnv.nonNullString(json_item, "mode").equals("moisture") ? 1.2f : 1.0f;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, sketchWeight);
            addView(current_button, params);
        }
    }

    public void setButtons(String[] buttons, int s) {
        selected = s;

        removeAllViews();
        for (int i = 0; i < buttons.length; ++i) {
            EnButton2 current_button = new EnButton2(getContext());
            current_button.setIsToggleBar();
            current_button.setFont(EnButton2.Button2Font.small);
            updateButtonState(current_button, s == i);
            int corners = EnButton2.ROUNDED;
            if (i != 0) {
                corners |= EnButton2.FLAT_LEFT;

                View separator = new View(getContext());
                separator.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                separator.setBackgroundColor(Color.BLACK);

                addView(separator);
            }
            if (i != buttons.length - 1) {
                corners |= EnButton2.FLAT_RIGHT;
            }
            current_button.setCorners(corners);
            current_button.setText(buttons[i]);
            final int index = i;
            current_button.setOnClickListener(v -> setSelection(index, null));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(current_button, params);
        }
    }

    public void setSelection(int s, JSONObject json) {
        // Doubling the index skips the separators, so for example selection 2 is child 4; an index
        // with no child gives null, which updateButtonState ignores.
        updateButtonState((EnButton2) getChildAt(selected * 2), false);
        updateButtonState((EnButton2) getChildAt(s * 2), true);
        selected = s;
        if (listener != null) listener.onSelected(s, json);
    }

    /**
     * Reports a tap on a disabled item while leaving selected and all button colors untouched.
     */
    public void clickDisabled(int s, JSONObject json) {
        if (listener != null) listener.onSelected(s, json);
    }

    public int getSelection() {
        return selected;
    }

    void updateButtonState(EnButton2 button, boolean selected)
    {
        // Guards against getChildAt returning null, which happens when the index is past the last
        // child, for example before any buttons exist.
        if (button == null) {
            return;
        }

        if (selected) {
            button.setColor(EnButton2.Button2Color.primary);
            button.setDepressed(true);
        }
        else {
            button.setColor(defaultColor);
            button.setDepressed(false);
        }
    }
}
