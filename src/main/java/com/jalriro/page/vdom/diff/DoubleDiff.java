/*
 * Reports whether a double property changed between two JSON objects; optDouble yields NaN for
 * non-numeric values.
 */
package com.jalriro.page.vdom.diff;

import org.json.JSONObject;

public final class DoubleDiff extends ValueDiff<Double> {
    private static final Extractor<Double> doubleExtractor = JSONObject::optDouble;

    public DoubleDiff(JSONObject prev, JSONObject next, String key) {
        super(prev, next, key, doubleExtractor);
    }
}
