/*
 * Builds the sections of a paginated inbox from JSON objects. The header, its label, the item
 * array and the feature id are read under keys given at construction. The parent's own key
 * arguments are passed as null.
 */
package com.jalriro.adapter;

import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BasePage;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaginatedInboxSectionAdapter<T extends EnBaseAdapter<JSONArray>>
        extends SectionAdapter<T> {

  private final String headerKey;
  private final String headerLabelKey;
  private final String itemKey;
  private final String featureIDKey;

  public PaginatedInboxSectionAdapter(
    final String headerKey, final String headerLabelKey,
    final String itemKey, final String featureIDKey, BasePage page, AdapterFactory<T> factory) {
    super(null, null, null, null, page,factory);

    this.headerKey = headerKey;
    this.headerLabelKey = headerLabelKey;
    this.itemKey = itemKey;
    this.featureIDKey = featureIDKey;
  }

  @Override
  Section createSection(final JSONObject json) {
    final JSONObject header_obj = json.optJSONObject(headerKey);
    // A missing header object is replaced by an empty one, so the label lookup below still has an
    // object to read.
    final JSONObject headerJson = (header_obj != null) ? header_obj : new JSONObject();

    return new Section<>(
      factory,
      JsEnv.nonNullString(headerJson, headerLabelKey),
      null,
      json.optJSONArray(itemKey),
      JsEnv.nullString(json, featureIDKey)
    );
  }
}
