/*
 * Compares two values recursively: identical references or a null come first, then numbers, JSON
 * objects and JSON arrays by content, and anything else with equals.
 */
package com.jalriro.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Null-safe equality that also compares JSON objects and arrays by content, and numbers by value.
 */
public final class Equalizer {

    private Equalizer() { }

    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Number && b instanceof Number) {
            // Comparing as doubles makes Integer 1, Long 1 and Double 1.0 equal.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            // With equal sizes, finding every key of x in y with an equal value is enough; key
            // order does not matter.
            if (x.length() != y.length()) {
                return false;
            }
            Iterator<String> keys = x.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!y.has(key) || !equals(x.opt(key), y.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a;
            JSONArray y = (JSONArray) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                // Arrays match element by element in order, recursing so that nested objects and
                // numbers compare by content.
                if (!equals(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }
}
