/*
 * Drives the header bar: a title plus left and right button groups rebuilt on each content update,
 * and a separate shadow view. setContent records the background color for NavigatorSection's top
 * inset and remembers whether the shadow is enabled. setHidden reads that flag, so hiding and then
 * reshowing the header never brings back a disabled shadow.
 */
package com.jalriro.navigator;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnShadowView;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;
import org.json.JSONObject;

class NavigatorHeader {

    private final NavigatorHeaderLayout rootView;
    private final EnShadowView shadowView;
    private final EnTextView title;

    private final LinearLayout leftButtonsView;
    private final LinearLayout rightButtonsView;

    private boolean hasShadow = true;
    private int backgroundColor;

    //------------------------------------------------------------------------------------------
    NavigatorHeader(NavigatorHeaderLayout rootView, EnShadowView shadowView) {
        this.rootView = rootView;
        this.shadowView = shadowView;

        // Hold onto the root view for easy access to child views
        title = rootView.findViewById(R.id.navigator_header_title);
        leftButtonsView = rootView.findViewById(R.id.navigator_left_buttons);
        rightButtonsView = rootView.findViewById(R.id.navigator_right_buttons);
    }

    // JavaScript Events

    //------------------------------------------------------------------------------------------
    void setContent(JSONObject data) {
        Resources res = rootView.getResources();
        JSONObject _colors = data.optJSONObject("colors");
        Navigator.NavigatorColorScheme colors = Navigator.NavigatorColorScheme.createFromJSON(_colors, res);

        // Left buttons are added as given; the right group is the only one passed reverse set to
        // true.
        setButtons(data.optJSONArray("left_buttons"), leftButtonsView, false, colors);

        String titletext = JsEnv.nonNullString(data, "title");
        title.setText(titletext);
        title.setTextColor(colors.content);

        setButtons(data.optJSONArray("right_buttons"), rightButtonsView, true, colors);

        backgroundColor = colors.background;
        rootView.setBackgroundColor(colors.background);
        // The shadow is on when there is no "colors" object or it lacks "shadow";
        // "colors":{"shadow":false} turns it off.
        hasShadow = _colors == null || _colors.optBoolean("shadow", true);
        shadowView.setVisibility(hasShadow ? View.VISIBLE : View.GONE);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    //------------------------------------------------------------------------------------------
    void setHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        rootView.setVisibility(visibility);

        // When the shadow is disabled, it keeps the GONE state that setContent gave it.
        if (hasShadow)
            shadowView.setVisibility(visibility);
    }

    // Private Methods
    private void setButtons(JSONArray _buttons, LinearLayout buttonsView, boolean reverse,
                            Navigator.NavigatorColorScheme colors) {

        // Existing buttons are removed first, so a missing array leaves the group empty.
        Navigator.removeNavigatorButtons(buttonsView);

        if (_buttons != null) {
            Navigator.addNavigatorButtons(buttonsView, _buttons, colors, reverse, false);
        }
    }
}
