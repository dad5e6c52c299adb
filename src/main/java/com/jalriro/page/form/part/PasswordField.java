/*
 * A TextField whose keyboard is always masked password text.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.ViewGroup;

import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

/**
 * A text field whose characters are hidden.
 */
public class PasswordField extends TextField {
    public PasswordField(FormFragmentInterface fragment, ViewGroup parent, JSONObject config) {
        super(fragment, parent, config);
    }

    @Override
    protected void configureInputType(JSONObject config) {
        // This replaces TextField's capitalisation logic entirely, so every configure, including
        // the first one made from the super constructor, sets the password type and ignores any
        // capitalize option.
        getInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
