/*
 * Keeps one value that both native code and JavaScript can change, using a key and an increasing
 * ratchet counter to decide which side's update wins. Native changes go through updateFromNative,
 * which bumps the ratchet and returns the JSON to send. JavaScript changes go through
 * updateFromJS, which accepts them only if the key changed or the ratchet has not fallen behind. A
 * Codec supplied by the subclass converts the content to and from JSON.
 */
package com.jalriro.page.vdom;

import com.jalriro.util.Equalizer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateProtocol<Content> {
    private String key;
    /**
     * Starts at 0 and is raised by one on each native update, so a JavaScript update with a lower
     * ratchet is treated as stale.
     */
    private int ratchet;
    private final Codec<Content> codec;

    public interface Codec<Content> {
        Content decode(JSONObject json, String key);

        void encode(JSONObject json, String key, Content value)
                throws JSONException;
    }

    public Content content;

    private UpdateProtocol(int ratchet, Content content, Codec<Content> codec) {
        this.key = null;
        this.ratchet = ratchet;
        this.content = content;
        this.codec = codec;
    }

    protected UpdateProtocol(Content content, Codec<Content> codec) {
        this(0, content, codec);
    }

    public JSONObject updateFromNative(Content content) {
        this.ratchet++;
        this.content = content;
        return this.toJSON();
    }

    /**
     * Returns true only when the content actually changed. Example: ratchet 4 after a native
     * update, same key, incoming ratchet 3, so nothing changes and it returns false. An incoming
     * ratchet of 4 or more, or any new key, adopts the incoming ratchet and decodes the content.
     */
    public boolean updateFromJS(JSONObject json) {
        boolean trigger = false;

        // A missing "key" becomes the empty string, which counts as a key change when the stored
        // key is still null.
        var newKey = json.optString("key");
        if(!Equalizer.equals(this.key, newKey)) {
            this.key = newKey;
            trigger = true;
        }

        // A missing ratchet reads as -1, so such a message is only accepted together with a key
        // change.
        var newRatchet = json.optInt("ratchet", -1);
        if(trigger || newRatchet >= this.ratchet) {
            this.ratchet = newRatchet;
            trigger = true;

            var content = this.codec.decode(json, "content");
            // The key and ratchet are already stored at this point, even when equal content makes
            // the call return false.
            if(!Equalizer.equals(this.content, content)) this.content = content;

            else return false;
        }
        else return false;

        return true;
    }

    /**
     * Two protocols are equal when their contents are equal, whatever their key or ratchet.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        if(super.equals(o)) return true;
        else if(o instanceof UpdateProtocol) {
            return Equalizer.equals(this.content, ((UpdateProtocol<Content>) o).content);
        }
        else return false;
    }

    /**
     * Hashes the content alone, to match equals; a null content hashes to 0.
     */
    @Override
    public int hashCode() {
        var content = 0;
        if(this.content != null) content ^= this.content.hashCode();
        return content;
    }

    /**
     * Wraps JSONException in an unchecked exception so that updateFromNative need not declare it.
     */
    private JSONObject toJSON() {
        var result = new JSONObject();
        try {
            result.put("key", this.key);
            result.put("ratchet", this.ratchet);
            this.codec.encode(result, "content", this.content);
            return result;
        }
        catch(JSONException e) {
            throw new RuntimeException("this would only happen if we passed a null key");
        }
    }
}
