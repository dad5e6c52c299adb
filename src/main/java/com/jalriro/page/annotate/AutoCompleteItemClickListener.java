package com.jalriro.page.annotate;

import android.view.View;
import android.widget.AdapterView;

import com.jalriro.R;
import com.jalriro.ui.EnAutoCompleteTextView;

import org.json.JSONObject;

/**
 * Keeps the picked typeahead item (the row's JSON object) on the input as its completion.
 */
class AutoCompleteItemClickListener implements AdapterView.OnItemClickListener {
    private final EnAutoCompleteTextView input;

    AutoCompleteItemClickListener(EnAutoCompleteTextView input) {
        this.input = input;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag instanceof JSONObject) {
            input.setTag(R.id.page_annotate_input_completion, tag);
        }
    }
}
