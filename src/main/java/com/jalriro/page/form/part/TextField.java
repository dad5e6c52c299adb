package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

/**
 * A one-line text field. Its keyboard is set by configureInputType, which subclasses override
 * for numbers, phone numbers, email and so on; here "capitalize" (a Capitalize name) picks the
 * capitalisation, sentences by default.
 */
public class TextField extends Field {
    private static final String CONFIG_CAPITALIZE = "capitalize";
    // No initializer: the first configure runs inside the super constructor, before initializers.
    private boolean inputTypeSet;

    public TextField(FormFragmentInterface fragment, ViewGroup parent, JSONObject config) {
        super(fragment, parent, config);
    }

    public TextField(FormFragmentInterface fragment, TextView label, EditText input, JSONObject config) {
        super(fragment, label, input, config);
    }

    @Override
    public void configure(JSONObject config) {
        configureInputType(config);
        super.configure(config);
    }

    /**
     * Sets the input's keyboard. Called at the start of every configure; the text field only
     * changes it when the config names a capitalisation, or the first time.
     */
    protected void configureInputType(JSONObject config) {
        EditText input = getInput();
        if (config.has(CONFIG_CAPITALIZE)) {
            Capitalize c = Capitalize.valueOf(JsEnv.nonNullString(config, CONFIG_CAPITALIZE));
            input.setInputType(InputType.TYPE_CLASS_TEXT | c.getInputType());
        } else if (!inputTypeSet) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | Capitalize.sentences.getInputType());
        }
        inputTypeSet = true;
    }

    /** Capitalisation of typed text; names are the "capitalize" option's values. */
    public enum Capitalize {
        none(0),
        characters(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS),
        words(InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        sentences(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        private final int inputType;

        Capitalize(int inputType) {
            this.inputType = inputType;
        }

        public int getInputType() {
            return inputType;
        }
    }
}
