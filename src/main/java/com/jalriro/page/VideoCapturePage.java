/*
 * Runs a video-capture screen: the outer page owns one fragment that shows a camera preview,
 * records video from the snap button, toggles the torch, flips between front and back cameras, and
 * lets the user pick videos from the device gallery. The fragment reports user actions and results
 * back through parent.trigger with event names such as "recording", "video-taken" and
 * "native-back". Camera opening is asynchronous through CameraOpenTask and only happens once
 * askPermission has set acceptedPermissions; onResume opens the camera, onPause releases it, and
 * openCamera always releases before opening. An OrientationManager feeds device orientation both
 * to the camera handle and to a UiOrientation that rearranges the flash, flip and snap buttons.
 */
package com.jalriro.page;

import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.camera.CameraHandle;
import com.jalriro.page.camera.CameraMode;
import com.jalriro.page.camera.CameraOpenTask;
import com.jalriro.page.camera.FlashMode;
import com.jalriro.page.camera.VideoRecorderHandle;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.video.VideoExternalTask;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnImageButton;
import com.jalriro.ui.EnSurfaceView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.GalleryCompat;
import com.jalriro.util.GalleryMediaType;
import com.jalriro.util.LocationClient;
import com.jalriro.util.OrientationManager;
import com.jalriro.util.PermissionsCompat;
import com.jalriro.util.UiOrientation;
import com.jalriro.util.viewholder.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCapturePage extends BasePage {

    /**
     * Taken from EventLoop when the page is constructed; used here to request permissions, as the
     * context for the location client, and by the busy-camera dialog to reach the fragment
     * manager.
     */
    private Jalriro activity = EventLoop.getActivity();

    /**
     * Shown when the recorder cannot be created; pressing OK calls onBackPressed on the host
     * activity, so the user leaves the capture screen rather than retrying.
     */
    public static class RecordingErrorDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Captured once when the dialog is built, so the OK lambda uses the activity that was
            // attached at that moment.
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(R.string.error_video_save_title)
                    .setMessage(R.string.error_video_save_message)
                    .setPositiveButton(R.string.action_okay, (dialog, id) -> activity.onBackPressed());
            return builder.create();
        }
    }

    /**
     * Shown from onCameraBusy when the camera cannot be opened because it is in use; like the
     * recording error, its OK button backs out of the screen.
     */
    public static class BusyCameraDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(R.string.camera_error)
                    .setMessage(R.string.camera_busy_error_message)
                    .setPositiveButton(R.string.action_okay, (dialog, id) -> activity.onBackPressed());
            return builder.create();
        }
    }

    /**
     * Holds all view references and camera state for the page; view fields are nulled in
     * onDestroyView and the camera is released in onPause, so every callback that may arrive later
     * checks its fields for null first.
     */
    public static class VideoCaptureFragment extends BaseFragment {

        private static final String TAG = "VideoCaptureFragment";

        /**
         * The screen stays in portrait; the apparent rotation of the buttons is handled by
         * UiOrientation, not by the activity rotating.
         */
        @Override
        public int getOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        /**
         * Set by the VideoCapturePage constructor; every event the fragment raises goes through
         * it, so it must be set before any view is created.
         */
        VideoCapturePage parent;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new manager is created for each view; it is enabled in onResume, disabled in
            // onPause and dropped in onDestroyView.
            orientationManager = new OrientationManager(inflater.getContext(), List.of(orientationChangeListener));
            View root = inflater.inflate(R.layout.page_video_capture, container, false);

            this.surface = root.findViewById(R.id.page_video_capture_preview);
            // The preview starts hidden and is shown 400 ms later; the null check matters because
            // onDestroyView nulls surface if the view is torn down before the delay runs.
            this.surface.setVisibility(View.GONE);
            this.surface.postDelayed(() -> {
                if (this.surface != null) {
                    this.surface.setVisibility(View.VISIBLE);
                }
            }, 400);

            // intercept touches on the button(s) below the surface view
            // so that it prevents touches from going to the surface view
            root.findViewById(R.id.page_video_capture_button_background)
                .setOnClickListener(v -> {
                });

            back = root.findViewById(R.id.page_video_capture_back);
            back.setOnClickListener(v -> onBack());

            EnButton gallery_button_view = root.findViewById(R.id.page_video_capture_gallery_button);
            // The click raises "gallery" only when no recording is running; the button is also
            // hidden while recording by the recorder state listener below.
            gallery.setView(gallery_button_view).setOnClickListener(v -> {
                // gallery button is disabled during recording
                if (camera_handle == null || camera_handle.getState() != CameraHandle.CameraState.RECORDING_VIDEO) {
                    parent.trigger("gallery");
                }
            });

            EnButton switch_mode_view = root.findViewById(R.id.page_video_capture_switch_mode_button);
            // mutate() gives this button its own drawable copy, so the white color filter does not
            // tint other users of the same resource.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vdom_general_notes_take_photo, getContext().getTheme()).mutate();
            drawable.setColorFilter(getResources().getColor(R.color.enWhite), PorterDuff.Mode.SRC_ATOP);
            switch_mode_view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            switch_mode_view.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.skipSmall));

            switch_mode_button.setView(switch_mode_view).setOnClickListener(v -> {
                // switch mode button is disabled during recording
                if (camera_handle == null || camera_handle.getState() != CameraHandle.CameraState.RECORDING_VIDEO) {
                    parent.trigger("native-switch");
                }
            });

            indicator_duration = root.findViewById(R.id.page_video_capture_indicator_duration);
            indicator_circle = root.findViewById(R.id.page_video_capture_indicator_circle);

            snap = root.findViewById(R.id.page_video_capture_snap);
            // The snap button toggles: with no recorder_handle it starts a new recording,
            // otherwise it asks the running recorder to stop, and onStop later clears the handle.
            snap.setOnClickListener(v -> {
                if (camera_handle == null || snap == null) {
                    return;
                }

                if (recorder_handle == null) {
                    // currentLocation is only filled in once a location permission was granted and
                    // the LocationClient has reported a fix; until then null is passed.
                    camera_handle.setLocation(currentLocation);
                    recorder_handle = camera_handle.recordVideo(getActivity(), new VideoRecorderHandle.OnStateChangeListener() {

                        @Override
                        public void onStateChanged(VideoRecorderHandle.RecorderState state) {
                            // The views may already have been nulled by onDestroyView when the
                            // recorder reports a state change, so the update is skipped in that
                            // case.
                            if (snap == null || indicator_circle == null || indicator_duration == null) {
                                return;
                            }
                            if (state == VideoRecorderHandle.RecorderState.RECORDING) {
                                // start recording
                                root.setKeepScreenOn(true);
                                parent.trigger("recording");
                                snap.setImageResource(R.drawable.camera_video_stop);
                                AlphaAnimation animation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
                                animation.setDuration(BLINK_DURATION); //1 second duration for each animation cycle
                                animation.setRepeatCount(Animation.INFINITE); //repeating indefinitely
                                animation.setRepeatMode(AlphaAnimation.REVERSE); //animation will start from end point once ended.
                                // Any animation left on the indicator is cleared before the new
                                // blinking one is attached.
                                indicator_circle.clearAnimation();
                                indicator_circle.setAnimation(animation);

                                // Gallery and mode-switch buttons are hidden during recording; the
                                // stop branch restores them from the allowGallery and switchable
                                // flags rather than making them simply visible.
                                gallery_button_view.setVisibility(View.GONE);
                                indicator_circle.setVisibility(View.VISIBLE);
                                indicator_duration.setVisibility(View.VISIBLE);
                                switch_mode_view.setVisibility(View.GONE);
                            } else {
                                // stop recording
                                snap.setImageResource(R.drawable.camera_video_record);
                                indicator_circle.clearAnimation();
                                indicator_circle.setVisibility(View.GONE);
                                indicator_duration.setVisibility(View.GONE);
                                gallery_button_view.setVisibility(allowGallery ? View.VISIBLE : View.GONE);
                                switch_mode_view.setVisibility(switchable ? View.VISIBLE : View.GONE);
                            }
                        }

                        @Override
                        public void onDuration(long ms, long max) {
                            // display duration
                            if (indicator_duration == null) return;
                            // Both values are rounded to whole seconds before splitting into
                            // minutes; for example max = 90000 ms gives 90 s, shown as 1:30, and
                            // ms = 65400 rounds to 65 s, shown as 1:05, giving "1:05 / 1:30". A
                            // value of 59600 ms rounds up to 60 s and shows 1:00.
                            int secondsMax = Math.round(max / 1000f);
                            int minsMax = secondsMax / 60;
                            secondsMax %= 60;
                            int seconds = Math.round(ms / 1000f);
                            int mins = seconds / 60;
                            seconds %= 60;
                            indicator_duration.setText(String.format(Locale.US, "%d:%02d / %d:%02d", mins, seconds, minsMax, secondsMax));
                        }

                        @Override
                        public void onStop(final File video_file) {
                            // Clearing the handle is what lets the next snap press start a fresh
                            // recording instead of calling triggerStop.
                            recorder_handle = null;
                            root.setKeepScreenOn(false);

                            // A null file is only logged; no event is raised to the page in that
                            // case.
                            if (video_file != null) { // check video file
                                parent.trigger("video-taken", Uri.fromFile(video_file).toString());
                            } else {
                                Log.e(TAG, "got null recording");
                            }
                        }

                        @Override
                        public void onMaxDurationReached(File file) {
                            // Hitting the maximum duration is treated exactly like a normal stop,
                            // so the file is still reported as "video-taken".
                            onStop(file);
                        }
                    });

                    // A null handle means the recorder could not be created; the camera is
                    // released and the error dialog is shown, whose OK button leaves the screen.
                    if (recorder_handle == null) {
                        releaseCamera(null);
                        onRecordingError();
                    } else {
                        // The recorder is given the Handler of the indicator view's thread for its
                        // callbacks.
                        recorder_handle.start(indicator_circle.getHandler());
                    }
                } else {
                    // A recording is already under way, so this press requests a stop; the handle
                    // stays set until onStop clears it.
                    recorder_handle.triggerStop();
                }

            });

            flash = root.findViewById(R.id.page_video_capture_flash);
            // Flash cycles only between off and torch: from off it goes to torch if the camera
            // lists torch among its supported modes, and every other case lands on off. For
            // example, with supported modes [off, auto] the flash stays off.
            flash.setOnClickListener(v -> {
                if (camera_handle == null) return;
                // get params
                Camera.Parameters params = camera_handle.getParameters();
                if (params == null) return;

                // assemble the list of modes
                List<String> modes = params.getSupportedFlashModes();
                if (flash_mode == FlashMode.off && modes != null && modes.contains(FlashMode.torch.getMode())) {
                    flash_mode = FlashMode.torch;
                } else {
                    flash_mode = FlashMode.off;
                }

                // set the flash mode
                params.setFlashMode(flash_mode.getMode());
                // The page is told about the new mode before the parameters are pushed to the
                // camera.
                parent.trigger("flash-mode-changed", flash_mode.getMode());
                camera_handle.setParameters(params);

                // update the UI
                updateFlashMode();
            });

            flip = root.findViewById(R.id.page_video_capture_flip);
            flip.setOnClickListener(v -> {
                // Flipping is only allowed while simply previewing, so it cannot interrupt a
                // recording or an open that is still in progress.
                if (camera_handle == null || camera_handle.getState() != CameraHandle.CameraState.PREVIEWING) {
                    return;
                }

                // The flash is reset because onCameraOpened applies flash_mode to the newly opened
                // camera.
                flash_mode = FlashMode.off;
                // The facing constant of the other side is passed to openCamera as the camera
                // index.
                int newCameraId = camera_handle.info.facing == CameraInfo.CAMERA_FACING_BACK ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
                parent.trigger("facing-changed", newCameraId == CameraInfo.CAMERA_FACING_BACK ? "back" : "front");
                openCamera(newCameraId);
            });

            // On first creation no camera is open yet, so the flash, flip and snap buttons start
            // hidden and onCameraOpened shows them.
            toggleActionButtons(camera_handle != null);

            // Several layout variants are built for the three orientable buttons, and
            // UiOrientation switches between them as the device turns.
            Resources resources = root.getResources();
            int cameraSmallButtonSize = resources.getDimensionPixelSize(R.dimen.cameraSmallButtonSize);
            int cameraSmallButtonMargin = resources.getDimensionPixelSize(R.dimen.cameraSmallButtonMargin);
            int cameraLargeButtonSize = resources.getDimensionPixelSize(R.dimen.cameraLargeButtonSize);
            int cameraLargeButtonMargin = resources.getDimensionPixelSize(R.dimen.cameraLargeButtonMargin);
            int skipLarge = resources.getDimensionPixelSize(R.dimen.skipLarge);


            // In the side layouts the large snap button is vertically centered against one edge,
            // with flash placed above it and flip below it on the same edge.
            RelativeLayout.LayoutParams take_picture_portrait = new RelativeLayout.LayoutParams(cameraLargeButtonSize, cameraLargeButtonSize);
            take_picture_portrait.setMargins(0, 0, cameraLargeButtonMargin, 0);
            take_picture_portrait.addRule(ALIGN_PARENT_RIGHT);
            take_picture_portrait.addRule(CENTER_VERTICAL);
            // In the bottom layout snap is horizontally centered at the bottom edge, with flash to
            // its right and flip to its left.
            RelativeLayout.LayoutParams take_picture_reverse_portrait = new RelativeLayout.LayoutParams(cameraLargeButtonSize, cameraLargeButtonSize);
            take_picture_reverse_portrait.setMargins(0, 0, 0, cameraLargeButtonMargin);
            take_picture_reverse_portrait.addRule(ALIGN_PARENT_BOTTOM);
            take_picture_reverse_portrait.addRule(CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams flip_button_portrait = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flip_button_portrait.setMargins(0, skipLarge, cameraSmallButtonMargin, skipLarge);
            flip_button_portrait.addRule(ALIGN_PARENT_RIGHT);
            flip_button_portrait.addRule(ABOVE, snap.getId());
            RelativeLayout.LayoutParams flip_button_lower_portrait = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flip_button_lower_portrait.setMargins(0, skipLarge, cameraSmallButtonMargin, skipLarge);
            flip_button_lower_portrait.addRule(ALIGN_PARENT_RIGHT);
            flip_button_lower_portrait.addRule(BELOW, snap.getId());

            RelativeLayout.LayoutParams flip_button_reverse_portrait = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flip_button_reverse_portrait.setMargins(skipLarge, 0, skipLarge, cameraSmallButtonMargin);
            flip_button_reverse_portrait.addRule(ALIGN_PARENT_BOTTOM);
            flip_button_reverse_portrait.addRule(RIGHT_OF, snap.getId());
            RelativeLayout.LayoutParams flip_button_next_reverse_portrait = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flip_button_next_reverse_portrait.setMargins(skipLarge, 0, skipLarge, cameraSmallButtonMargin);
            flip_button_next_reverse_portrait.addRule(ALIGN_PARENT_BOTTOM);
            flip_button_next_reverse_portrait.addRule(LEFT_OF, snap.getId());

            RelativeLayout.LayoutParams take_picture_reverse_landscape = new RelativeLayout.LayoutParams(cameraLargeButtonSize, cameraLargeButtonSize);
            take_picture_reverse_landscape.setMargins(cameraLargeButtonMargin, 0, 0, 0);
            take_picture_reverse_landscape.addRule(ALIGN_PARENT_LEFT);
            take_picture_reverse_landscape.addRule(CENTER_VERTICAL);

            RelativeLayout.LayoutParams flip_button_landscape = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flip_button_landscape.setMargins(cameraSmallButtonMargin, skipLarge, 0, skipLarge);
            flip_button_landscape.addRule(ALIGN_PARENT_LEFT);
            flip_button_landscape.addRule(ABOVE, snap.getId());
            RelativeLayout.LayoutParams flip_button_lower_landscape = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flip_button_lower_landscape.setMargins(cameraSmallButtonMargin, skipLarge, 0, skipLarge);
            flip_button_lower_landscape.addRule(ALIGN_PARENT_LEFT);
            flip_button_lower_landscape.addRule(BELOW, snap.getId());

            // Each OrientableView gets three layout sets in the same argument order;
            // orientation_preference comes from setStickyOrientation and is still null here if
            // that was never called before the view was created.
            ui_orientation = new UiOrientation(getActivity(), orientation_preference,
                    new UiOrientation.OrientableView(flip, flip_button_lower_landscape, flip_button_next_reverse_portrait, flip_button_lower_portrait, UiOrientation.OrientableViewRotation.MATCH_ORIENTATION),
                    new UiOrientation.OrientableView(flash, flip_button_landscape, flip_button_reverse_portrait, flip_button_portrait, UiOrientation.OrientableViewRotation.MATCH_ORIENTATION),
                    new UiOrientation.OrientableView(snap, take_picture_reverse_landscape, take_picture_reverse_portrait, take_picture_portrait, UiOrientation.OrientableViewRotation.MATCH_ORIENTATION)
            );

            // The current orientation is applied at once so the buttons are placed correctly
            // before the first change event; the same value is passed for both arguments.
            if (orientationManager != null) {
                int orientation = orientationManager.getOrientation();
                ui_orientation.setOrientation(orientation, orientation);
            }

            return root;
        }

        EnSurfaceView surface = null;
        EnButton back = null;
        /**
         * The view holders are final and outlive the view; destroy() is called in onDestroyView,
         * and the page's setters go through withView so they can be called while no view exists.
         */
        final ViewHolder<EnButton> gallery = new ViewHolder<>();
        /**
         * These flags remember the page's settings so visibility can be restored after each
         * recording stops.
         */
        boolean allowGallery = false;
        final ViewHolder<EnButton> switch_mode_button = new ViewHolder<>(); // the switch camera mode (photo/video) button
        boolean switchable = false;
        EnImageButton flash = null, flip = null, snap = null;
        EnTextView indicator_duration = null;
        View indicator_circle = null;
        FlashMode flash_mode = FlashMode.off;
        UiOrientation ui_orientation = null;
        UiOrientation.OrientationPreference orientation_preference = null;

        CameraHandle camera_handle = null;
        /**
         * Non-null exactly while a recording has been started and onStop has not yet run or
         * releaseCamera has not forced it to stop.
         */
        VideoRecorderHandle recorder_handle = null;
        /**
         * Non-null while an open is pending; onResume checks it so it does not start a second open
         * alongside one still running.
         */
        CameraOpenTask camera_open_task = null;
        private Location currentLocation = null;
        LocationClient locationClient = null;

        private static final int BLINK_DURATION = 1000;

        CameraOpenTask.OnCameraOpened camera_opened = new CameraOpenTask.OnCameraOpened() {
            @Override
            public void onCameraOpened(final CameraHandle camera_handle) {
                // With a null handle the buttons stay hidden and nothing else is set up.
                toggleActionButtons(camera_handle != null);
                if (camera_handle == null) return;
                // If the fragment was paused before the open finished, the handle is released
                // immediately rather than stored, since onPause has already run releaseCamera.
                if (!isResumed()) {
                    // for some reason we were already paused (backgrounded) when this
                    // callback was fired off
                    // so just release it now and return
                    camera_handle.release(null);
                    return;
                }
                VideoCaptureFragment.this.camera_handle = camera_handle;
                updateFlip();
                if (VideoCaptureFragment.this.camera_handle == null) {
                    Log.e(TAG, "Could not open camera");
                    return;
                }

                // initialize some parameters
                Camera.Parameters params = VideoCaptureFragment.this.camera_handle.getParameters();
                if (params != null) {
                    // Video mode is applied first, then the current flash_mode, which is off after
                    // a flip but otherwise carries over, for example torch kept across a pause and
                    // resume.
                    CameraMode.video.setParameters(params);
                    params.setFlashMode(flash_mode.getMode());
                    updateFlashMode();
                    VideoCaptureFragment.this.camera_handle.setParameters(params);
                }

                // set the camera handle's initial orientation
                if (orientationManager != null) {
                    // Sets the starting orientation; later changes arrive through
                    // orientationChangeListener.
                    VideoCaptureFragment.this.camera_handle.setResultOrientation(orientationManager.getOrientation());
                }

                // fix the preview's display orientation
                VideoCaptureFragment.this.camera_handle.setDisplayOrientation(
                        camera_handle.getDisplayOrientation(getActivity()));

                // The surface gets the handle only after parameters and display orientation are
                // set.
                surface.setCameraHandle(VideoCaptureFragment.this.camera_handle);
            }

            @Override
            public void onCameraBusy() {
                // The dialog is added from the UI thread with commitAllowingStateLoss, so the
                // commit does not throw if the activity state has already been saved.
                EventLoop.runOnUiThread(() -> {
                    DialogFragment dialog = new BusyCameraDialog();
                    FragmentTransaction transaction = parent.activity.getSupportFragmentManager().beginTransaction();
                    transaction.add(dialog, "BusyCameraDialog");
                    transaction.commitAllowingStateLoss();
                });
            }

            @Override
            public void onNoCameras() {
                EventLoop.runOnUiThread(() -> Toast.makeText(parent.activity.getApplicationContext(), R.string.camera_missing_error_message, Toast.LENGTH_LONG).show());
            }
        };

        OrientationManager orientationManager = null;
        /**
         * Keeps the recorded output's orientation and the on-screen button layout in step with the
         * device; either side is skipped while it is null.
         */
        OrientationManager.OrientationChangeListener orientationChangeListener = (orientation, rotation) -> {
            if (camera_handle != null) {
                camera_handle.setResultOrientation(orientation);
            }
            if (ui_orientation != null) {
                // fix the ui
                ui_orientation.setOrientation(rotation, orientation);
            }
        };

        @Override
        public void onResume() {
            super.onResume();
            if (orientationManager != null) {
                orientationManager.enable();
            }
            // On the first resume acceptedPermissions may still be false, in which case openCamera
            // only releases and does nothing else; askPermission opens the camera later.
            if ((camera_handle == null) && (camera_open_task == null)) {
                openCamera(null);
            }
            // The location client exists only after askPermission saw a location permission
            // granted.
            if (locationClient != null) {
                locationClient.startLocationListener();
            }
        }

        @Override
        public void onActivityResult(int reqCode, int resultCode, Intent data) {
            // Only the lower 16 bits of the request code are compared, so for example a code of
            // 0x10001 still matches REQ_CODE_PICK_VIDEO (1).
            if ((reqCode & 0xffff) == REQ_CODE_PICK_VIDEO && resultCode == Activity.RESULT_OK && null != data) {
                FragmentActivity activity = getActivity();
                if (activity == null) return;

                // "begin-save" is raised before the background copy starts; a failure later raises
                // "cancel-save" from onError.
                parent.trigger("begin-save");
                new VideoExternalTask(activity, resultCode, data, savedCallBack).execute();
            }
        }

        /**
         * Receives the outcome of the gallery import and turns it into page events or an error
         * dialog.
         */
        VideoExternalTask.VideoSavedCallBack savedCallBack = new VideoExternalTask.VideoSavedCallBack() {
            @Override
            public void onVideoSaved(File file) {
                if (file != null) {
                    parent.trigger("device-gallery-select-single-video", Uri.fromFile(file).toString());
                } else {
                    // A null file is treated as a save failure and routed through onError.
                    onError(R.string.error_video_save_message);
                }
            }

            @Override
            public void onMultipleVideosSaved(ArrayList<File> files) {
                // Each picked video becomes a file URI string in one JSON array sent with a single
                // event.
                JSONArray array = new JSONArray();
                for (File file : files) {
                    array.put(Uri.fromFile(file).toString());
                }
                parent.trigger("device-gallery-select-multiple-video", array);
            }

            @Override
            public void onError(int message) {
                parent.trigger("cancel-save");
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.error_video_save_title)
                            .setMessage(message)
                            .setNeutralButton(R.string.action_dismiss, null)
                            .show();
                }
                // The preview is restarted after an error so the screen is usable again.
                if (camera_handle != null) {
                    camera_handle.startPreview();
                }
            }
        };

        /**
         * Release happens first, and the open runs in its completion callback, so two cameras are
         * never held at once; a null index leaves the camera choice to CameraOpenTask, and nothing
         * opens until permissions are accepted.
         */
        private void openCamera(final Integer camera_index) {
            releaseCamera(() -> {
                if (acceptedPermissions) {
                    camera_open_task = new CameraOpenTask(camera_index, camera_opened);
                    camera_open_task.execute();
                }
            });
        }

        /**
         * Stops any recording, detaches the surface, cancels a pending open and then releases the
         * handle; after runs once release has finished, or immediately when no camera is held.
         */
        private void releaseCamera(Runnable after) {
            if (recorder_handle != null) {
                recorder_handle.forceStop();
                recorder_handle = null;
            }

            if (surface != null) {
                surface.setCameraHandle(null);
            }
            if (camera_open_task != null) {
                camera_open_task.cancel(true);
                camera_open_task = null;
            }
            if (camera_handle != null) {
                camera_handle.release(after);
                camera_handle = null;
            } else if (after != null) {
                after.run();
            }
        }

        @Override
        public void onDisappear(Jalriro activity, FragmentTransaction transaction) {
            super.onDisappear(activity, transaction);
            // Hides the preview when the page goes off screen.
            if (surface != null) {
                surface.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (orientationManager != null) {
                orientationManager.disable();
            }
            // The camera is released on every pause; onResume opens it again because camera_handle
            // and camera_open_task are both null afterwards.
            releaseCamera(null);
            if (locationClient != null) {
                locationClient.stopLocationListener();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // destroy the view handles
            orientationManager = null;
            surface = null;
            gallery.destroy();
            switch_mode_button.destroy();
            flash = null;
            flip = null;
            back = null;
            snap = null;
            ui_orientation = null;
            indicator_duration = null;
            indicator_circle = null;
            // The location listener is stopped in onPause and again here, while onResume starts it.
            if (locationClient != null) {
                locationClient.stopLocationListener();
            }
        }

        @Override
        public boolean onBack() {
            // Back is always consumed here and only reported to the page as "native-back"; the
            // page decides what happens next.
            parent.trigger("native-back");
            return true;
        }

        private void updateFlashMode() {
            if (flash != null) {
                flash.setImageResource(flash_mode.getDrawableID());
            }
        }

        /**
         * Shows the flip button with an icon for the current facing; with no camera it becomes
         * INVISIBLE rather than GONE, so it keeps its place in the layout.
         */
        private void updateFlip() {
            if (flip == null) return;
            if (camera_handle != null) {
                flip.setVisibility(View.VISIBLE);
                flip.setImageResource(camera_handle.info.facing == CameraInfo.CAMERA_FACING_FRONT ? R.drawable.camera_flip_front : R.drawable.camera_flip_back);
            } else {
                flip.setVisibility(View.INVISIBLE);
            }
        }

        private void toggleActionButtons(boolean enable) {
            // Hidden buttons use GONE, so they take no space while no camera is open.
            int visibility = enable ? View.VISIBLE : View.GONE;
            if (flash != null) {
                flash.setVisibility(visibility);
            }
            if (flip != null) {
                flip.setVisibility(visibility);
            }
            if (snap != null) {
                snap.setVisibility(visibility);
            }
        }

        /**
         * The activity is read before posting to the UI thread, so the dialog is shown on the
         * activity attached at the time of the error.
         */
        void onRecordingError() {
            final FragmentActivity activity = getActivity();
            EventLoop.runOnUiThread(() -> {
                RecordingErrorDialog alert = new RecordingErrorDialog();
                alert.show(activity.getSupportFragmentManager(), "RecordingErrorDialog");
            });
        }

        /**
         * Set only by the page's askPermission once camera and audio are granted; openCamera does
         * nothing until then.
         */
        private boolean acceptedPermissions = false;
    }

    /**
     * Created in the constructor; the page and its fragment are one pair.
     */
    VideoCaptureFragment fragment;

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public Integer getBottomInsetColor() {
        return Color.BLACK;
    }

    @Override
    public Integer getTopInsetColor() {
        return Color.BLACK;
    }


    public VideoCapturePage() {
        fragment = new VideoCaptureFragment();
        fragment.parent = this;
    }

    /**
     * The fragment's onActivityResult compares the request code against this value.
     */
    private static final int REQ_CODE_PICK_VIDEO = 1;

    /**
     * The "multiple" option defaults to false when missing; the pick is started from the
     * fragment's activity under REQ_CODE_PICK_VIDEO.
     */
    public void openGallery(JSONObject options) {
        boolean multiselect = options.optBoolean("multiple", false);
        Intent intent = GalleryCompat.createIntent(GalleryMediaType.Video, multiselect);
        fragment.getActivity().startActivityForResult(intent, REQ_CODE_PICK_VIDEO);
    }

    /**
     * Stores the flag for later restores and updates the button now if a view exists.
     */
    public void setAllowGallery(boolean enable) {
        fragment.allowGallery = enable;
        fragment.gallery.withView(v -> v.setVisibility(enable ? View.VISIBLE : View.GONE));
    }

    /**
     * Same pattern as setAllowGallery for the photo/video mode-switch button.
     */
    public void setSwitchable(boolean enable) {
        fragment.switchable = enable;
        fragment.switch_mode_button.withView(v -> v.setVisibility(enable ? View.VISIBLE : View.GONE));
    }

    /**
     * A null preference falls back to right; any other string must name an OrientationPreference
     * exactly, or valueOf throws. The value is only read when the next view is created.
     */
    public void setStickyOrientation(String preference) {
        EventLoop.runOnUiThread(() ->
                fragment.orientation_preference = preference == null ?
                        UiOrientation.OrientationPreference.right
                        :
                        UiOrientation.OrientationPreference.valueOf(preference)
        );
    }

    /**
     * Asks for camera/audio and GPS permissions in a single request, then treats the video set as
     * accepted only if the granted CAMERA and RECORD_AUDIO entries, in result order, match
     * forVideoCamera's array element for element. For example, if that array were [CAMERA,
     * RECORD_AUDIO] and only CAMERA were granted, the filtered array would be [CAMERA] and
     * accepted would be false.
     */
    public void askPermission(final Thunk function) {
        String[] video = PermissionsCompat.forVideoCamera();
        ArrayList<String> neededList = new ArrayList<>();
        neededList.addAll(Arrays.asList(video));
        neededList.addAll(Arrays.asList(PermissionsCompat.forGpsInfo()));

        String[] neededAll = neededList.toArray(new String[0]);
        activity.requestPermissions(neededAll)
                .done(result -> {
                    boolean accepted = Arrays.equals(
                            video,
                            Arrays.stream(result)
                                    .filter(r -> r.equals(Manifest.permission.CAMERA) || r.equals(Manifest.permission.RECORD_AUDIO))
                                    .toArray(String[]::new)
                    );

                    // Setting the flag before openCamera matters, because openCamera checks it
                    // inside its release callback.
                    if (accepted) {
                        fragment.acceptedPermissions = true;
                        fragment.openCamera(null);
                    }
                    // Either location permission is enough to create the client, whose callback
                    // keeps the latest fix for the next recording.
                    if (Arrays.asList(result).contains(Manifest.permission.ACCESS_COARSE_LOCATION) || Arrays.asList(result).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        fragment.locationClient = new LocationClient(activity.getApplicationContext(), l -> fragment.currentLocation = l);
                    }
                    // The thunk is run once with the accepted flag and then disposed, so it cannot
                    // be called again.
                    EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, function, accepted);
                    EventLoop.disposeThunk(function);
                });
    }

}
