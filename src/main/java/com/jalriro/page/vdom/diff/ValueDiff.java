/*
 * Compares one property of a previous and a next JSON object, keeping whether it changed and its
 * new value. Existence.check first decides where the key is present, then the typed Extractor
 * supplied by each subclass reads the values. An explicit JSON null is kept as Java null rather
 * than passed to the extractor.
 */
package com.jalriro.page.vdom.diff;

import com.jalriro.util.Equalizer;

import org.json.JSONObject;

public class ValueDiff<ExtractedValue> {
    public final boolean hasChanged;
    public final ExtractedValue next;

    ValueDiff(JSONObject prev, JSONObject next, String key, Extractor<ExtractedValue> extractor) {
        // prev may be null, meaning there is no earlier object, but next is dereferenced and must
        // not be null.
        switch (Existence.check(prev, next, key)) {
            case existsInBoth:
                this.next = !next.isNull(key) ? extractor.extract(next, key) : null;
                // Both sides go through the same null check, so a property set to JSON null
                // compares as null.
                this.hasChanged = !Equalizer.equals(!prev.isNull(key) ? extractor.extract(prev, key) : null, this.next);
                break;
            case existsInNeither:
                this.hasChanged = false;
                this.next = null;
                break;
            case added:
                this.hasChanged = true;
                this.next = !next.isNull(key) ? extractor.extract(next, key) : null;
                break;
            case removed:
                this.hasChanged = true;
                this.next = null;
                break;
            default:
                this.hasChanged = true;
                this.next = null;
        }
    }

    interface Extractor<ExtractedValue> {
        ExtractedValue extract(JSONObject json, String property);
    }

    private enum Existence {
        existsInNeither,
        removed,
        added,
        existsInBoth;

        /**
         * Check whether a property exists in the previous and/or the next object
         */
        public static Existence check(JSONObject prev, JSONObject node, String key) {
            if (prev == null || !prev.has(key)) {
                if (node.has(key)) {
                    return added;
                } else {
                    return existsInNeither;
                }
            } else if (node.has(key)) {
                return existsInBoth;
            } else {
                return removed;
            }
        }
    }
}
