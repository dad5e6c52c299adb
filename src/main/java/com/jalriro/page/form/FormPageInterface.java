/*
 * Declares what a form page accepts from callers: field descriptions, anchor, labels, feature IDs,
 * per-field configuration and errors, with field values and serialized results handed back through
 * Thunk callbacks rather than returned.
 */
package com.jalriro.page.form;

import com.jalriro.en8.Thunk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface FormPageInterface {
    /**
     * Several constants share a string value, so the negative event equals the negative label, and
     * the primary feature ID equals the positive label.
     */
    String EVENT_NEGATIVE = "negative";
    String LABEL_POSITIVE = "positive";
    String LABEL_NEGATIVE = "negative";
    String FEATURE_ID_PRIMARY = "positive";
    String FEATURE_ID_SECONDARY = "negative";

    void setFields(JSONArray fields);
    void setAnchor(String anchor);
    void setLabels(JSONObject options);
    void setFeatureIDs(JSONObject options);
    void configureField(String targetKey, JSONObject options);
    void setError(String targetKey, String message);
    void getFieldValue(String key, Thunk callback);
    void serialize(Thunk callback);
}
