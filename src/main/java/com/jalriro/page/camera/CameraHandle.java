package com.jalriro.page.camera;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.jalriro.JalriroApp;
import com.jalriro.util.JalriroError;
import com.google.firebase.perf.metrics.Trace;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CameraHandle {

    private static final String TAG = "CameraHandle";

    private final Camera camera;
    private CameraState state;

    public final Camera.CameraInfo info;
    public final int camera_id;

    private Location location = null;

    // The SurfaceHolder that is given to us when we display the cameras preview.
    // It's ok if this is null, it just means we don't have a preview going.
    private SurfaceHolder holder;

    // We need to serialize calls to the camera
    private ExecutorService cameraExecutor;

    // A member variable used to track how many times the camera capture button is pushed and camera.takePicture() doesn't change the state from "TAKING_PICTURE"
    private int captureButtonHitWhileTakingPicture = 0;

    private int cameraAngle;
    private Camera.Size previewSize;

    public interface TakePictureErrorHandler {
        // This handler is called when the state is not valid for the takePicture action
        void onBadState(CameraState state);

        // This handler is called when the the camera preview surface holder is null
        void onNoSurface();

        // This handler is called on any RuntimeException that may be thrown when running takePicture
        void onRuntimeException(RuntimeException e);
    }

    public abstract static class SimpleTakePictureErrorHandler implements TakePictureErrorHandler {
        // no-op
        @Override public void onBadState(CameraState state) { }
        @Override public void onNoSurface() { }
        @Override public void onRuntimeException(RuntimeException e) { }
    }

    public enum CameraState {
        OPEN, CLOSED, PREVIEWING, TAKING_PICTURE, RECORDING_VIDEO
    }

    public CameraHandle(final Camera camera, Camera.CameraInfo info, int id) {
        this.camera = camera;
        this.info   = info;
        this.camera_id = id;
        this.holder = null;

        state = CameraState.OPEN;

        cameraExecutor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor threadPoolExecutor) {
                        // Report rejected tasks as a non-fatal error instead of throwing
                        JalriroError.nonfatal(TAG, String.format(
                                Locale.US,
                                "`cameraExecutor` thread rejected. active count: %d, queue size: %d, pool sizse: %d",
                                threadPoolExecutor.getActiveCount(),
                                threadPoolExecutor.getQueue().size(),
                                threadPoolExecutor.getPoolSize()), null);
                    }
                }
        );
        cameraExecutor.execute(() -> {
            camera.setErrorCallback((error, c) -> {
                JalriroError.nonfatal(TAG, "error on camera api", new CameraException(error));
                release(null);
            });
        });
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Camera State = " + state.toString());
    }
    private void setState(CameraState state) {
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format("Camera State changed: %s -> %s", this.state.toString(), state.toString()));
        this.state = state;
    }

    public CameraState getState() {
        return state;
    }

    public void focus() {
        if (cameraExecutor.isShutdown()) {
            return;
        }
        cameraExecutor.execute(() -> {
            // We can be told to focus before we have a holder.
            // In this case the preview will not be visible. Return an error.
            if (holder == null) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, new NullSurfaceHolderException());
                return;
            }

            // Make sure we've not already been told to take a picture
            // and we've not been released
            if (state == CameraState.PREVIEWING) {
                Camera.Parameters parameters = null;
                String currFocusMode = null;
                try {
                    parameters = camera.getParameters();
                    currFocusMode = parameters.getFocusMode();
                    JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "switching to auto focus");
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(parameters);

                    final String finalCurrFocusMode = currFocusMode;
                    camera.autoFocus((success, _camera) -> {
                        // We've been closed in the meantime
                        if (state == CameraState.CLOSED) {
                            return;
                        }

                        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format("Changing focus: %s -> %s", success, finalCurrFocusMode));
                        _camera.cancelAutoFocus();

                        Camera.Parameters parms = _camera.getParameters();
                        parms.setFocusMode(finalCurrFocusMode);
                        try {
                            _camera.setParameters(parms);
                        } catch (RuntimeException e) {
                            JalriroError.nonfatal(TAG, "Could not set focus mode", e);
                        }
                    });
                } catch (RuntimeException e) {
                    JalriroError.nonfatal(TAG, "autofocus failure", e);

                    // attempt to recover focus mode
                    if (parameters != null && currFocusMode != null) {
                        parameters.setFocusMode(currFocusMode);
                    }
                    try {
                        camera.setParameters(parameters);
                    } catch (RuntimeException e1) {
                        JalriroError.nonfatal(TAG, "Could not set autofocus camera param", e1);
                    }
                }
            } else {
                logInvalidState(state, CameraState.PREVIEWING);
            }
        });
    }

    public void takePicture(
            final CameraPictureTask.PictureSavedCallback callback,
            final TakePictureErrorHandler handler,
            final Context context,
            final boolean useDigitalCrop,
            final boolean isVdomCamera
    ) {
        if (cameraExecutor.isShutdown()) {
            return;
        }

        final Handler mainHandler = new Handler();
        cameraExecutor.execute(() -> {
            // We can be told to take a picture before we have a holder to give it to.
            // In this case the preview will not be visible. Return an error.
            if (holder == null) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, new NullSurfaceHolderException());
                mainHandler.post(() -> handler.onNoSurface());
                return;
            }

            // Make sure we've not already been told to take a picture
            // and we've not been released
            if (state == CameraState.PREVIEWING) {
                captureButtonHitWhileTakingPicture = 0;
                setState(CameraState.TAKING_PICTURE);

                try {
                    JalriroApp.Singleton app = JalriroApp.getSingleton();
                    Trace trace = app.getTelemetry().createTrace("CameraHandle Taking Picture");
                    String userType = app.getNativeSettings().isPolygonUser() ? "yes" : "no";
                    trace.putAttribute("is_polygon_user", userType);
                    trace.putAttribute("is_VDOM_camera", isVdomCamera ? "yes" : "no");
                    trace.start();
                    camera.takePicture(null, null, (_data, _camera) -> {
                        trace.stop();

                        new CameraPictureTask(
                                callback,
                                context,
                                useDigitalCrop,
                                0,
                                false,
                                getLocation(),
                                false
                        ).execute(_data);
                    });
                } catch (RuntimeException e) {
                    JalriroError.nonfatal(TAG, "takePicture failure", e);
                    setState(CameraState.PREVIEWING);
                    mainHandler.post(() -> handler.onRuntimeException(e));
                }
            } else if (state != CameraState.TAKING_PICTURE) {
                logInvalidState(state, CameraState.PREVIEWING);
                mainHandler.post(() -> handler.onBadState(state));
            } else {
                captureButtonHitWhileTakingPicture += 1;
                if (captureButtonHitWhileTakingPicture >= 3) {
                    JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Camera capture button hit while TAKING_PICTURE for more than " + captureButtonHitWhileTakingPicture + " times");
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception("Camera capture button hit while TAKING_PICTURE for more than 2 times"));
                }
            }
        });
    }

    public VideoRecorderHandle recordVideo(
            final Context context,
            final VideoRecorderHandle.OnStateChangeListener onStateChangeListener
    ) {
        if (cameraExecutor.isShutdown()) {
            return null;
        }
        if (state == CameraState.OPEN) {
            startPreview();
        }

        Future<VideoRecorderHandle> future = cameraExecutor.submit(() -> {
            if (state != CameraState.PREVIEWING) {
                logInvalidState(state, CameraState.PREVIEWING);
                return null;
            }

            Camera.Parameters parameters;
            try {
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                JalriroError.nonfatal(TAG, "could not start recording video", e);
                return null;
            }
            try {
                camera.unlock();
            } catch (RuntimeException e) {
                JalriroError.nonfatal(TAG, "could not unlock camera for recording video", e);
                return null;
            }
            setState(CameraState.RECORDING_VIDEO);
            return new VideoRecorderHandle(context, this, camera, parameters, cameraExecutor, new VideoRecorderHandle.OnStateChangeListener() {
                @Override
                public void onStateChanged(VideoRecorderHandle.RecorderState recorderState) {
                    if (state == CameraState.RECORDING_VIDEO && recorderState == VideoRecorderHandle.RecorderState.RELEASED) {
                        try {
                            camera.lock();
                            setState(CameraState.PREVIEWING);
                        } catch (RuntimeException e) {
                            JalriroError.nonfatal(TAG, "could not lock camera on video capture release", e);
                        }
                    }
                    onStateChangeListener.onStateChanged(recorderState);
                }

                @Override
                public void onDuration(long duration, long maxDurationInMs) {
                    onStateChangeListener.onDuration(duration, maxDurationInMs);
                }

                @Override
                public void onStop(File sourceVideoFile) {
                    onStateChangeListener.onStop(sourceVideoFile);
                }

                @Override
                public void onMaxDurationReached(File sourceVideoFile) {
                    onStateChangeListener.onMaxDurationReached(sourceVideoFile);
                }
            });
        });
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            JalriroError.nonfatal(TAG, "Exception during camera executor", e);
        }
        return null;
    }

    public void startPreview() {
        if (cameraExecutor.isShutdown()) {
            return;
        }
        cameraExecutor.execute(() -> {
            final Trace trace = JalriroApp.getSingleton().getTelemetry().createTrace("CameraHandle: startPreview");
            trace.start();
            if (state == CameraState.OPEN || state == CameraState.TAKING_PICTURE) {
                try {
                    if (holder != null) {
                        try {
                            camera.setPreviewDisplay(holder);
                        } catch (IOException e) {
                            JalriroError.nonfatal(TAG, "error setting preview display", e);
                        }
                    }
                    camera.startPreview();
                    trace.putAttribute("Errored", "no");
                    trace.stop();
                    setState(CameraState.PREVIEWING);
                } catch (RuntimeException e) {
                    trace.putAttribute("Errored", "yes");
                    trace.stop();
                    JalriroError.nonfatal(TAG, "RuntimeException while setting preview", e);
                }
            } else {
                logInvalidState(state, CameraState.OPEN, CameraState.TAKING_PICTURE);
            }
        });
    }

    public void stopPreview() {
        if (cameraExecutor.isShutdown()) {
            return;
        }
        cameraExecutor.execute(() -> {
            if (state == CameraState.PREVIEWING) {
                final Trace trace = JalriroApp.getSingleton().getTelemetry().createTrace("CameraHandle: stopPreview()");
                trace.start();
                try {
                    camera.stopPreview();
                    trace.putAttribute("Preview stop error", "no");
                } catch (RuntimeException e) {
                    // We still update our state, even if we were not able to actually
                    // stop the preview. Otherwise we will not be able to restart the
                    // preview later.
                    trace.putAttribute("Preview stop error", "yes");
                    JalriroError.nonfatal(TAG, "RuntimeException while stopping preview", e);
                }
                trace.stop();
                setState(CameraState.OPEN);
            } else {
                logInvalidState(state, CameraState.PREVIEWING);
            }
        });
    }

    public void release(final Runnable runnable) {
        // If it's already shutdown, only the callback needs to run
        if (cameraExecutor.isShutdown()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        final Handler handler = new Handler();
        cameraExecutor.execute(() -> {
            final Trace trace = JalriroApp.getSingleton().getTelemetry().createTrace("CameraHandle: release()");
            trace.start();
            try {
                camera.release();
            } catch (RuntimeException e) {
                JalriroError.nonfatal(TAG, "RuntimeException while releasing camera", e);
            }
            trace.stop();

            setState(CameraState.CLOSED);
            cameraExecutor.shutdown();

            if (runnable != null) {
                handler.post(runnable);
            }
        });
    }

    public Camera.Parameters getParameters() {
        if (state == CameraState.CLOSED || state == CameraState.RECORDING_VIDEO) {
            logInvalidState(state, CameraState.OPEN, CameraState.PREVIEWING, CameraState.TAKING_PICTURE);
            return null;
        }

        Future<Camera.Parameters> future = cameraExecutor.submit(() -> {
            try {
                return camera.getParameters();
            } catch (RuntimeException e) {
                JalriroError.nonfatal(TAG, "RuntimeException while getting parameters", e);
                return null;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            JalriroError.nonfatal(TAG, "Error while getting camera parameters", e);
            return null;
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public void setParameters(final Camera.Parameters parameters) {
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "In setParameters, Camera State = " + state.toString());
        // If it's already shutdown, then we don't need to do anything
        if (cameraExecutor.isShutdown()) {
            return;
        }

        cameraExecutor.execute(() -> {
            if (state == CameraState.CLOSED || state == CameraState.RECORDING_VIDEO) {
                logInvalidState(state, CameraState.OPEN, CameraState.PREVIEWING, CameraState.TAKING_PICTURE);
                return;
            }

            try {
                camera.setParameters(parameters);
                previewSize = parameters.getPreviewSize();
            } catch (RuntimeException e) {
                JalriroError.nonfatal(TAG, "RuntimeException while setting parameters", e);
            }
        });
    }

    public void setLocation(Location loc) {
        location = loc;
    }

    public Location getLocation() {
        return location;
    }

    public void setDisplayOrientation(int orientation) {
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Setting Display Orientation: " + orientation + ", Camera State = " + state.toString());
        try {
            camera.setDisplayOrientation(orientation);
        } catch (RuntimeException e) {
            JalriroError.nonfatal(TAG, "RuntimeException while setting display orientation", e);
        }
    }

    public void setPreviewDisplay(SurfaceHolder holderParam) {
        // This can be a no-op if we've already got this exact surface holder
        if (this.holder == holderParam) {
            return;
        }

        if (this.holder != null) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, new NullSurfaceHolderException());
            return;
        }

        this.holder = holderParam;
    }

    public int getDisplayOrientation(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int orientation = 0;
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }

        // api.setDisplayOrientation documentation:
        // "This does not affect the order of byte array passed in onPreviewFrame(byte[], Camera),
        //  JPEG pictures, or recorded videos."
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((info.orientation + orientation) % 360)) % 360;
        } else {
            return (info.orientation - orientation + 360) % 360;
        }
    }

    /**
     * Returns a width-height pair that is either width and height or height and
     * width, based on the current device orientation.
     */
    public Pair<Integer, Integer> correctOrientation(Context context, int width, int height) {
        int orientation = getDisplayOrientation(context);
        if (orientation == 0 || orientation == 180) {
            return new Pair<Integer, Integer>(width, height);
        } else {
            return new Pair<Integer, Integer>(height, width);
        }
    }

    public void setResultOrientation(int orientation) {
        int angle = getCameraAngle(orientation);
        cameraAngle = angle;
        rotateCameraToAngle(angle);
    }

    /*
     * A negative angle is fine when providing it as the api.setRotation(int rotation) value.
     * So all the methods here have the potential to return a negative angle,
     * unless they know for sure that it will be strictly positive.
     */
    private int getCameraAngle(int orientation) {
        return applyCameraOffset(findTargetAngleAssumingNaturalAlignment(orientation));
    }

    /*
     * Camera.Parameters.setRotation(angle):
     * Sets the clockwise rotation angle in degrees relative to the orientation of the camera.
     * This affects the pictures returned from JPEG PictureCallbacks. The camera driver may set
     * orientation in the EXIF header without rotating the picture. Or the driver may rotate the
     * picture and the EXIF thumbnail. If the Jpeg PictureCallback returns a non-null array,
     * an application should rotate the picture and its thumbnail if necessary before saving
     * or displaying it.
     */
    private int applyCameraOffset(int angle) {
        return ensurePositiveAngle(angle + info.orientation);
    }

    /*
     * Assuming the phone is rotated by that angle,
     * returns the angle by which the content must be rotated to become displayed naturally
     * (assuming that the phone won't be rotated anymore).
     */
    private int findTargetAngleAssumingNaturalAlignment(int angle) {
        return (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) && angle % 180 != 0
                ? angle + 180
                : angle;
    }

    private int ensurePositiveAngle(int angle) {
        return (angle + 360) % 360;
    }

    private void rotateCameraToAngle(int angle) {
        Camera.Parameters cameraParams = getParameters();
        if (cameraParams != null) {
            cameraParams.setRotation(angle);
            setParameters(cameraParams);
        }
    }

    public int getRotation() {
        return cameraAngle;
    }

    /**
     * Attempts to set the Camera API's focus mode to the first value from focusModes that is present in the camera's
     * list of supported focus modes.
     */
    public static void setFocusModeParameter(Camera.Parameters cameraParameters, String... focusModes) {
        List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
        if (supportedFocusModes == null) {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Camera has no supported focus modes");
            return;
        }
        for (String focusMode : focusModes) {
            if (supportedFocusModes.contains(focusMode)) {
                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Setting camera's focus mode to " + focusMode);
                cameraParameters.setFocusMode(focusMode);
                return;
            }
        }
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Focus modes " + String.join(", ", focusModes) + " not supported");
    }

    public static void setHiddenParameter(Camera.Parameters params, String valuesKey, String key, String value) {
        if (params.get(key) == null) {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "No camera parameter exists for key " + key);
            return;
        }
        String supportedValues = params.get(valuesKey);
        if (supportedValues == null) {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Camera parameter cannot have any value set for key " + key);
            return;
        }
        for (String token : supportedValues.split(",")) {
            if (token.equals(value)) {
                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format("Setting camera parameter value for key %s: %s", key, value));
                params.set(key, value);
                return;
            }
        }
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format("Camera parameter for key %s does not accept value %s", key, value));
    }

    private void logInvalidState(CameraState state, CameraState... desiredState) {
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format("InvalidState: Expected different camera state(s): %s - current: %s", Arrays.asList(desiredState), state));
    }

    private static class NullSurfaceHolderException extends Exception {
        public NullSurfaceHolderException() { }

        @Override
        public String getMessage() {
            return "NullSurfaceHolderException: Camera Preview Surface Holder is null";
        }
    }

    private static class CameraException extends Exception {
        private final int errorCode;

        public CameraException(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public String getMessage() {
            return "CameraException: Camera failed with error code: " + this.errorCode;
        }
    }
}
