package com.jalriro.page.annotate;

import android.content.Context;
import android.text.InputType;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnAutoCompleteTextView;

import org.json.JSONObject;

/**
 * The keyboard an input spec's "content_type" asks for. The input starts with the spec's "text"
 * and shows its "placeholder" as a hint; its value is the typed text.
 */
public enum InputMode {
    text(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES),
    number(InputType.TYPE_CLASS_NUMBER),
    decimal(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL),
    phone(InputType.TYPE_CLASS_PHONE),
    email(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    private final int inputType;

    InputMode(int inputType) {
        this.inputType = inputType;
    }

    public EnAutoCompleteTextView createInput(Context context, JSONObject spec) {
        EnAutoCompleteTextView input = new EnAutoCompleteTextView(context);
        input.setInputType(inputType);
        input.setSingleLine(true);
        input.setText(JsEnv.nonNullString(spec, "text"));
        input.setHint(JsEnv.nonNullString(spec, "placeholder"));
        return input;
    }

    public String getValue(EnAutoCompleteTextView input) {
        return input.getText().toString();
    }
}
