package com.jalriro.jsenv;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sdk.pendo.io.Pendo;

/**
 * JS's access to Pendo beyond the visitor calls on EventLoop: custom events and screen changes.
 */
public class PendoBridge {

    public void track(String event, JSONObject properties) {
        Map<String, Object> map = new HashMap<>();
        if (properties != null) {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, properties.opt(key));
            }
        }
        Pendo.track(event, map);
    }

    public void screenContentChanged() {
        Pendo.screenContentChanged();
    }
}
