package com.jalriro.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the objects of a JSON array; a null array is empty, and an entry that is no object
 * comes out as null.
 */
public class JSONArrayIterable implements Iterable<JSONObject> {

    private final JSONArray array;

    public JSONArrayIterable(JSONArray array) {
        this.array = array;
    }

    @Override
    public Iterator<JSONObject> iterator() {
        return new JSONArrayIterator(array);
    }

    public static class JSONArrayIterator implements Iterator<JSONObject> {

        private final JSONArray array;
        private int index = 0;

        public JSONArrayIterator(JSONArray array) {
            this.array = array;
        }

        @Override
        public boolean hasNext() {
            return array != null && index < array.length();
        }

        @Override
        public JSONObject next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return array.optJSONObject(index++);
        }
    }
}
