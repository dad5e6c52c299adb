/*
 * Copies the video file named by the first parameter into a Jalriro folder under the public DCIM
 * directory, then has the media scanner index the copy and passes the resulting URI to
 * OnVideoSaveDone. The scanner connection is opened in the constructor and connects independently
 * of the copy. onPostExecute and onMediaScannerConnected therefore each check whether the other
 * event has already happened, and actuallyScan starts the scan once for whichever comes second. A
 * failed copy disconnects the scanner and reports null.
 */
package com.jalriro.page.video;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 1. Copy Asset to new directory (and rename it!)
 * 2. Add it to the Media Gallery App
 */
public class VideoSaveTask extends AsyncTask<String, Void, String> implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mediaScannerConnection;
    private OnVideoSaveDone callback;

    /**
     * This is non-null only after a successful copy, which is how onMediaScannerConnected knows
     * the copy has finished.
     */
    private String result = null;
    private boolean scanStarted = false;
    private boolean copyFailed = false;

    public VideoSaveTask(Context context, OnVideoSaveDone callback) {
        this.callback = callback;
        this.mediaScannerConnection = new MediaScannerConnection(context, this);
        mediaScannerConnection.connect();
    }

    @Override
    protected String doInBackground(String... params) {

        String origVideoFile = params[0];
        String destFolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Jalriro";
        File dir = new File(destFolder);
        dir.mkdir();

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so after adding one, values below 9 get a leading zero;
        // for example, MONTH 2 becomes "03". The current time in milliseconds follows the
        // underscore.
        String destFile = destFolder + "/" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "0" : "") +
                (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + "_" + calendar.getTimeInMillis() + ".mp4";

        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(origVideoFile));
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile, false))) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // result is set only when the copy succeeded.
        result = destFile;

        return result;
    }

    @Override
    protected void onPostExecute(String newPath) {
        if (newPath == null) {
            // This flag lets a scanner connection that arrives later disconnect instead of waiting
            // for a copy that will never come.
            copyFailed = true;
            if (mediaScannerConnection.isConnected()) {
                mediaScannerConnection.disconnect();
            }
            callback.onVideoSaveDone(null);
            return;
        }
        if (mediaScannerConnection.isConnected()) {
            actuallyScan();
        }
    }

    // --- MediaScannerConnectionClient ---- //

    @Override
    public void onMediaScannerConnected() {
        if (result != null) {
            actuallyScan();
        } else if (copyFailed) {
            mediaScannerConnection.disconnect();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mediaScannerConnection.disconnect();
        callback.onVideoSaveDone(uri);
    }

    private synchronized void actuallyScan() {
        // The flag stops a second scan when both callbacks find the copy done and the scanner
        // connected.
        if (scanStarted) {
            return;
        }
        scanStarted = true;
        mediaScannerConnection.scanFile(result, null);
    }

    public interface OnVideoSaveDone {
        void onVideoSaveDone(Uri videoUri);
    }

}
