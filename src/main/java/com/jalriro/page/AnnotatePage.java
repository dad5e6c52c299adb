/*
 * Page whose setters forward calls to an AnnotatePageFragment, each posted to the UI thread
 * through EventLoop so the fragment's views are touched only there. The page links itself to the
 * fragment on construction and paints both system insets black.
 */
package com.jalriro.page;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.annotate.AnnotatePageFragment;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.PictureViewerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnotatePage extends BasePage {
    AnnotatePageFragment fragment;

    public AnnotatePage() {
        fragment = new AnnotatePageFragment();
        fragment.setParent(this);
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Nullable
    @Override
    public Integer getBottomInsetColor() {
        return Color.BLACK;
    }

    @Nullable
    @Override
    public Integer getTopInsetColor() {
        return Color.BLACK;
    }

    public void setBack(final String type, final String text, final boolean enabled) {
        EventLoop.runOnUiThread(() -> fragment.setBack(type, text, enabled));
    }

    public void setButton(final String type, final String text, final boolean enabled) {
        // The text is resolved to a button color by name through PictureViewerButtonColor.valueOf,
        // and that lookup runs inside the posted task, not at the time of the call.
        EventLoop.runOnUiThread(() -> fragment.setButton(type, PictureViewerFragment.PictureViewerButtonColor.valueOf(text).getButtonColor(), enabled));
    }

    public void setRotate(final boolean enabled) {
        EventLoop.runOnUiThread(() -> fragment.setRotate(enabled));
    }

    public void setPicture(final JSONObject picture) {
        EventLoop.runOnUiThread(() -> fragment.setPicture(new Picture(picture)));
    }

    public void setInputs(final JSONArray inputs, final boolean bold) {
        EventLoop.runOnUiThread(() -> fragment.setInputs(inputs, bold));
    }

    public void setKeyboardUp(final boolean up) {
        EventLoop.runOnUiThread(() -> fragment.setKeyboardUp(up));
    }

    public void setTypeahead(final long input, final JSONArray items) {
        // The long index is narrowed to int for the fragment; values outside the int range wrap.
        EventLoop.runOnUiThread(() -> fragment.setAutocomplete((int) input, items));
    }

    @Override
    public void dispose() {
        // Base cleanup runs at once, while the fragment's own dispose is queued to the UI thread
        // and so runs later.
        super.dispose();
        EventLoop.runOnUiThread(fragment::dispose);
    }
}
