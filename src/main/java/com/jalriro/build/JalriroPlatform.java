package com.jalriro.build;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;

import com.jalriro.JalriroApp;

/**
 * Platform checks shared by pages: editor actions, camera preview sizes and recording support.
 */
public class JalriroPlatform {

    /**
     * True for the expected IME action, and for the Enter key of a hardware keyboard, which
     * arrives as a key-down event instead of an action id.
     */
    public static boolean matchEditorAction(KeyEvent event, int actionId, int expectedAction) {
        if (actionId == expectedAction) {
            return true;
        }
        return event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    /**
     * Preview sizes to leave out of the camera preview choice: sizes without area.
     */
    public static boolean skipCameraPreview(Camera.Size size) {
        return size.width <= 0 || size.height <= 0;
    }

    public static boolean supportsVideoRecording() {
        return hasFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean supportsAudioRecording() {
        return hasFeature(PackageManager.FEATURE_MICROPHONE);
    }

    private static boolean hasFeature(String feature) {
        return JalriroApp.getSingleton().getAppContext().getPackageManager().hasSystemFeature(feature);
    }
}
