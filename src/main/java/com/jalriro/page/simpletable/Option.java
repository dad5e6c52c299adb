package com.jalriro.page.simpletable;

import com.jalriro.jsenv.JsEnv;

import org.json.JSONObject;

/**
 * One choice of an option or toggle cell: the value sent back to JS and the label shown.
 */
public class Option {
    public final String value;
    public final String label;

    public Option(JSONObject spec) {
        this.value = JsEnv.nonNullString(spec, "value");
        this.label = JsEnv.nonNullString(spec, "label");
    }
}
