/*
 * Inflates the page_form_header layout and sets its text view to the entry's label option, read
 * through JsEnv.nonNullString. The form and parent are used only for inflation.
 */
package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnTextView;

import org.json.JSONObject;

/**
 * A section title in a form, showing the entry's "label".
 */
public class Header implements FormPart {
    private final View root;

    public Header(FormFragmentInterface form, ViewGroup parent, JSONObject options) {
        // attachToRoot is false, so the parent only supplies layout params; getRoot hands the
        // detached view to whoever adds it to the form body.
        root = form.getActivity().getLayoutInflater().inflate(R.layout.page_form_header, parent, false);
        ((EnTextView) root.findViewById(R.id.page_form_header_text)).setText(JsEnv.nonNullString(options, Field.CONFIG_LABEL));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
