package com.jalriro.page.annotate;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnAutoCompleteTextView;

import org.json.JSONObject;

/**
 * Typing away from a picked completion drops it; every change is reported to the page as
 * "change" with the current inputs, so it can answer with new typeahead items.
 */
class AutoCompleteTextWatcher implements TextWatcher {
    private final AnnotatePageFragment fragment;
    private final EnAutoCompleteTextView input;

    AutoCompleteTextWatcher(AnnotatePageFragment fragment, EnAutoCompleteTextView input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        JSONObject completion = (JSONObject) input.getTag(R.id.page_annotate_input_completion);
        if (completion != null && !JsEnv.nonNullString(completion, "name").equals(s.toString())) {
            input.setTag(R.id.page_annotate_input_completion, null);
        }
        fragment.triggerEvent("change", null);
    }
}
