/*
 * Copies a gallery picture into the public Downloads folder on a background thread and reports the
 * saved path, or null on any failure, to an OnBitmapSaveDone callback on the UI thread. The
 * RefBitmap argument is only checked for presence; the bytes written come from the picture's local
 * file, or from a fresh download when its "uri" is not a file URL. The JSON picture description
 * and a weakly held context are captured at construction and read later in doInBackground.
 */
package com.jalriro.page.internal.pictureviewer;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;

import com.jalriro.JalriroApp;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.util.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class BitmapSaveTask extends AsyncTask<RefBitmap, Integer, String> {

    private static final String TAG = "BitmapSaveTask";
    private final OnBitmapSaveDone callback;
    private final JSONObject originalFile;
    /**
     * Held weakly so a pending save does not keep an Activity alive; doInBackground gives up with
     * null once the context has been collected.
     */
    private final WeakReference<Context> contextRef;
    final ContentResolver contentResolver;

    public interface OnBitmapSaveDone {
        void onBitmapSaveDone(String path);
    }

    public BitmapSaveTask(Context context, JSONObject file, OnBitmapSaveDone callback) {
        this.callback = callback;
        contentResolver = context.getContentResolver();
        originalFile = file;
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(RefBitmap... bitmaps) {
        try {
            RefBitmap bm = bitmaps[0];

            if (bm == null) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, new Error("Reference Bitmap was null while downloading image from gallery."));
                return null;
            }
            if (bm.getBitmap() == null) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, new Error("Bitmap was null while downloading image from gallery."));
                return null;
            }
            // The pattern yyyy.MM.dd.HH.mm.ss names both the temporary download and the final IMG_
            // file, so both share one timestamp.
            String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault())
                    .format(new Timestamp(System.currentTimeMillis()));

            Picture pic = new Picture(originalFile);
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            File picfile = pic.getLocalFile(context);
            File tmpfile = null;

            try {
                // For a non-file uri the picture is downloaded into a cache temp file, given the
                // local file's EXIF data, and that copy becomes the source; any failure deletes
                // the temp file and returns null.
                if (!URLUtil.isFileUrl(originalFile.getString("uri"))) {
                    tmpfile = File.createTempFile("IMG_" + timestamp, ".jpg", context.getCacheDir());
                    Picture.downloadFile(originalFile.getString("uri"), tmpfile);
                    IO.copyExif(picfile.getPath(), tmpfile);
                    picfile = tmpfile;
                }
            } catch (Exception e) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                if (tmpfile != null) {
                    tmpfile.delete();
                }
                return null;
            }

            File externalStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File imgf = new File(externalStoragePath, "IMG_" + timestamp + ".jpg");

            // Both channels are closed by try-with-resources, and the finally block removes the
            // temporary download whether or not the copy succeeded.
            try (FileChannel src = new FileInputStream(picfile).getChannel();
                 FileChannel dst = new FileOutputStream(imgf).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            } catch (Exception e) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                return null;
            } finally {
                if (tmpfile != null) {
                    tmpfile.delete();
                }
            }

            return imgf.getPath();
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // Runs on the UI thread and receives null from every failure path in doInBackground.
        this.callback.onBitmapSaveDone(path);
    }
}
