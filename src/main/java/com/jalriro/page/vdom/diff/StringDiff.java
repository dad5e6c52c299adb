/*
 * Reports whether a string property changed between two JSON objects, reading values with
 * optString.
 */
package com.jalriro.page.vdom.diff;

import org.json.JSONObject;

public class StringDiff extends ValueDiff<String> {
    private static final Extractor<String> stringExtractor = JSONObject::optString;

    public StringDiff(JSONObject prev, JSONObject next, String key) {
        super(prev, next, key, stringExtractor);
    }
}
