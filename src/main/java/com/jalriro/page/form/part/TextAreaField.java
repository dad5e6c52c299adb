/*
 * A multi-line text input that starts at the top-left, shows at least three lines and takes a
 * weighted share of the parent LinearLayout's height. A "capitalize" config turns on multi-line
 * text input with the matching capitalization flag. getContent trims the text and returns
 * JSONObject.NULL when nothing but whitespace is left.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

public class TextAreaField extends Field {
  private static final String CONFIG_CAPITALIZE = "capitalize";

  public TextAreaField(FormFragmentInterface formFragment, ViewGroup group, JSONObject obj) {
    super(formFragment, group, obj);
  }

  @Override
  protected void postInflation() {
    EditText jnput = this.getInput();
    jnput.setGravity(Gravity.TOP | Gravity.LEFT);
    jnput.setMinLines(3);

    // A height of 0 with weight 1.0 lets the parent LinearLayout size this field from its leftover
    // space.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        0,
        1.0f
    );
    this.getRoot().setLayoutParams(lp);
  }

  @Override
  public void configure(JSONObject obj) {
    if (obj.has(CONFIG_CAPITALIZE)) {
      // An unknown capitalize name makes valueOf throw IllegalArgumentException.
      TextField.Capitalize c = TextField.Capitalize.valueOf(JsEnv.nonNullString(obj, CONFIG_CAPITALIZE));
      this.getInput().setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_FLAG_MULTI_LINE
          | c.getInputType());
    }
    super.configure(obj);
  }

  @Override
  protected Object getContent() {
    Object value = super.getContent();
    // A null value passes through as is. Other text is trimmed, so "  hi \n" becomes "hi", and
    // whitespace-only text becomes JSONObject.NULL.
    if (value == JSONObject.NULL) return value;
    String text = value.toString();
    text = text.trim();
    if (text == null || text.length() == 0) return JSONObject.NULL;
    return text;
  }
}
