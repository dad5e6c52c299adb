/*
 * A text field with autocomplete suggestions drawn from a JSON array of option objects and
 * filtered on their "name" key. postInflation installs the adapter, and configure replaces its
 * data after the base configure has run. configure also registers an item-click listener, which
 * reports onInputSelected, and a text watcher, which reports onInputChange. The adapter must
 * already exist from postInflation before configure casts and fills it.
 */
package com.jalriro.page.form.part;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.adapter.AutoCompleteAdapter;
import com.jalriro.adapter.JSONArrayAdapter;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeaheadField extends TextField {

	public static final String CONFIG_OPTIONS = "options";
	public static final String FILTER = "name";
	public static final String CONFIG_SELECT_ALL_ON_FOCUS = "selectAllOnFocus";

	private TextWatcher inputWatcher;

	public TypeaheadField(FormFragmentInterface fragment, ViewGroup wrap, JSONObject json) {
		super(fragment, wrap, json);
	}

	public TypeaheadField(FormFragmentInterface fragment, TextView labelTv, EditText contentTv, JSONObject json) {
		super(fragment, labelTv, contentTv, json);
	}

	@Override
	protected void postInflation() {
		AutoCompleteTextView input = (AutoCompleteTextView) getInput();
		input.setAdapter(new AutoCompleteAdapter<JSONObject>(new JSONArrayAdapter(FILTER)));
		// A threshold of 0 asks for suggestions with as little typed text as possible.
		input.setThreshold(0);
	}

	@Override
	public void configure(JSONObject json) {
		super.configure(json);

		AutoCompleteTextView input = (AutoCompleteTextView) getInput();

		if (json.has(CONFIG_OPTIONS)) {
			JSONArray options = json.optJSONArray(CONFIG_OPTIONS);
			// The cast depends on the adapter set in postInflation.
			AutoCompleteAdapter<JSONObject> adapter = (AutoCompleteAdapter<JSONObject>) input.getAdapter();
			adapter.setData(options);
		}

		if (json.has(CONFIG_SELECT_ALL_ON_FOCUS)) {
			// Only the key's presence is checked, so even false turns select-all on, and a later
			// configure without the key leaves it on.
			input.setSelectAllOnFocus(true);
		}

		// Runs on every configure call; the previous TextWatcher is replaced, so onInputChange
		// fires once per edit.
		input.setOnItemClickListener((parent, view, position, id) -> TypeaheadField.this.onInputSelected());
		input.removeTextChangedListener(inputWatcher);
		inputWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				TypeaheadField.this.onInputChange();
			}
		};
		input.addTextChangedListener(inputWatcher);
	}

	@Override
	protected int getLayout() {
		return R.layout.page_form_typeaheadfield;
	}
}
