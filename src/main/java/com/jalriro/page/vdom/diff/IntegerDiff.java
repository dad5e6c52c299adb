/*
 * Reports whether an integer property changed between two JSON objects; optInt yields 0 for
 * non-numeric values.
 */
package com.jalriro.page.vdom.diff;

import org.json.JSONObject;

public final class IntegerDiff extends ValueDiff<Integer> {
    private static final Extractor<Integer> integerExtractor = JSONObject::optInt;

    public IntegerDiff(JSONObject prev, JSONObject next, String key) {
        super(prev, next, key, integerExtractor);
    }
}
