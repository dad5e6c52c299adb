/*
 * A numeric field that shows values with a fixed number of decimals followed by a unit symbol,
 * both read from its spec. While focused the input shows the bare number, and on blur it is
 * reformatted. mSpec is set by the wrap constructor and by every configure, and format reads it.
 * The content is read through coerce and becomes JSONObject.NULL when that gives null.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import java.util.Locale;

import org.json.JSONObject;

/**
 * An input for units of measure.
 */
public class UnitField extends NumberField {
	JSONObject mSpec;

	// formats with the spec's precision (default 1) followed by the unit symbol
	public String format(double value) {
		String precision = JsEnv.nonNullString(mSpec, "precision");
		if (precision.isEmpty()) {
			precision = "1";
		}
		String symbol = JsEnv.nonNullString(mSpec, "symbol");
		// With precision "2" and symbol "kg", 3.14159 becomes "3.14 kg", or "3,14 kg" in a locale
		// that uses ',' for decimals.
		String spec = "%." + precision + "f";
		String formatted = String.format(Locale.getDefault(), spec, value);
		return formatted + " " + symbol;
	}

	public String format(CharSequence unformattedNumber) {
		try {
			// Unparseable text becomes "", so blurring a field with invalid text empties it.
			return format(Double.valueOf(strip(unformattedNumber)));
		} catch (NumberFormatException ex) {
			return "";
		}
	}

	public UnitField(FormFragmentInterface fragment, ViewGroup wrap, JSONObject json) {
		super(fragment, wrap, json);
		mSpec = json;
	}

	public UnitField(FormFragmentInterface fragment, TextView labelTv, EditText contentTv, JSONObject json) {
		super(fragment, labelTv, contentTv, json);
	}

	@Override
	protected void installDirtyHooks() {
		getInput().setOnFocusChangeListener((view, hasFocus) -> {
			EditText input = (EditText) view;
			if (hasFocus) {
				input.setTextKeepState(strip(input.getText()));
			} else {
				input.setTextKeepState(format(input.getText()));
			}
		});
		// do this last
		super.installDirtyHooks();
	}


	@Override
	protected void setContent(Object content) {
		if (JSONObject.NULL.equals(content)) {
			getInput().setText("");
		} else {
			// Non-null content is parsed from its string form; a non-numeric value throws
			// NumberFormatException here.
			Double value = Double.parseDouble(String.valueOf(content));
			getInput().setText(format(value));
		}
	}

	@Override
	protected Object getContent() {
		// A null from coerce is reported as JSONObject.NULL.
		Object value = coerce(super.getContent());
		return value == null ? JSONObject.NULL : value;
	}

	@Override
	public void configure(JSONObject json) {
		// it's used in the formatter
		this.mSpec = json;
		super.configure(json);
	}

	@Override
	protected void configureInputType(JSONObject json) {
		// decimal specifically
		getInput().setInputType(
				InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
}
