/*
 * Inflates the page_form_hermes_separator layout as a divider. The options object is never read.
 */
package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

/**
 * A dividing line between parts of a form.
 */
public class HermesSeparator implements FormPart {
    private final View root;

    public HermesSeparator(FormFragmentInterface form, ViewGroup parent, JSONObject options) {
        // attachToRoot is false, so the parent only supplies layout params and the view stays
        // detached until the form adds it.
        root = form.getActivity().getLayoutInflater().inflate(R.layout.page_form_hermes_separator, parent, false);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
