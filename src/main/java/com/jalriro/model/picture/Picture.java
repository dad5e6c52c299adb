/*
 * Models a picture or video reference built from server JSON, a URI string, a preferred and
 * fallback URI pair, or inline base64 data, and turns it into a decoded bitmap for a callback.
 * getBitmap tries these sources in order: inline base64 data, the shared memory cache, a video's
 * first frame, an on-disk file, and finally a download into a cache file named from a hash of
 * getKey. getKey and getMemcacheKey tie the memory cache entry and the disk file to the same
 * picture, sample-size computer and rotation. Disk work on a file is passed through the shared
 * static path_locker. Downloads land in a temp file that is then renamed into place.
 */
package com.jalriro.model.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.jalriro.JalriroApp;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.jsenv.NetworkClient;
import com.jalriro.model.picture.bitmap.DimensionedBitmap;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.picture.sample.SampleSizeComputer;
import com.jalriro.util.Deferred;
import com.jalriro.util.JalriroError;
import com.jalriro.util.Hash;
import com.jalriro.util.HttpConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Objects;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for jalriro picture objects from the server.
 *
 */
public class Picture {

    private static final String TAG = "Picture";
    public static final int SUBSAMPLE_MAX_EXPONENT = 5;
    public static final int SUBSAMPLE_BASE = 2;

    private static final String PICTURE_SUFFIX = ".jpg";
    private static final String VIDEO_SUFFIX = ".mp4";

    private static final String PICTURE_PREFIX = "fullpicture";
    private static final String VIDEO_PREFIX = "video";

    private final boolean is_video;
    private final JSONObject json;
    private final String id;
    private final URI uri;
    private final String local_path;
    private final String prefix;
    private final String suffix;
    private final String base64String; // This string should fit into memory.
    public final String projection_type;

    /**
     * Number of download attempts getBitmap makes before reporting failure; download() makes only
     * one attempt.
     */
    private static final int RETRY = 5;

    /**
     * Static, so work on the same file from different Picture instances goes through one shared
     * locker.
     */
    private static PathLocker path_locker = new PathLocker();

    /**
     * Downloads url into the file named by parent, which is the destination file itself rather
     * than a directory, and returns its absolute path, or null on any failure. Only a 200 response
     * counts as success; any other code, including other 2xx codes, is logged and treated as
     * failure.
     */
    public static String downloadFile(String url, File parent) {

        NetworkClient nc = JalriroApp.getSingleton().getNetworkClient();
        if (nc == null) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG,
                new Exception("Network Client not initialized prior to picture download"));
            return null;
        }

        // Open temp file.
        File temp_file;

        try {
            // The temp file is created next to the destination, so the final rename stays within
            // one directory and the destination never holds a partly written download.
            temp_file = File.createTempFile("picture", ".tmp", parent.getParentFile());
        } catch (IOException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            return null;
        }

        try {
            // Get file and copy to temp file.
            Request request = new Request.Builder().url(url).get().build();
            NetworkClient.NetworkResponse response = nc.newCall(request);

            if (response.code() != 200) {
                throw new HttpConnectionException(url, response.code());
            }

            response.writeToFile(temp_file);
        } catch (IOException | HttpConnectionException | IllegalArgumentException e) {
            // Every failure returns null. The partial temp file is removed right away.
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            temp_file.delete();
            return null;
        }

        // Make sure that there isn't an existing file to conflict.
        if (parent.exists()) {
            // An existing destination is removed first; if that delete fails it is only logged,
            // and the rename below decides the outcome.
            boolean deleted = parent.delete();
            if (!deleted) {
                Exception e = new Exception(
                    "Failed to delete existing file that'll conflict with the downloaded picture"
                );
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            }
        }

        // Try to rename the file, and check it.
        boolean renamed = temp_file.renameTo(parent);
        // renameTo reports failure by returning false instead of throwing, so the result must be
        // checked; on failure the temp file is removed so nothing is left behind.
        if (!renamed) {
            Exception e = new Exception(
                "Failed to rename downloaded picture to the output file"
            );
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            temp_file.delete();
            return null;
        }

        // Return the file-path to the output file.
        return parent.getAbsolutePath();
    }

    /** Decode and base64 encode a bitmap from a path on disk */
    public static String base64FromImagePath(String imagePath) {

        // imagePath is parsed as a URI and only its path part is used, so both a file URI and a
        // bare path work; a bare path with characters that are illegal in URIs, such as spaces,
        // fails here and returns null.
        final URI decodedUri;

        try {
            decodedUri = new URI(imagePath);
        } catch (URISyntaxException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, "Invalid URI: " + imagePath, e);
            return null;
        }

        String path = decodedUri.getPath();
        File file = new File(path);

        if (!file.exists() || !file.canRead()) {
            JalriroApp.getSingleton().getTelemetry()
                .logError(TAG, "File not accessible: " + path, new FileNotFoundException(path));
            return null;
        }

        Bitmap bm;

        try {
            bm = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            JalriroApp.getSingleton().getTelemetry()
                .logError(TAG, "Out of memory decoding bitmap: " + path, e);
            return null;
        }

        // decodeFile returns null for data it cannot decode; that case returns null without
        // logging.
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean compressed;
        try {
            // Re-encodes at JPEG quality 20, so the result is a small lossy copy rather than the
            // original file bytes, even when the source was already a JPEG.
            compressed = bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        } catch (IllegalArgumentException | NullPointerException e) {
            JalriroApp.getSingleton().getTelemetry()
                .logError(TAG, "Bitmap compression failed: " + path, e);
            return null;
        }

        if (!compressed) {
            Exception e = new Exception("Compression returned false");
            JalriroApp.getSingleton().getTelemetry()
                .logError(TAG, "Bitmap.compress returned false for: " + path, e);
            return null;
        }

        byte[] b = baos.toByteArray();
        String base64 = null;
        try {
            // NO_WRAP keeps the output on one line with no line breaks; if encoding throws, base64
            // stays null and null is returned.
            base64 = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, "Base64 encoding failed", e);
        }

        return base64;
    }

    /**
     * Decodes the file at path with the sample size chosen by subsample_size_computer, then lets
     * that computer post-process the bitmap for the combined rotation. The returned
     * DimensionedBitmap carries the full-resolution width and height as they are after rotation,
     * not the size of the subsampled bitmap. A FileNotFoundException from opening the stream, or a
     * failed decode, returns null, while IOExceptions from reading EXIF propagate to the caller.
     */
    private static DimensionedBitmap getBitmapFromPath(
            JSONObject json,
            String path,
            SampleSizeComputer subsample_size_computer,
            int rotation
    ) throws IOException, OutOfMemoryError {

        ExifInterface exif = new ExifInterface(path);

        // EXIF orientation is added to the caller's rotation; other orientation values, including
        // mirrored ones, add nothing. Example: a caller rotation of 180 plus ROTATE_270 gives 450,
        // which the normalization below turns into 90. The result lands in [0, 360) whenever the
        // sum is at least -360.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation += 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation += 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation += 270;
                break;
        }

        // Normalize to [0, 360) to make it easy to check for special cases.
        rotation = (rotation + 360) % 360;

        BitmapFactory.Options options = new BitmapFactory.Options();
        int width, height;

        try (FileInputStream fis = new FileInputStream(path)) {
            // First decode with inJustDecodeBounds=true to check dimensions.
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

            // Case: If we are rotating portrait on it side, then switch the dimensions.
            if (rotation == 90 || rotation == 270) {
                // Case: Rotating 90 or 270 degrees, so swap the width and height.
                width = options.outHeight;
                // Example: a 4000x3000 file with a total rotation of 90 degrees reports width 3000
                // and height 4000.
                height = options.outWidth;
            } else {
                // Case: No rotation beyond portrait/landscape, so use pass through.
                width = options.outWidth;
                height = options.outHeight;
            }

            // Decode bitmap with inSampleSize set.
            options.inJustDecodeBounds = false;
            // compute receives options whose outWidth and outHeight were already filled by the
            // bounds pass.
            options.inSampleSize = subsample_size_computer.compute(json, options);
            // The same descriptor is read a second time for the real decode; a null result means
            // the data could not be decoded.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

            if (bitmap == null) {
                return null;
            }

            // Pass bitmap through user defined post-processing.
            // Typically, this applies a rotation matrix for [0, 90, 180, 270]-degree rotations.
            bitmap = subsample_size_computer.postProcess(json, bitmap, rotation);

            if (bitmap == null) {
                return null;
            }

            // Width and height come from the bounds pass, so they describe the full image, not the
            // subsampled or post-processed bitmap.
            return new DimensionedBitmap(bitmap, width, height);

        } catch (FileNotFoundException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            return null;
        }
    }

    /**
     * Clears the whole memory cache on an AsyncTask background thread, so the caller does not wait
     * for the eviction.
     */
    public static void lowMemory() {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                Memcache.evictAll();
                return null;
            }
        }).execute();
    }

    /**
     * Assigns every field exactly as given, with no parsing or logging; fromBase64 uses it.
     */
    private Picture(
            boolean is_video,
            JSONObject json,
            String base64String,
            String id,
            String prefix,
            String suffix,
            URI uri,
            String local_path,
            String projectionType
    ) {
        this.is_video = is_video;
        this.json = json;
        this.base64String = base64String;
        this.id = id;
        this.prefix = prefix;
        this.suffix = suffix;
        this.uri = uri;
        this.local_path = local_path;
        projection_type = projectionType;
    }

    /**
     * Same as the two-argument form with video set to false.
     */
    public Picture(JSONObject json) {
        this(json, false);
    }

    /**
     * Builds from server JSON. id and projection_type are read as given, the main URI comes from
     * full_uri or else uri, and a local_uri with the file scheme supplies local_path. video
     * selects the video prefix and .mp4 suffix used for cache keys and file names. Null json
     * leaves every field null, which makes isValid false.
     */
    public Picture(JSONObject json, boolean video) {

        is_video = video;
        this.json = json;
        base64String = null;

        if (json == null) {
            this.id = null;
            this.uri = null;
            this.local_path = null;
            this.prefix = null;
            this.suffix = null;
            this.projection_type = null;
            JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception("null picture data"));
            return;
        }

        this.id = JsEnv.nullString(json, "id");

        prefix = video ? VIDEO_PREFIX : PICTURE_PREFIX;
        suffix = video ? VIDEO_SUFFIX : PICTURE_SUFFIX;

        // full_uri is read with the uri value as its fallback; an empty string then yields a null
        // URI below rather than an empty relative URI.
        String uri = JsEnv.nonNullString(json, "full_uri", JsEnv.nonNullString(json, "uri"));

        URI parsed_uri;

        try {
            parsed_uri = uri.length() > 0 ? new URI(uri) : null;
        } catch (URISyntaxException e) {
            // Default: If the URI failed to be parsed, then report the error, and set URI to null.
            JalriroApp.getSingleton().getTelemetry().logError(
                    TAG,
                    "invalid uri " + uri,
                    e
            );
            parsed_uri = null;
        }

        String local_path = null;

        // local_uri supplies local_path only when its scheme is file; a local_uri with any other
        // scheme leaves local_path null but can still become the main URI below.
        if (!json.isNull("local_uri")) {

            String local_uri_string = JsEnv.nonNullString(json, "local_uri");

            try {

                /**
                 * Default: The local uri was able to be parsed as a resource locator. Now we
                 * attempt to extract a raw path for file URIs. Note: Parentheses around
                 * assignment merely suppresses warning to remove parentheses.
                 */
                URI local_uri;
                if ((local_uri = new URI(local_uri_string)).getScheme() != null &&
                        local_uri.getScheme().equals("file")) {
                    local_path = local_uri.getPath();
                }

                /**
                 * Optional: The parsed full resource locator `uri` could be not set, in which case
                 * we fallback to the parsed `local_uri`.
                 */
                if (parsed_uri == null) {
                    parsed_uri = local_uri;
                }

            } catch (URISyntaxException e) {
                /**
                 * Null Case: The local uri can not be parsed into a URI. Report the error; the
                 * path stays null.
                 */
                JalriroApp.getSingleton().getTelemetry().logError(
                        TAG,
                        "invalid local uri " + local_uri_string,
                        e
                );
            }
        }

        this.uri = parsed_uri;
        this.local_path = local_path;
        this.projection_type = JsEnv.nullString(json,"projection_type");
    }

    /**
     * Creates a picture backed only by inline base64 data. It has no URI, so isValid is false, yet
     * getBitmap can still decode it and getKey derives a key from a hash of the string.
     */
    public static Picture fromBase64(String base64String) {
        return new Picture(
                false,
                null,
                base64String,
                null,
                PICTURE_PREFIX,
                PICTURE_SUFFIX,
                null,
                null,
                null
        );
    }

    /**
     * Wraps one URI string as a still picture. A file URI also becomes local_path, and an
     * unparsable string leaves uri null, which makes isValid false.
     */
    public Picture(String uri_string) {

        is_video = false;
        id = null;
        json = null;
        prefix = PICTURE_PREFIX;
        suffix = PICTURE_SUFFIX;
        base64String = null;

        URI uri = null;

        try {
            uri = new URI(uri_string);
        } catch (URISyntaxException e) {
            // Default: If the URI failed to be parsed, then report the error, and set URI to null.
            JalriroApp.getSingleton().getTelemetry().logError(TAG, "invalid uri " + uri_string, e);
        }

        String local_path = null;

        if (uri != null) {
            // For file URIs, extract the raw path.
            if (uri.getScheme() != null &&
                uri.getScheme().equals("file")) {
                local_path = uri.getPath();
            }
        }

        this.uri = uri;
        this.local_path = local_path;
        this.projection_type = null;
    }

    /**
     * uri_string is the preferred URI and uri_string2 the fallback, which is treated as the local
     * one; either may be null. local_path comes from the fallback when it parses, otherwise from
     * the preferred URI, and only when that URI has the file scheme. The uri field is always the
     * preferred one, so a picture given only uri_string2 has a local_path but is not valid.
     */
    public Picture(String prefix, String id, String uri_string, String uri_string2) {

        this.is_video = false;
        this.prefix = prefix;
        this.suffix = PICTURE_SUFFIX;
        this.id = id;
        this.json = null;
        this.base64String = null;
        this.projection_type = null;

        URI pref_uri = null;
        URI fall_uri = null;

        if (uri_string != null) {
            try {
                pref_uri = new URI(uri_string);
            } catch (URISyntaxException e) {
                // Default: If the first URI failed to be parsed, then report the error, and set to null.
                JalriroApp.getSingleton().getTelemetry().logError(TAG, "invalid uri " + uri_string, e);
            }
        }

        if (uri_string2 != null) {
            try {
                fall_uri = new URI(uri_string2);
            } catch (URISyntaxException e) {
                // Default: If the second URI failed to be parsed, then report the error, and set to null.
                JalriroApp.getSingleton().getTelemetry().logError(TAG, "invalid local uri " + uri_string2, e);
            }
        }

        /**
         * Default: At the end of this method, the fallback_uri will hold a valid URI if one
         * has been provided. If the fallback_uri is null, then the preferred_uri must be
         * the only uri provided, and thus the fallback_uri is set to preferred_uri.
         */
        if (fall_uri == null) {
            fall_uri = pref_uri;
        }

        /**
         * Default: The fallback_uri is understood to be the local uri. If the local uri is
         * to a local resource on the file system, then extract it, and save it to path.
         */
        String fall_path = null;

        if (fall_uri != null) {
            if (fall_uri.getScheme() != null &&
                fall_uri.getScheme().equals("file")) {
                fall_path = fall_uri.getPath();
            }
        }

        this.uri = pref_uri;
        this.local_path = fall_path;
    }

    /**
     * Unlike the JSON constructor, returns null for null input instead of building an invalid
     * Picture.
     */
    public static Picture fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            return new Picture(json);
        }
    }

    /**
     * A frame object inside the video JSON takes precedence and yields an ordinary still picture.
     * Otherwise the video itself is wrapped, and getBitmap pulls its first frame from the local
     * file. video must not be null.
     */
    public static Picture fromVideo(JSONObject video) {
        JSONObject frame = video.optJSONObject("frame");
        if (frame != null) {
            return new Picture(frame);
        } else {
            // returns a picture for the video that will pull the thumbnail
            return new Picture(video, true);
        }
    }

    public URI getUri() {
        return uri;
    }

    /**
     * Compares kind, id, URI, local path, prefix, suffix and base64 data; json and projection_type
     * are ignored, so pictures built from different JSON but with the same id and URIs are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Picture picture = (Picture) o;
        return is_video == picture.is_video &&
                Objects.equals(id, picture.id) &&
                Objects.equals(uri, picture.uri) &&
                Objects.equals(local_path, picture.local_path) &&
                Objects.equals(prefix, picture.prefix) &&
                Objects.equals(suffix, picture.suffix) &&
                Objects.equals(base64String, picture.base64String);
    }

    @Override
    public int hashCode() {
        // base64String is left out of the hash, which stays consistent with equals because equal
        // pictures still agree on every hashed field.
        return Objects.hash(id, uri, local_path, is_video, prefix, suffix);
    }

    /**
     * Only a parsed URI counts; base64-only pictures report false even though getBitmap can decode
     * them.
     */
    public boolean isValid() {
        return uri != null;
    }

    private String getMemcacheKey(SampleSizeComputer subsample_size_computer, int rotation) {
        String memcache_key = getKey();

        if (subsample_size_computer != null) {
            memcache_key = memcache_key + ":" + subsample_size_computer.getKey();
        }

        memcache_key = memcache_key + ":rotation:" + rotation;

        return memcache_key;
    }

    /**
     * Only checks the memory cache; a file already on disk does not count as cached.
     */
    public boolean isBitmapCached(SampleSizeComputer subsample_size_computer, int rotation) {
        if (isValid()) {
            String memcache_key = getMemcacheKey(subsample_size_computer, rotation);
            return Memcache.get(memcache_key) != null;
        }
        return false;
    }

    /**
     * Hands withBitmap the bitmap and, when there is one, the file it came from. The failure paths
     * shown here call it with two nulls, except an out-of-memory error while extracting a video
     * frame, which goes to onOutOfMemoryError. The base64 and video paths run synchronously; file
     * reads and downloads go through path_locker. subsample_size_computer must be non-null on the
     * base64 and video paths, because postProcess is called on it directly.
     */
    public void getBitmap(Context context,
                          SampleSizeComputer subsample_size_computer,
                          int rotation,
                          WithBitmap withBitmap) {

        String memcache_key = getMemcacheKey(subsample_size_computer, rotation);

        // Inline base64 data is decoded without consulting the cache or a sample size; only
        // postProcess runs, and the result is then stored under the key.
        if (!TextUtils.isEmpty(this.base64String)) {

            try {
                // Base64.decode throws IllegalArgumentException on malformed input, and the catch
                // below turns that into a null result.
                byte[] decodedString = Base64.decode(this.base64String, Base64.DEFAULT);

                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (decodedByte == null) {
                    withBitmap.withBitmap(null, null);
                    return;
                }

                decodedByte = subsample_size_computer.postProcess(this.json, decodedByte, rotation);

                if (decodedByte == null) {
                    withBitmap.withBitmap(null, null);
                    return;
                }

                // The dimensions recorded here are those of the post-processed bitmap, unlike the
                // file path, which records the full-resolution size.
                RefBitmap cached = Memcache.put(
                        memcache_key,
                        new DimensionedBitmap(decodedByte, decodedByte.getWidth(), decodedByte.getHeight())
                );
                withBitmap.withBitmap(cached, null);
                return;
            } catch (IllegalArgumentException e) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                withBitmap.withBitmap(null, null);
                return;
            }
        }

        // Case: If the URI is null, then we can not process the bitmap, report the error
        // to Telemetry, and return null bitmap and null file.
        if (uri == null) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, new IllegalStateException(
                "Attempting to download a picture with null URI"
            ));
            withBitmap.withBitmap(null, null);
            return;
        }

        RefBitmap cached = Memcache.get(memcache_key);

        // Case: If the memory cache has a bitmap, use it instead.
        if (cached != null) {
            // A cache hit calls increment on the shared RefBitmap before passing it on, and
            // reports no file.
            cached.increment();
            withBitmap.withBitmap(cached, null);
            return;
        }

        if (is_video) {

            // Video frames are taken only from a local file path; a video with only a remote URI
            // is logged and answered with nulls.
            if (local_path == null) {
                JalriroApp.getSingleton()
                        .getTelemetry()
                        .logInfo(TAG, "requested video thumbnail with non local uri: " +
                            ((json == null) ? "null" : json.toString())
                        );

                JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception(
                    "Requested video thumbnail with non local uri"
                    ));

                withBitmap.withBitmap(null, null);
                return;
            }

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

            try {
                mediaMetadataRetriever.setDataSource(local_path);
                // OPTION_NEXT_SYNC takes the first sync frame at or after time 0.
                Bitmap first_frame = mediaMetadataRetriever.getFrameAtTime(
                    0,
                    MediaMetadataRetriever.OPTION_NEXT_SYNC
                );

                if (first_frame == null) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception(
                        "Could Not Generate Frame Bitmap"
                    ));
                    withBitmap.withBitmap(null, null);
                    return;
                }

                // The raw frame size is kept before postProcess, so a rotated thumbnail still
                // reports the unrotated width and height.
                int bitmap_width = first_frame.getWidth();
                int bitmap_height = first_frame.getHeight();

                first_frame = subsample_size_computer.postProcess(this.json, first_frame, rotation);

                if (first_frame == null) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception(
                        "Could Not Generate Frame Bitmap"
                    ));
                    withBitmap.withBitmap(null, null);
                    return;
                }

                cached = Memcache.put(
                    memcache_key,
                    new DimensionedBitmap(first_frame, bitmap_width, bitmap_height)
                );
                withBitmap.withBitmap(cached, null);
            } catch (OutOfMemoryError e) {
                withBitmap.onOutOfMemoryError(e);
                return;
            } finally {
                try {
                    // release runs after success, early return and error alike; a failure to
                    // release is only logged.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                }
            }

            return;
        }

        // This is local_path when set, otherwise the deterministic cache file, so for a picture
        // without a local path it is the same file as the download target below.
        final File local_file = getLocalFile(context);

        path_locker.execute(local_file, withBitmap, () -> {
            /**
             * Cache Miss: If the uncached local file exists, then attempt to decode it. If a
             * bitmap is successfully decoded, then place it in the memory cache, and return from
             * the runnable. If a bitmap could not be decoded, then don't return, and continue
             * downloading and attempt decode again.
             */
            if (local_file.exists()) {

                DimensionedBitmap bitmap = getBitmapFromPath(
                        this.json,
                        local_file.getPath(),
                        subsample_size_computer,
                        rotation
                );

                if (bitmap != null) {
                    // Mark that we read it.
                    local_file.setLastModified(Calendar.getInstance().getTimeInMillis());

                    withBitmap.withBitmap(Memcache.put(memcache_key, bitmap), local_file);
                    return;
                }

                // Case: If the id is not set, then log a corrupt picture file, report the
                // error, and return a null bitmap.
                if (this.id == null) {
                    JalriroApp.getSingleton().getTelemetry().logInfo(
                        TAG,
                        "corrupt picture file: " + local_file.getPath()
                    );
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception(
                        "Corrupt Picture File"
                    ));
                    withBitmap.withBitmap(null, null);
                    return;
                }
            }

            // Reached when the local file is missing, or when it exists but failed to decode and
            // the picture has an id; the target is the hashed cache file, or the URI's own path
            // for file URIs.
            final File deterministic_local_file = getDeterministicLocalFile(context);

            path_locker.execute(deterministic_local_file, withBitmap, () -> {

                String path = null;

                // A copy downloaded earlier is reused without downloading again.
                if (deterministic_local_file.exists()) {
                    path = deterministic_local_file.getPath();
                }

                int i = 0;

                // Up to RETRY (5) attempts, stopping at the first one that returns a path; each
                // failed attempt has already removed its temp file.
                while (i < RETRY && path == null) {
                    path = downloadFile(uri.toString(), deterministic_local_file);
                    i++;
                }

                // A failed download and a file that no longer exists both end with nulls.
                if (path == null || !deterministic_local_file.exists()) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception(
                        "Could Not Download Picture"
                    ));
                    withBitmap.withBitmap(null, null);
                    return;
                }

                DimensionedBitmap bitmap = getBitmapFromPath(
                        this.json,
                        path,
                        subsample_size_computer,
                        rotation
                );

                if (bitmap != null) {
                    withBitmap.withBitmap(Memcache.put(memcache_key, bitmap), deterministic_local_file);
                    return;
                }

                JalriroApp.getSingleton().getTelemetry().logInfo(
                    TAG,
                    "Could not decode picture: " + path
                );
                JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception(
                    "Could Not Decode Picture"
                ));

                // Clean up corrupted file in the cache.
                if (path.startsWith(context.getCacheDir().getAbsolutePath())) {
                    // Only files under the app cache directory are deleted, so an undecodable file
                    // reached through a file URI elsewhere is left in place; a deleted cache file
                    // is downloaded again on the next request.
                    deterministic_local_file.delete();
                }

                withBitmap.withBitmap(null, null);
            });
        });
    }

    /**
     * Resolves to the absolute path of an on-disk copy, downloading once into the deterministic
     * file when the local file is missing. Resolves to null for a picture without a URI or after a
     * failed download. Unlike getBitmap, it makes no retries and passes no callback to
     * path_locker.
     */
    public Deferred<String> download(Context context) {

        if (uri == null) {
            return Deferred.pure(null);
        }

        File local_file = getLocalFile(context);

        if (local_file.exists()) {
            return Deferred.pure(local_file.getAbsolutePath());
        }

        File file = getDeterministicLocalFile(context);

        Deferred deferred = new Deferred();

        path_locker.execute(
                file,
                null,
                () -> deferred.resolve(downloadFile(uri.toString(), file))
        );

        return deferred;
    }

    /**
     * Prefers the path taken from a file URI; otherwise falls back to the deterministic cache
     * file, which needs a non-null uri.
     */
    public File getLocalFile(Context context) {
        if (local_path != null) {
            return new File(local_path);
        }
        return getDeterministicLocalFile(context);
    }

    /**
     * A file URI maps to its own path. Any other URI maps to "<prefix>-<sha256 of key><suffix>" in
     * the cache directory. This requires a non-null uri.
     */
    private File getDeterministicLocalFile(Context context) {
        if (isLocal()) {
            return new File(uri.getPath());
        }
        String filename = Hash.sha256(getKey());
        // Example: prefix fullpicture and suffix .jpg give fullpicture-<hash>.jpg under
        // getCacheDir, so the same host and path always map to the same file.
        return new File(context.getCacheDir(), prefix + '-' + filename + suffix);
    }

    private boolean isLocal() {
        // Requires a non-null uri; the comparison is case-sensitive, so a scheme written as FILE
        // does not count as local.
        return "file".equals(uri.getScheme());
    }

    public Point getTapPoint() {
        if (json != null
                && !json.isNull("tap_x")
                && !json.isNull("tap_y")) {
            // Both coordinates must be present and non-null; optInt turns a value that is not
            // numeric into 0.
            return new Point(json.optInt("tap_x"), json.optInt("tap_y"));
        }
        return null;
    }

    private String getKey() {
        if (this.uri != null) {
            String uriKey = uri.getHost() + uri.getPath();
            return prefix + ':' + uriKey;
        }
        // Without a URI, inline data is keyed by the SHA-256 of the whole string; otherwise all
        // such pictures share the unknown key.
        if (!TextUtils.isEmpty(this.base64String)) {
            String hex = Hash.sha256(this.base64String);
            String base64Key = prefix + ':' + "base64" + ':' + hex;
            return base64Key;
        }
        return prefix + ':' + "unknown";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Picture(");

        if (id != null) {
            builder.append("id=")
                   .append(id);
        } else {
            builder.append("uri=")
                   .append(uri);
        }

        builder.append(')');

        return builder.toString();
    }

    /**
     * Returns the original JSON object itself when there is one, so changes the caller makes to it
     * also show up in this picture's data. Otherwise it builds a minimal object with uri and, when
     * present, id.
     */
    public JSONObject toJSON() {
        if (json != null) {
            return json;
        }

        JSONObject js = new JSONObject();
        try {
            js.put("uri", uri.toString());
            if (id != null) {
                js.put("id", id);
            }
        } catch (JSONException e) {
            // Serialization errors are reported as non-fatal, and the partly filled object is
            // still returned.
            JalriroError.nonfatal(TAG, "could not serialize Picture", e);
        }
        return js;
    }
}
