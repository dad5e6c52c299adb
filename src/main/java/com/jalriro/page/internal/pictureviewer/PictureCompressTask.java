/*
 * Encodes a shared RefBitmap as JPG or PNG into a new temp file under a given directory on a
 * background thread, copies EXIF data onto it, and reports its file URI string to an
 * OnPictureCompressDone callback. The constructor takes a reference on the bitmap, and
 * onPostExecute or onCancelled gives it back, so the bitmap stays valid for the whole encode even
 * if its other holders release theirs. EXIF comes from the picture's local file when a JSON
 * picture was given, or from a cached file path otherwise.
 */
package com.jalriro.page.internal.pictureviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalriro.JalriroApp;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.util.IO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PictureCompressTask extends AsyncTask<Void, Void, String> {

    private final static String TAG = "PictureCompressTask";
    private final static String PREFIX = "compress-";
    /**
     * Set only by the first constructor, and read only when originalFile is non-null, which is the
     * same case.
     */
    private WeakReference<Context> contextRef;

    final RefBitmap bitmap;
    final File cachedir;
    final OnPictureCompressDone callback;
    final FileFormat format;
    /**
     * Exactly one of cachedFilePath and originalFile is set, depending on the constructor used;
     * the other stays null.
     */
    String cachedFilePath;
    JSONObject originalFile;

    public PictureCompressTask(Context context, JSONObject file, RefBitmap bitmap, File cachedir, FileFormat format, OnPictureCompressDone callback) {
        this.contextRef = new WeakReference<>(context);
        originalFile = file;
        bitmap.increment();
        this.bitmap = bitmap;
        this.cachedir = cachedir;
        this.format = format;
        this.callback = callback;
    }

    public PictureCompressTask(String cachedFilePath, RefBitmap bitmap, File cachedir, FileFormat format, OnPictureCompressDone callback) {
        this.cachedFilePath = cachedFilePath;
        bitmap.increment();
        this.bitmap = bitmap;
        this.cachedir = cachedir;
        this.format = format;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... v) {
        File tmpfile;
        try {
            // createTempFile puts a unique part between prefix and suffix, e.g.
            // compress-<digits>.jpg for JPG, so concurrent tasks get distinct files.
            tmpfile = File.createTempFile(PREFIX, format.getSuffix(), cachedir);
        } catch (IOException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            return null;
        }

        try (FileOutputStream os = new FileOutputStream(tmpfile)) {
            // Quality 100 is the top JPEG setting; PNG is lossless and ignores it.
            bitmap.getBitmap().compress(format.getCompressFormat(), 100, os);
        } catch (Exception e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            return null;
        }

        // EXIF copy failures are logged but the URI is still returned; only a collected context
        // turns this branch into a null result.
        if (originalFile != null) {
            try {
                Picture pic = new Picture(originalFile);
                Context context = contextRef.get();
                if (context == null) {
                    return null;
                }
                String origfile = pic.getLocalFile(context).getPath();
                IO.copyExif(origfile, tmpfile);
            } catch (Exception e) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            }
        } else if (cachedFilePath != null) {
            try {
                IO.copyExif(cachedFilePath, tmpfile);
            } catch (Exception e) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
            }
        }

        return Uri.fromFile(tmpfile).toString();
    }

    @Override
    protected void onPostExecute(String path) {
        // Balances the increment made in the constructor; a null path still reaches the callback.
        bitmap.decrement();
        callback.onPictureCompressDone(path);
    }

    @Override
    protected void onCancelled(String path) {
        // A cancelled task gives back its reference too, as onPostExecute does.
        bitmap.decrement();
    }

    /**
     * Pairs each Bitmap.CompressFormat with the suffix used for the temp file name.
     */
    public enum FileFormat {
        JPG {
            @Override
            Bitmap.CompressFormat getCompressFormat() {
                return Bitmap.CompressFormat.JPEG;
            }

            @Override
            String getSuffix() {
                return ".jpg";
            }
        },

        PNG {
            @Override
            Bitmap.CompressFormat getCompressFormat() {
                return Bitmap.CompressFormat.PNG;
            }

            @Override
            String getSuffix() {
                return ".png";
            }
        };

        abstract Bitmap.CompressFormat getCompressFormat();

        abstract String getSuffix();
    }

    public interface OnPictureCompressDone {
        void onPictureCompressDone(String path);
    }
}
