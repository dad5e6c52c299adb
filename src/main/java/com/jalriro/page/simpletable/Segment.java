package com.jalriro.page.simpletable;

import com.jalriro.jsenv.JsEnv;

import org.json.JSONObject;

/**
 * One part of a segment bar or circle: its size (relative to the other segments) and its colour
 * key (see SimpleTableUtil.getColor).
 */
public class Segment {
    public final double value;
    public final String color;

    public Segment(JSONObject spec) {
        this.value = spec.optDouble("value", 0);
        this.color = JsEnv.nonNullString(spec, "color");
    }
}
