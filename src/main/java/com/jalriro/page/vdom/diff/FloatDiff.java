/*
 * Reports float property changes, reading with optDouble and narrowing to float, so non-numeric
 * values become NaN.
 */
package com.jalriro.page.vdom.diff;

import org.json.JSONObject;

public final class FloatDiff extends ValueDiff<Float> {
    private static final Extractor<Float> floatExtractor = (json, property) -> (float) json.optDouble(property);

    public FloatDiff (JSONObject prev, JSONObject next, String key) {
        super(prev, next, key, floatExtractor);
    }
}
