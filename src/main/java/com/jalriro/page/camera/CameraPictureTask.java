/*
 * Saves a camera JPEG byte array to a private file in a background AsyncTask, then optionally
 * copies it into the shared MediaStore. doInBackground checks the bytes with PictureHelp, writes
 * them to a uniquely named file in the app files directory, and stamps EXIF orientation, date and
 * GPS tags according to the constructor flags. onPostExecute hands the PictureResult, or null on
 * any failure, to the PictureSavedCallback. Only when the result is non-null and copy is set does
 * it start the nested PictureCopyTask. That task inserts a new MediaStore image entry, streams the
 * private file into it and broadcasts a media-scan intent for the new Uri.
 */
package com.jalriro.page.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalriro.JalriroApp;
import com.jalriro.util.IO;
import com.google.firebase.perf.metrics.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class CameraPictureTask extends AsyncTask<byte[], Void, PictureResult> {
    private static final String TAG = "CameraPictureTask";

    /**
     * Package-visible name parts of the private picture files created in doInBackground.
     */
    static final String PREFIX = "local-jalriro-";
    static final String SUFFIX = ".jpg";

    private int rotationDegrees;
    private File filesDir;
    private PictureSavedCallback callback;
    private boolean copy;
    private Location location;
    private boolean writeRotation;
    private boolean overrideDate;
    /**
     * Built in the constructor from the same Context; an AsyncTask instance can be executed only
     * once, so each CameraPictureTask copies at most one picture.
     */
    private PictureCopyTask copyTask;

    /**
     * rotationDegrees goes through toExifOrientation and is written only when writeRotation is
     * true; overrideDate replaces the EXIF date with the save time; location is passed to
     * setGpsInfo on every save.
     */
    public CameraPictureTask(PictureSavedCallback callback, Context context, boolean copy, int rotationDegrees, boolean writeRotation, Location location, boolean overrideDate) {
        this.callback = callback;
        this.copy = copy;
        filesDir = context.getFilesDir();
        copyTask = new PictureCopyTask(context);

        this.rotationDegrees = rotationDegrees;
        this.location = location;
        this.writeRotation = writeRotation;
        this.overrideDate = overrideDate;
    }

    @Override
    protected PictureResult doInBackground(byte[]... datas) {
        // Only the first argument is used, so execute must be given at least one byte array.
        byte[] data = datas[0];

        Trace trace = JalriroApp.getSingleton().getTelemetry().createTrace("CameraPictureTask Execution");
        trace.start();

        // A picture that is not Good ends the task with null, which onPostExecute passes to the
        // callback and which also skips the copy.
        PictureHelp.PictureStatus status = PictureHelp.statusForImageWithData(data);
        if (status != PictureHelp.PictureStatus.Good) {
            JalriroApp.getSingleton().getTelemetry().logInfo("CameraPictureTask", "Picture from Jalriro Camera was bad");
            return null;
        }

        final File picture_file;
        try {
            // createTempFile puts a random part between prefix and suffix, e.g.
            // local-jalriro-<random>.jpg, so pictures never overwrite each other.
            picture_file = File.createTempFile(PREFIX, SUFFIX, filesDir);
        } catch (IOException e) {
            Log.e(TAG, "could not create temp file", e);
            return null;
        }

        // Try-with-resources closes the stream on every path; the bytes are flushed before EXIF is
        // written because ExifInterface reopens the file by path and must see the full JPEG.
        try (FileOutputStream stream = new FileOutputStream(picture_file)) {
            stream.write(data);
            stream.flush();
            writeExifDataToFile(picture_file);
            // The status is computed again from the same bytes, so it repeats the Good verdict
            // from the earlier check.
            PictureResult result = new PictureResult(Uri.fromFile(picture_file), PictureHelp.statusForImageWithData(data));
            trace.stop();

            return result;
        } catch (IOException e) {
            Log.e(TAG, "could not save picture", e);
            return null;
        }
    }

    /**
     * ExifInterface loads the tags from the saved file, the setters change them in memory and
     * saveAttributes rewrites the file; any IOException propagates, so doInBackground returns
     * null.
     */
    private void writeExifDataToFile(File photo_file) throws IOException {
        ExifInterface exif = new ExifInterface(photo_file.getPath());

        if (writeRotation) {
            // Example: with writeRotation and rotationDegrees 90, ORIENTATION_ROTATE_270 is stored
            // as its decimal string.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(toExifOrientation(rotationDegrees)));
        }

        if (overrideDate) {
            // EXIF date-time layout with colons in the date part; Locale.US keeps the digits ASCII
            // whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            exif.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
        }

        // Called on every save, regardless of the writeRotation and overrideDate flags.
        exif.setGpsInfo(location);
        exif.saveAttributes();
    }

    private int toExifOrientation(int rotation) {
        // Clockwise vs. Anticlockwise - Exif rotation is defined as Anticlockwise but it is Clockwise in the lib app
        rotation = (360-rotation) % 360;

        switch (rotation) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            case 0:
            // Any angle that is not 90, 180 or 270 after conversion, such as 45, is written as
            // ORIENTATION_NORMAL.
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    @Override
    protected void onPostExecute(PictureResult picture) {
        // The callback runs on the main thread for failures too, and then receives null.
        callback.onPictureSaved(picture);

        if (picture != null && copy) {
            copyTask.execute(picture);
        }
    }

    public interface PictureSavedCallback {
        void onPictureSaved(PictureResult picture);
        void onError();
    }

    /**
     * Copies a saved picture into MediaStore under Pictures/jalriro/, then announces the new Uri
     * with a media-scan intent.
     */
    public static class PictureCopyTask extends AsyncTask<PictureResult, Void, PictureResult> {
        LocalBroadcastManager localBroadcastManager;
        ContentResolver contentResolver;

        public PictureCopyTask(Context context) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            contentResolver = context.getContentResolver();
        }

        /**
         * Builds a clause of the form relative_path = 'Pictures/jalriro/' AND _display_name =
         * '<name>.jpg', with both values quoted inline.
         */
        private String getSelectionString(String relative_path, String display_name) {
            return TextUtils.join(" ",
                new String[]{ MediaStore.Images.ImageColumns.RELATIVE_PATH, "=", String.join("", "'", relative_path, "'"), "AND", MediaStore.Images.ImageColumns.DISPLAY_NAME, "=", String.join("", "'", display_name, "'")});
        }

        /**
         * Creates a new, not yet used image entry under Pictures/jalriro/.
         *
         * @return Uri of the new entry, or null if it could not be inserted
         */
        private Uri getExternalStorageFile() {
            // The timestamp resolves only to the second, so two saves in the same second collide
            // on this first name and need the suffix loop below.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(new Date());
            String display_name = String.format("%1$s.jpg", timestamp);
            String path = Environment.DIRECTORY_PICTURES + "/jalriro/";

            String[] projection = {
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
            };

            // First check if name exists already.
            String selection = getSelectionString(path, display_name);

            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    null,
                    null
            );

            // Just in case it exists already add a postfix.
            int i = 1;
            // i starts at 1 and is pre-incremented, so after <time>.jpg the next tries are
            // <time>.2.jpg, then <time>.3.jpg; the loop ends when a query finds no row or returns
            // null.
            while (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                display_name = String.format(Locale.US, "%1$s.%2$d.jpg", timestamp, ++i);
                selection = getSelectionString(path, display_name);
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            }

            if (cursor != null) {
                cursor.close();
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, display_name);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, path);

            // Only the name, MIME type and relative path are set here; the picture bytes are
            // written afterwards through openOutputStream in doInBackground.
            return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        protected PictureResult doInBackground(PictureResult... picture_results) {
            PictureResult picture_result = picture_results[0];
            // A null Uri means the insert failed; nothing is copied and onPostExecute does
            // nothing.
            Uri dst_uri = getExternalStorageFile();
            if (dst_uri == null) {
                return null;
            }

            // The source is the file Uri made by CameraPictureTask, which ContentResolver opens as
            // it does content Uris; the nested try-with-resources close both streams, and a
            // failure to open or copy is logged and ends in null.
            try (InputStream in = contentResolver.openInputStream(Objects.requireNonNull(picture_result.uri))) {
                try (OutputStream out = contentResolver.openOutputStream(Objects.requireNonNull(dst_uri))) {
                    IO.copy(in, out);
                    // The copy keeps the original status but points at the new MediaStore Uri.
                    return new PictureResult(dst_uri, picture_result.status);
                } catch (IOException e) {
                    Log.e(getClass().getCanonicalName(), "Photo copy failed.", e);
                }
            } catch (IOException e) {
                Log.e(getClass().getCanonicalName(),"Photo copy failed.", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(PictureResult result) {
            if (result == null) {
                return;
            }

            // LocalBroadcastManager delivers this intent only to receivers registered with it
            // inside this app process.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(result.uri);
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}
