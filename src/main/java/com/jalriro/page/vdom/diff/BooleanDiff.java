/*
 * Reports whether a boolean property changed between two JSON objects, reading values with
 * optBoolean.
 */
package com.jalriro.page.vdom.diff;

import org.json.JSONObject;

public final class BooleanDiff extends ValueDiff<Boolean> {
    private static final Extractor<Boolean> integerExtractor = JSONObject::optBoolean;

    public BooleanDiff(JSONObject prev, JSONObject next, String key) {
        super(prev, next, key, integerExtractor);
    }
}
