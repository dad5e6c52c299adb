package com.jalriro.page.vdom.diff;

import org.json.JSONObject;

/**
 * Keeps track of feature id changes
 */
public class FeatureDiff extends StringDiff {
    /**
     * Always compares the "featureId" key, read as a string.
     */
    public FeatureDiff(JSONObject prev, JSONObject next) {
        super(prev, next, "featureId");
    }
}
