/*
 * Opens a camera off the main thread and reports the outcome through OnCameraOpened.
 * doInBackground tries cameras with the preferred facing first, then falls back to the first
 * camera id that opens, and wraps the opened camera in a CameraHandle. The noCameras flag, set
 * during the background search, is read in onPostExecute to choose between onNoCameras and
 * onCameraOpened. If the task is cancelled, any handle it opened is released instead of delivered.
 */
package com.jalriro.page.camera;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.jalriro.JalriroApp;
import com.jalriro.util.JalriroError;

import java.util.Locale;

/**
 * This is an asynchronous task meant to load a camera.
 */
public class CameraOpenTask extends AsyncTask<Void, Void, CameraHandle> {

    public interface OnCameraOpened {
        void onCameraOpened(CameraHandle cameraHandle);
        void onNoCameras();
        void onCameraBusy();
    }

    private static final String TAG = "CameraOpenTask";

    /** Preferred camera facing, or null if we have no preference */
    private Integer preference;

    /** Result callback */
    private OnCameraOpened callback;

    /** Set when the device reports no cameras at all */
    private boolean noCameras;

    public CameraOpenTask(Integer preference, OnCameraOpened callback) {
        this.preference = preference;
        this.callback   = callback;
    }

    @Override
    protected CameraHandle doInBackground(Void... params) {
        return openACamera(preference);
    }

    private CameraHandle openACamera(Integer preference) {
        Camera camera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Stays -1 only when no open was attempted; otherwise it holds the id last tried, which is
        // the opened one because both loops stop on success.
        int camera_id = -1;
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            JalriroError.nonfatal(TAG, "Device has no camera", new Exception("Device does not have a camera"));
            noCameras = true;
            return null;
        }

        // Look for the first camera with the preferred facing; if none can be
        // opened, fall back to the first camera that opens.
        if (preference != null) {
            for (int id = 0; id < numCameras; id++) {
                // Getting the camera info may throw, so catch any runtime
                // exceptions and keep going.
                try {
                    Camera.getCameraInfo(id, info);
                } catch (RuntimeException ex) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, String.format(Locale.getDefault(), "Fail to get camera info for camera %d. (numCameras=%d)", id, numCameras), ex);
                    continue;
                }

                // Only the first camera with the preferred facing is tried: the loop breaks
                // whether or not it opened, and on failure the fallback loop below scans every id
                // again, including this one.
                if (info.facing == preference) {
                    camera = openCamera(id);
                    camera_id = id;
                    if (camera == null) {
                        JalriroError.nonfatal(TAG, "Couldn't load preferred camera", new Exception("Could not load preferred camera"));
                    }
                    break;
                }
            }
        }

        if (camera == null) {
            for (int id = 0; id < numCameras; id++) {
                try {
                    // info is shared across iterations, so after a successful open it describes
                    // the camera actually opened, which CameraHandle relies on for facing and
                    // orientation.
                    Camera.getCameraInfo(id, info);
                } catch (RuntimeException ex) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, String.format(Locale.getDefault(), "Fail to get camera info for camera %d. (numCameras=%d)", id, numCameras), ex);
                    continue;
                }

                camera = openCamera(id);
                camera_id = id;
                if (camera != null) {
                    break;
                }
            }
        }

        if (camera != null) {
            return new CameraHandle(camera, info, camera_id);
        } else {
            JalriroError.nonfatal(TAG, "Couldn't load any camera", new Exception("Couldn't load any camera"));
            // This runs on the background thread; afterwards onPostExecute still calls
            // onCameraOpened with null, since noCameras is false here.
            callback.onCameraBusy();
        }
        return null;
    }

    private static Camera openCamera(Integer id) {
        Camera camera = null;
        try {
            // Callers here always pass a boxed id; a failed open is logged and yields null.
            camera = id == null ? Camera.open() : Camera.open(id);
        } catch (RuntimeException e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
        }
        return camera;
    }

    @Override
    protected void onPostExecute(CameraHandle cameraHandle) {
        if (noCameras) {
            callback.onNoCameras();
            return;
        }
        callback.onCameraOpened(cameraHandle);
    }

    /**
     * AsyncTask calls this instead of onPostExecute once cancelled, so no callback fires;
     * release(null) closes the camera with no follow-up action.
     */
    @Override
    protected void onCancelled(CameraHandle cameraHandle) {
        // Make sure the camera is released, if we got it
        if (cameraHandle != null) {
            cameraHandle.release(null);
        }
    }
}
