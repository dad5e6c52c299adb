/*
 * A text field whose content is trimmed of surrounding whitespace. Text that is empty or only
 * whitespace is reported as JSONObject.NULL, and a null value passes through unchanged.
 */
package com.jalriro.page.form.part;

import android.view.ViewGroup;

import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

public class TrimmedTextField extends TextField {
  public TrimmedTextField(FormFragmentInterface formFragment, ViewGroup group, JSONObject obj) {
    super(formFragment, group, obj);
  }

  @Override
  protected Object getContent() {
    Object value = super.getContent();
    if (value == JSONObject.NULL) return value;
    String text = value.toString();
    text = text.trim();
    if (text == null || text.length() == 0) return JSONObject.NULL;
    return text;
  }
}
