package com.jalriro.page.form;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.part.Field;
import com.jalriro.page.form.part.FormPart;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of part descriptions into views in a LinearLayout. Keyed fields stay in
 * save_map across rebuilds, so a new fields array reuses the instance for any key seen before.
 */
public class FormBuilder {
    private FormFragmentInterface form;
    private final HashMap<String, Field> save_map = new HashMap<>();
    private final HashMap<String, ArrayList<JSONObject>> configurations = new HashMap<>();
    private LinearLayout body = null;
    private JSONArray fields = null;

    public FormBuilder(FormFragmentInterface form) {
        this.form = form;
    }

    public void setBody(LinearLayout body) {
        this.body = body;
        update();
    }

    public void setFields(JSONArray fields) {
        this.fields = fields;
        update();
    }

    public Field getField(String key) {
        return save_map.get(key);
    }

    /**
     * Runs only once both body and fields are set, and either setter triggers a full rebuild. An
     * unknown "type" makes valueOf throw IllegalArgumentException, and a null array entry fails at
     * entry.has.
     */
    private void update() {
        if (this.body == null || this.fields == null) {
            return;
        }

        body.removeAllViews();

        Field prev = null;
        for (int i=0; i<this.fields.length(); i++) {
            JSONObject entry = this.fields.optJSONObject(i);
            FormPart part = null;

            // Prefer storing the field under the 'key' field
            if (entry.has("key")) {
                String key = JsEnv.nonNullString(entry, "key");

                // Reuse existing instances that share the same key.
                if (save_map.containsKey(key)) {
                    part = this.save_map.get(key);
                } else {
                    // Create a new instance for key
                    part = PartType.valueOf(JsEnv.nonNullString(entry, "type")).create(form, body, entry);
                    // The cast requires every type used with "key" to create a Field.
                    this.save_map.put(key, (Field)part);
                    // Attempt to flush pending configuration
                    updateConfiguration(key);
                }

                // Accumulate the list of fields so they can be used to navigate
                if (prev != null) {
                    prev.setNextField((Field)part);
                }

                // Update prev to redirect any future Fields to this field.
                prev = (Field)part;
            }
            // Otherwise use the composite key
            else if (entry.has("composite_key")) {
                JSONArray autocomplete_keys = entry.optJSONArray("composite_key");
                String key0 = JsEnv.nonNullString(autocomplete_keys, 0);

                // Reuse existing instances that share the same key.
                if (save_map.containsKey(key0)) {
                    part = this.save_map.get(key0);
                } else {
                    // Create a new instance for key
                    part = PartType.valueOf(JsEnv.nonNullString(entry, "type")).create(form, body, entry);
                }

                // Map each of the keys in the array to the same object.
                for (int j=0; j<autocomplete_keys.length(); j++) {
                    String key = JsEnv.nonNullString(autocomplete_keys, j);
                    if (this.save_map.containsKey(key)) {
                        if (!part.equals(this.save_map.get(key))) {
                            throw new IllegalArgumentException(String.format("Multiple fields editing the same key (%s) on a FormPage.", key));
                        }
                    } else {
                        this.save_map.put(key, (Field)part);
                        // Attempt to flush pending configuration
                        updateConfiguration(key);
                    }
                }

                // Accumulate the list of fields so they can be used to navigate
                if (prev != null) {
                    prev.setNextField((Field)part);
                }

                // Update prev to redirect any future Fields to next composite field.
                prev = (Field)part;
            }
            // Last resort, directly instantiate parts with no keys
            else {
                part = PartType.valueOf(JsEnv.nonNullString(entry, "type")).create(form, body, entry);
            }

            // A reused part's view can still sit in a parent, and addView throws
            // IllegalStateException for a view that already has one.
            View rootView = part.getRoot();
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            this.body.addView(rootView);
        }
    }

    /**
     * Options for a key not built yet are queued until update creates that field. Queued options
     * are applied in arrival order and then cleared, so each set is applied once.
     */
    public void configureField(String key, JSONObject options) {
        ArrayList<JSONObject> optionsForKey = this.configurations.get(key);
        if (optionsForKey == null) {
            optionsForKey = new ArrayList<>();
            this.configurations.put(key, optionsForKey);
        }
        optionsForKey.add(options);
        updateConfiguration(key);
    }

    private void updateConfiguration(String key) {
        Field field = this.save_map.get(key);
        ArrayList<JSONObject> allOptions = this.configurations.get(key);

        // This also logs when options are only being queued for a field that has not been built
        // yet.
        if (field == null) {
            Log.e("DEBUG", "unknown field: "+key);
        }

        if (field != null && allOptions != null && allOptions.size() != 0) {
            for (JSONObject options : allOptions) {
                field.configure(options);
            }
            allOptions.clear();
        }
    }

    public JSONObject serialize() {
        JSONObject result = new JSONObject();
        // A composite field appears once per key. getValue receives the key so that one instance
        // can report a separate value for each key. A value that put rejects is logged and its key
        // is omitted.
        for (String key : this.save_map.keySet()) {
            Field field = this.save_map.get(key);
            Object value = field.getValue(key);

            try {
                result.put(key, value);
            } catch (JSONException e) {
                Log.e("FormPage", "could not serialize value", e);
            }
        }
        return result;
    }

    /**
     * save_map is kept, so a later setBody rebuilds with the same field instances and their state.
     */
    public void destroy() {
        if (body != null) {
            body.removeAllViews();
            body = null;
        }
    }

    public void dispose() {
        // A composite field is disposed once for each key it is stored under.
        for (String key : this.save_map.keySet()) {
            Field field = this.save_map.get(key);
            field.dispose();
        }
    }
}
