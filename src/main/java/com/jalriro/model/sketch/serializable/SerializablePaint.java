/*
 * Base for sketch paints that can be written to JSON, holding the Context that subclasses use for
 * resources, plus static helpers for converting colors to and from strings. colorToString writes
 * '#' followed by red, green, blue and alpha as two hex digits each, through appendColor and
 * appendComponent. Reading goes through EnDrawUtil.parseRgba and returns the caller's default when
 * the key is absent or parsing yields null.
 */
package com.jalriro.model.sketch.serializable;

import android.content.Context;
import android.graphics.Color;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.Hash;

import org.json.JSONObject;

public abstract class SerializablePaint {
    final Context context;

    SerializablePaint(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static int extractColor(JSONObject jsonObject, String key, int _default) {
        String str = JsEnv.nullString(jsonObject, key);
        return str == null ? _default : colorFromString(str, _default);
    }

    public static String colorToString(int color) {
        // The capacity of 9 fits the '#' plus four two-digit components.
        StringBuilder sb = new StringBuilder(9);
        sb.append('#');
        appendColor(sb, color);
        return sb.toString();
    }

    public static int colorFromString(String s, int _default) {
        Integer i = EnDrawUtil.parseRgba(s);
        return i == null ? _default : i;
    }

    static void appendColor(StringBuilder sb, int color) {
        appendComponent(sb, Color.red(color));
        appendComponent(sb, Color.green(color));
        appendComponent(sb, Color.blue(color));
        appendComponent(sb, Color.alpha(color));
    }

    private static void appendComponent(StringBuilder sb, int component) {
        // Color components run from 0 to 255, so every component becomes exactly two hex digits:
        // 200 gives digit 12 then remainder 8, and 10 gives a padding '0' then digit 10.
        if (component < 16) {
            // a single digit component
            sb.append('0');
        } else {
            // a double digit component
            int digit = component / 16;
            sb.append(Hash.singleHexChar(digit));
            component %= 16;
        }
        sb.append(Hash.singleHexChar(component));
    }

    abstract JSONObject serialize();
}
