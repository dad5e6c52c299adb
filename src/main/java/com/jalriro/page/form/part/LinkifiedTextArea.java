package com.jalriro.page.form.part;

import android.view.ViewGroup;

import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnEditText;

import org.json.JSONObject;

/**
 * A text area whose web addresses become links that can be tapped.
 */
public class LinkifiedTextArea extends TextAreaField {
    public LinkifiedTextArea(FormFragmentInterface formFragment, ViewGroup group, JSONObject obj) {
        super(formFragment, group, obj);
    }

    @Override
    protected void postInflation() {
        super.postInflation();
        ((EnEditText) getInput()).setLinksEnabled(true);
    }
}
