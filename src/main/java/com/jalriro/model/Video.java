/*
 * Represents one video by its URI, built either from a URI string or from a JSON object in which
 * local_uri takes priority over uri. A missing or unparsable URI leaves uri null, which isValid
 * reports as false. Equality and hashing depend only on the URI. getLocalFile maps a file-scheme
 * URI to its own path, and any other URI to a file in the app cache directory.
 */
package com.jalriro.model;

import android.content.Context;
import android.util.Log;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.util.Equalizer;
import com.jalriro.util.Hash;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class Video {
    private static final String TAG = "Video";
    private static final String PREFIX = "video";
    private static final String SUFFIX = ".mp4";

    URI uri;
    String id;

    public Video(String _uri) {
        id = null;
        json = null;
        try {
            uri = new URI(_uri);
        } catch (URISyntaxException e) {
            Log.e(TAG, "invalid uri", e);
            uri = null;
        }
    }

    /**
     * JSON or URI parse errors are only logged, and in either case uri is left null. A JSON
     * without an id key leaves id null, so getLocalFile falls back to hashing the URI.
     */
    public Video(JSONObject _json) {
        json = _json;
        if(json == null) return;
        try {
            id = JsEnv.nullString(_json,"id");

            if(!_json.isNull("local_uri")){
                uri = new URI(_json.getString("local_uri"));
            }else if(!_json.isNull("uri")) {
                uri = new URI(_json.getString("uri"));
            }else{
                uri = null;
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "invalid uri", e);
        } catch (JSONException e) {
            Log.e(TAG, "invalid json", e);
        }
    }

    JSONObject json;

    public URI getUri() {
        return uri;
    }

    public boolean isValid() {
        return uri != null;
    }

    public boolean isLocal() {
        return "file".equals(uri.getScheme());
    }

    @Override
    public boolean equals(Object m) {
        if (this == m) return true;

        if (!(m instanceof Video)) return false;

        // id and json are ignored here, so two videos with the same URI but different ids are
        // equal, and hashCode matches that.
        return Equalizer.equals(((Video) m).uri, this.uri);

    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    public File getLocalFile(Context ctx){
        if(this.isLocal()) return new File(this.uri.getPath());
        // With an id of "42" the file is named video-42.mp4 in the cache directory; without an id,
        // the SHA-256 of the URI string takes its place.
        String name = this.id != null ? this.id : Hash.sha256(this.uri.toString());
        return new File(ctx.getCacheDir(),PREFIX + "-" + name + SUFFIX);
    }
}
