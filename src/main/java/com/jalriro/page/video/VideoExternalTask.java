/*
 * Copies one or more videos picked through an Intent result into private temporary .mp4 files on a
 * background thread, then reports the outcome to a VideoSavedCallBack. doInBackground turns the
 * Intent into URIs and opens each one, over HTTP(S) or through the ContentResolver. It copies each
 * stream into a new file under the app's files directory and keeps only files no larger than
 * MAX_BYTES. A failure on one URI is logged and skipped, so the remaining URIs are still copied.
 * onPostExecute picks a single callback from the fileTooLarge flag and the number of kept files.
 */
package com.jalriro.page.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jalriro.R;
import com.jalriro.util.GalleryCompat;
import com.jalriro.util.IO;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoExternalTask extends AsyncTask<Void, Void, ArrayList<File>> {

    private static final String TAG = "VideoExternalTask";

    private static final String PREFIX = "local-";
    private static final String SUFFIX = ".mp4";
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
     */
    private static final int MAX_BYTES = 500 * 1024 * 1024;

    private Intent data;
    private File filesDir;
    private VideoSavedCallBack callback;
    /**
     * This flag is reset at the start of each run, set in doInBackground and read in
     * onPostExecute.
     */
    private boolean fileTooLarge;
    private ContentResolver contentResolver;

    public VideoExternalTask(Activity activity, int requestCode, Intent data, VideoSavedCallBack callback) {
        this.data = data;
        this.callback = callback;
        this.contentResolver = activity.getContentResolver();
        this.filesDir = activity.getFilesDir();
    }

    private InputStream openStreamFromVideoURI(Uri videoUri) throws IOException {
        // A null URI, or one without a scheme, yields null, which the caller logs and skips.
        if (videoUri != null && videoUri.getScheme() != null) {
            if (videoUri.getScheme().equals("http") || videoUri.getScheme().equals("https")) {
                return FirebasePerfUrlConnection.openStream(new URL(videoUri.toString()));
            } else if (contentResolver != null) {
                return contentResolver.openInputStream(videoUri);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    protected ArrayList<File> doInBackground(Void... params) {
        fileTooLarge = false;

        List<Uri> uris = GalleryCompat.processResult(data);

        ArrayList<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            try (InputStream in = openStreamFromVideoURI(uri)) {
                if (in != null) {
                    File file = null;
                    try {
                        file = File.createTempFile(PREFIX, SUFFIX, filesDir);
                        try (FileOutputStream fileOut = new FileOutputStream(file)) {
                            IO.copy(in, fileOut);
                            // The size is checked only after the whole stream has been copied, so
                            // an oversized video is fully written before it is deleted.
                            if (file.length() > MAX_BYTES) {
                                fileTooLarge = true;
                                file.delete();
                            } else {
                                files.add(file);
                            }
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Could not create temporary file", e);
                        if (file != null) {
                            file.delete();
                        }
                        // The exception is rethrown after the partial file is removed, so the
                        // outer catch logs it and the loop continues with the next URI.
                        throw e;
                    }
                } else {
                    Log.e(TAG, String.format("InputStream was null for the selected URI: %s", uri.toString()));
                }
            } catch (IOException e) {
                Log.e(TAG, "could not copy file", e);
            }
        }
        return files;
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {
        // A too-large file takes precedence, so this error is reported even when other videos were
        // copied into kept files.
        if (fileTooLarge) {
            callback.onError(R.string.error_video_too_large);
        } else if (files == null || files.size() == 0) {
            callback.onError(R.string.error_video_save_message);
        } else if (files.size() == 1) {
            callback.onVideoSaved(files.get(0));
        } else {
            callback.onMultipleVideosSaved(files);
        }
    }

    public interface VideoSavedCallBack {
        void onVideoSaved(File file);

        void onMultipleVideosSaved(ArrayList<File> file);

        void onError(int resId);
    }

}
