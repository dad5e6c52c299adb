/*
 * Drives one MediaRecorder recording on a legacy Camera through the states INITIAL, PREPARING,
 * RECORDING and RELEASED, reporting each change to an OnStateChangeListener. The constructor sets
 * sources, profile, video size and a five-minute limit. start moves to PREPARING on the camera
 * executor and launches RecorderStartTask, which creates the output file and prepares and starts
 * the recorder; on success the handle stores the file, enters RECORDING and starts
 * RecorderDurationUpdater ticks. A manual stop, a recorder error or the duration limit all go
 * through forceStop, which releases the recorder, so a handle records at most once.
 */
package com.jalriro.page.camera;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.jalriro.JalriroApp;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class VideoRecorderHandle {
    public static final String TAG = "VideoRecorderHandle";

    private static final String PREFIX = "localvideo-";
    private static final String SUFFIX = ".mp4";

    /**
     * 1000 * 60 * 5 = 300 000 ms, used both as the recorder limit and as the maximum passed to
     * onDuration.
     */
    private static final int MAX_DURATION_MS = 1000 * 60 * 5;

    public enum RecorderState { INITIAL, PREPARING, RECORDING, RELEASED };

    final OnStateChangeListener onchange;

    final MediaRecorder recorder;
    final Context context;
    final ExecutorService cameraExecutor;

    /**
     * Only ever moves forward through RecorderState; the guards in start, forceStop and release
     * test it.
     */
    RecorderState state;
    /**
     * Set in onStart before the state becomes RECORDING, so the stop callbacks, which require
     * RECORDING, always receive it.
     */
    File output_file = null;

    public VideoRecorderHandle(Context context, CameraHandle cameraHandle, Camera camera, Camera.Parameters params, ExecutorService camera_executor, OnStateChangeListener onchange) {
        this.context = context;
        this.onchange = onchange;

        this.state = RecorderState.INITIAL;
        this.cameraExecutor = camera_executor;
        Location location = cameraHandle.getLocation();

        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs both sources set before setProfile, which also sets the output
        // format and encoders.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOrientationHint(cameraHandle.getRotation());

        if (location != null) {
            recorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        }

        // If the recorder rejects the limit, the exception is swallowed and recording continues
        // without that limit.
        try {
            recorder.setMaxDuration(MAX_DURATION_MS);
        } catch (RuntimeException e) {
            // ignore.
        }

        recorder.setOnInfoListener((mr, what, extra) -> {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "INFO: " + what + " | " + extra);
            // Reaching the limit goes through forceStop and is reported as onMaxDurationReached
            // rather than onStop.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) triggerMaxDurationReached();
        });
        recorder.setOnErrorListener((mr, what, extra) -> {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "ERROR: " + what + " | " + extra);
            // Any recorder error stops and releases like a manual stop and reports onStop with the
            // file.
            triggerStop();
        });

        CamcorderProfile profile = getCamcorderProfile(cameraHandle.camera_id);
        Log.d(TAG, profile.toString() + ", audioBitRate: " + profile.audioBitRate + ", audioChannels: "  + profile.audioChannels
                + ", audioCodec: " + profile.audioCodec + ", audioSampleRate: " + profile.audioSampleRate + ", duration: " + profile.duration
                + ", fileFormat: " + profile.fileFormat + ", quality: " + profile.quality
                + ", videoBitRate: " + profile.videoBitRate
                + ", videoCodec: " + profile.videoCodec + ", videoFrameHeight: " + profile.videoFrameHeight
                + ", videoFrameWidth: " + profile.videoFrameWidth + ", videoFrameRate: " + profile.videoFrameRate);
        recorder.setProfile(profile);

        // Set after setProfile so this size replaces the profile's frame size.
        Camera.Size size = getVideoSize(params);
        recorder.setVideoSize(size.width, size.height);
    }

    public void start(Handler handler) {
        cameraExecutor.execute(() -> {
            // Makes start one-shot: a second call, or a call after release, does nothing.
            if (state != RecorderState.INITIAL) return;

            setState(RecorderState.PREPARING);

            new RecorderStartTask(context, recorder, new OnStartListener() {
                @Override
                public void onStartFailed() {
                    // A failed or cancelled start releases the recorder, moving PREPARING straight
                    // to RELEASED.
                    release();
                }

                @Override
                public void onStart(MediaRecorder recorder, File output_file) {
                    // The file is stored before the RECORDING state change so listeners and later
                    // stops see it.
                    VideoRecorderHandle.this.output_file = output_file;
                    setState(RecorderState.RECORDING);
                    // The updater posts itself on construction, so no reference needs to be kept.
                    new RecorderDurationUpdater(handler, VideoRecorderHandle.this);
                }
            }).execute();
        });
    }

    /**
     * Returns the file and calls onStop only when a recording was actually stopped; otherwise
     * returns null with no callback.
     */
    public File triggerStop() {
        if (forceStop()) {
            onchange.onStop(output_file);
            return output_file;
        }
        return null;
    }

    public boolean forceStop() {
        if (state != RecorderState.RECORDING) return false;
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded; it is only
        // logged, and the recorder is still released and true returned.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.i(TAG, "could not stop recording", e);
        }
        release();
        return true;
    }

    void release() {
        // Idempotent, so both the stop paths and a failed start can call it.
        if (state == RecorderState.RELEASED) return;
        recorder.release();
        setState(RecorderState.RELEASED);
    }

    void setState(RecorderState state) {
        this.state = state;
        onchange.onStateChanged(state);
    }

    private void triggerMaxDurationReached() {
        if (forceStop()) {
            onchange.onMaxDurationReached(output_file);
        }
    }

    private static CamcorderProfile getCamcorderProfile(int id) {
        int[] qualities = new int[] {
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_1080P,
        };

        // Tried in the order 480P, 720P, 1080P, so the lowest of these that the camera supports is
        // used; QUALITY_HIGH is used only if none exists.
        for (int quality : qualities) {
            if (CamcorderProfile.hasProfile(id, quality)) {
                return CamcorderProfile.get(id, quality);
            }
        }

        return CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH);
    }

    private static Camera.Size getVideoSize(Camera.Parameters params) {
        List<Camera.Size> available = params.getSupportedVideoSizes();

        if (available == null) {
            // no separate video sizes reported, fall back to preview sizes.
            available = params.getSupportedPreviewSizes();
        }

        Camera.Size preview_size = params.getPreviewSize();

        // Example: a 1280x720 preview gives aspect 1.778 and area 921 600.
        float preview_aspect = (float) preview_size.width / preview_size.height;
        float preview_area = (float) (preview_size.width * preview_size.height);
        float currentAspectDiff = Float.POSITIVE_INFINITY, currentAreaDiff = Float.POSITIVE_INFINITY;
        Camera.Size currentSize = null;

        for (Camera.Size size : available) {
            float aspect = (float) size.width / size.height;
            float area = (float) size.width*size.height;
            float aspectDiff = Math.abs(preview_aspect - aspect);
            float areaDiff = Math.abs(preview_area - area);

            // A size wins when its area is closer to the preview than the best so far and its
            // aspect is at most 0.05 worse than the best aspect so far; with a 1280x720 preview,
            // 1920x1080 (aspect diff 0, area diff 1 152 000) is taken, 1280x960 (aspect diff
            // 0.444) is skipped, and 1280x720 (both diffs 0) replaces it.
            if (areaDiff < currentAreaDiff && aspectDiff < currentAspectDiff+0.05) {
                currentSize = size;
                currentAspectDiff = aspectDiff;
                currentAreaDiff = areaDiff;
            }
        }

        Log.d(TAG, "preview: (" + preview_size.width + ", " + preview_size.height + "), " +
                "video: (" + currentSize.width + ", " + currentSize.height + ")");

        return currentSize;
    }

    public interface OnStateChangeListener {
        void onStateChanged(RecorderState state);
        void onDuration(long ms, long max_ms);
        void onStop(File file);
        void onMaxDurationReached(File file);
    }

    public static class RecorderDurationUpdater implements Runnable {
        /**
         * Milliseconds between duration ticks.
         */
        private static final int INTERVAL = 500;

        Handler handler;
        VideoRecorderHandle video_handle;
        long start_ms;

        public RecorderDurationUpdater(Handler handler, VideoRecorderHandle video_handle) {
            this.handler = handler;
            this.video_handle = video_handle;
            // Start time is taken when the updater is created, right after the state turns
            // RECORDING.
            this.start_ms = Calendar.getInstance().getTimeInMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            long duration = Calendar.getInstance().getTimeInMillis() - start_ms;
            video_handle.onchange.onDuration(duration, MAX_DURATION_MS);
            // Once the state leaves RECORDING, one last tick is reported and no more are posted.
            if (video_handle.state == RecorderState.RECORDING) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    }

    public interface OnStartListener {
        void onStart(MediaRecorder recorder, File file);
        void onStartFailed();
    }

    public static class RecorderStartTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        MediaRecorder recorder;
        OnStartListener listener;
        File output = null;

        public RecorderStartTask(Context context, MediaRecorder recorder, OnStartListener listener) {
            this.context = context;
            this.recorder = recorder;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Output goes to a unique localvideo-<random>.mp4 in the app files directory; the
                // path must be set before prepare, and prepare must come before start.
                this.output = File.createTempFile(PREFIX, SUFFIX, context.getFilesDir());
                recorder.setOutputFile(output.getPath());
                recorder.prepare();
                recorder.start();
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG, "unable to prepare recorder", e);
            } catch (IOException e) {
                Log.e(TAG, "unable to prepare recorder", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Runs on the main thread after doInBackground finishes.
            if (ok) {
                listener.onStart(recorder, output);
            } else {
                listener.onStartFailed();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task counts as a failed start, so the handle releases the recorder.
            listener.onStartFailed();
        }
    }
}
