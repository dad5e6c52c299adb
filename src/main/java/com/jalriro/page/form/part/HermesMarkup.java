/*
 * Inflates page_form_hermes_markup and sets its label to the styled text EnMarkup.build makes from
 * the entry's markup array. optJSONArray returns null when the key is missing or is not an array,
 * so build can receive null.
 */
package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.EnMarkup;

import org.json.JSONObject;

/**
 * Styled text in a form, built from the entry's "markup" array.
 */
public class HermesMarkup implements FormPart {
    private final View root;

    public HermesMarkup(FormFragmentInterface form, ViewGroup parent, JSONObject options) {
        // attachToRoot is false: the view is not added to the parent here, and getRoot returns it
        // for the form body.
        root = form.getActivity().getLayoutInflater().inflate(R.layout.page_form_hermes_markup, parent, false);
        EnTextView label = root.findViewById(R.id.page_form_hermes_markup_label);
        // The label's own context is passed so the styled text is built with that view's
        // resources.
        label.setText(EnMarkup.build(label.getContext(), options.optJSONArray("markup")));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
