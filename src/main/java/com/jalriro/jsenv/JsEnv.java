/*
 * Static helpers that read optional values from org.json objects and arrays, mapping JSON null or
 * a missing entry either to Java null or to a default.
 */
package com.jalriro.jsenv;

import com.jalriro.en8.Thunk;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsEnv {

  /**
   * isNull is true for both a missing key and JSON null; any other value is converted by
   * optString, so 5 becomes "5".
   */
  public static String nullString(JSONObject jsobject, String key) {
    return jsobject.isNull(key) ? null : jsobject.optString(key);
  }

  public static String nonNullString(JSONObject jsobject, String key) {
    return nonNullString(jsobject, key, "");
  }

  /**
   * Returns def for a missing key or JSON null, so ("revision", "no revision") on {} gives "no
   * revision".
   */
  public static String nonNullString(JSONObject jsobject, String key, String def) {
    return jsobject.isNull(key) ? def : jsobject.optString(key, def);
  }

  public static String nullString(JSONArray jsobject, int index) {
    return jsobject.isNull(index) ? null : jsobject.optString(index);
  }

  public static String nonNullString(JSONArray jsobject, int index) {
    return nonNullString(jsobject, index, "");
  }

  public static String nonNullString(JSONArray jsobject, int index, String def) {
    return jsobject.isNull(index) ? def : jsobject.optString(index, def);
  }

  /**
   * A present non-numeric value yields optInt's 0 rather than null.
   */
  public static Integer nullInt(JSONObject jsobject, String key) {
    return jsobject.isNull(key) ? null : jsobject.optInt(key);
  }

  /**
   * A present non-numeric value yields optDouble's NaN rather than null.
   */
  public static Double nullDouble(JSONObject jsobject, String key) {
    return jsobject.isNull(key) ? null : jsobject.optDouble(key);
  }

  /**
   * Returns the value only if it already is a Thunk; anything else gives null.
   */
  public static Thunk nullThunk(JSONObject jsobject, String key) {
    if (jsobject.isNull(key)) {
      return null;
    } else {
      Object func = jsobject.opt(key);
      return func instanceof Thunk ? (Thunk)func : null;
    }
  }


}
