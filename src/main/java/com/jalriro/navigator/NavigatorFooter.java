/*
 * Builds the footer bar from three button groups that are rebuilt from the "buttons" object on
 * each content update. A bell button and a sync-indicator button are added to a group when it has
 * an entry flagged for them. One EnNotificationBell lives for the footer's lifetime, so
 * updateNotificationBell can change its badge between content updates. The SyncIndicator likewise
 * receives each new indicator view and the current colors. Visibility depends on two independent
 * flags, explicit hiding and the soft keyboard, and the footer shows only when neither is set.
 */
package com.jalriro.navigator;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnNotificationBell;
import com.jalriro.ui.SyncIndicatorView;
import com.jalriro.util.ENBadgeState;

import org.json.JSONArray;
import org.json.JSONObject;

class NavigatorFooter {

    /**
     * Outlives individual content updates: setSubContents hands it each new indicator view, and
     * setContent passes it the colors.
     */
    private final SyncIndicator syncIndicator = new SyncIndicator();

    private final LinearLayout buttonsView;
    private final LinearLayout leftButtonsView;
    private final LinearLayout centerButtonsView;
    private final LinearLayout rightButtonsView;

    private final RelativeLayout rootView;
    /**
     * Created once here and reused by every rebuild, so badge state set through
     * updateNotificationBell reaches the bell currently shown.
     */
    private EnNotificationBell bellIndicator;

    private boolean isHidden = false;
    private boolean keyboardVisible = false;
    /**
     * Background color from the last setContent; NavigatorSection reads it to color the bottom
     * inset.
     */
    private int backgroundColor;

    NavigatorFooter(RelativeLayout rootView) {
        this.rootView = rootView;
        this.bellIndicator = new EnNotificationBell(rootView.getContext());

        // Hold onto the root view for easy access to child views
        buttonsView = rootView.findViewById(R.id.navigator_footer_buttons);
        leftButtonsView = buttonsView.findViewById(R.id.navigator_footer_left_buttons);
        centerButtonsView = buttonsView.findViewById(R.id.navigator_footer_center_buttons);
        rightButtonsView = buttonsView.findViewById(R.id.navigator_footer_right_buttons);

        // Applies the initial flags, neither of which is set, so the footer starts visible.
        updateVisibility();
    }

    // MARK: - JavaScript Events

    void setContent(JSONObject data) {
        JSONObject _btns = data.optJSONObject("buttons");
        Resources res = rootView.getResources();
        Navigator.NavigatorColorScheme colors = Navigator.NavigatorColorScheme.createFromJSON(data.optJSONObject("colors"), res);

        // The groups stay null when "buttons" is absent, and setSubContents then clears all three.
        JSONArray leftButtons = null, centerButtons = null, rightButtons = null;
        if (_btns != null) {
            leftButtons = _btns.optJSONArray("left");
            centerButtons = _btns.optJSONArray("center");
            rightButtons = _btns.optJSONArray("right");
        }

        // Add the left, right, and center content

        setSubContents(leftButtons, leftButtonsView, colors);
        setSubContents(centerButtons, centerButtonsView, colors);
        setSubContents(rightButtons, rightButtonsView, colors);

        // The left and right views share the same weight, the larger of
        // their button counts. The center views do not get a weight.

        int leftCount = 0;
        if (leftButtons != null && leftButtons.length() > 0)
            leftCount = leftButtons.length();

        int rightCount = 0;
        if (rightButtons != null && rightButtons.length() > 0)
            rightCount = rightButtons.length();

        // Example: two left buttons and three right buttons give both sides a weight of 3, so they
        // get equal width. With neither group present the weight is 0.
        int weight = rightCount > leftCount ? rightCount : leftCount;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        // The same params object is shared by both side views.
        leftButtonsView.setLayoutParams(params);
        rightButtonsView.setLayoutParams(params);

        // Set the footer color scheme
        backgroundColor = colors.background;
        buttonsView.setBackgroundColor(colors.background);
        // The root takes the border color, while the button row inside it takes the background
        // color.
        rootView.setBackgroundColor(colors.border);
        syncIndicator.setColors(colors);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    private void setSubContents(JSONArray content, LinearLayout root, Navigator.NavigatorColorScheme colors) {

        // Cleared before the null check, so a group missing from the new content ends up empty
        // rather than keeping its old buttons.
        root.removeAllViewsInLayout();
        if (content == null) return;

        // Add the menu buttons
        Navigator.addNavigatorButtons(root, content, colors, false, true);

        // Add the non-configurable notification bell button
        JSONObject bellBtn = getNotificationBellButton(content);
        // Only the first entry flagged "bell" is used, and it is appended after the configured
        // buttons.
        if (bellBtn != null) {
            JSONObject _badgeState = bellBtn.optJSONObject("state");
            ENBadgeState badgeState = ENBadgeState.Companion.fromJSON(_badgeState);

            NavigatorButtonConfig btnConfig = new NavigatorButtonConfig(
                    null,
                    bellBtn.optString("text"),
                    bellIndicator,
                    colors.content,
                    JsEnv.nullThunk(bellBtn, "callback"),
                    JsEnv.nullString(bellBtn, "featureId"));

            View bellButton = btnConfig.inflateView(root.getContext(), root);
            root.addView(bellButton);
            // The badge state is applied after the bell is placed, with forceShowState false.
            bellIndicator.setState(badgeState, false);
            bellIndicator.setBellTint(colors.content);
            bellIndicator.setBackgroundColor(colors.background);
        }

        // Add the non-configurable sync indicator button
        JSONObject syncBtn = getSyncIndicatorButton(content);
        if (syncBtn != null) {

            // A new indicator view is created on every rebuild and handed to syncIndicator, so
            // later sync updates reach the visible one.
            SyncIndicatorView syncIndicatorView = new SyncIndicatorView(root.getContext());
            NavigatorButtonConfig btnConfig = new NavigatorButtonConfig(
                    null,
                    syncBtn.optString("text"),
                    syncIndicatorView,
                    colors.content,
                    JsEnv.nullThunk(syncBtn, "callback"),
                    JsEnv.nullString(syncBtn, "featureId"));

            View syncButton = btnConfig.inflateView(root.getContext(), root);
            root.addView(syncButton);
            syncIndicator.setView(syncIndicatorView);
        }
    }

    void setHidden(boolean hidden) {
        isHidden = hidden;
        updateVisibility();
    }

    void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
        updateVisibility();
    }

    private void updateVisibility() {
        // Either flag hides the footer; for example, hidden false with the keyboard up still gives
        // GONE.
        rootView.setVisibility(isHidden || keyboardVisible ? View.GONE : View.VISIBLE);
    }

    void updateNotificationBell(ENBadgeState badgeState, boolean forceShowState) {
        bellIndicator.setState(badgeState, forceShowState);
    }

    @Nullable private JSONObject getNotificationBellButton(JSONArray inSource) {
        // A linear scan that returns the first entry whose "bell" is true, or null when there is
        // none.
        for(int i = 0; i < inSource.length(); i++) {
            JSONObject _b = inSource.optJSONObject(i);
            if (_b.optBoolean("bell", false))
                return _b;
        }
        return null;
    }

    @Nullable private JSONObject getSyncIndicatorButton(JSONArray inSource) {
        // The same scan as getNotificationBellButton, keyed on "sync".
        for(int i = 0; i < inSource.length(); i++) {
            JSONObject _b = inSource.optJSONObject(i);
            if (_b.optBoolean("sync", false))
                return _b;
        }
        return null;
    }
}
