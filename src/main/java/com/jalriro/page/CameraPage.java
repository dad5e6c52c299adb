/*
 * Runs a camera screen in two layers: CameraPage is the scripted side, which requests permissions
 * and posts text, colours and flags to the UI thread, and the nested CameraPageFragment owns the
 * camera handle, preview surface, buttons and orientation state. Every open goes through
 * openCamera, which releases any current camera or pending open first and then starts a
 * CameraOpenTask. That task's callback installs the handle, flash mode, exposure bar and pinch
 * zoom. Captures, gallery picks and button taps go back to the page as trigger events such as
 * picture-taken, gallery and back. onPause and onDestroyView release the camera and stop location
 * updates, and onResume reopens it when permissions allow.
 */
package com.jalriro.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.Telemetry;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.camera.CameraExposureRange;
import com.jalriro.page.camera.CameraExternalImageTask;
import com.jalriro.page.camera.CameraHandle;
import com.jalriro.page.camera.CameraMode;
import com.jalriro.page.camera.CameraOpenTask;
import com.jalriro.page.camera.CameraPictureTask;
import com.jalriro.page.camera.FlashDialog;
import com.jalriro.page.camera.FlashMode;
import com.jalriro.page.camera.PictureHelp;
import com.jalriro.page.camera.PictureResult;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnImageButton;
import com.jalriro.ui.EnSurfaceView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.GalleryCompat;
import com.jalriro.util.GalleryMediaType;
import com.jalriro.util.LocationClient;
import com.jalriro.util.OrientationManager;
import com.jalriro.util.PermissionsCompat;
import com.jalriro.util.SortedIntListFindClosestKt;
import com.jalriro.util.UiOrientation;
import com.jalriro.util.viewholder.HandleHolder;
import com.jalriro.util.viewholder.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CameraPage will allow the tech to take a picture. The tech may:
 * <p/><li>
 * - Take a picture and save the image (snap)
 * <p/></li><li>
 * - Open the device gallery (gallery)
 * <p/></li>
 */
@SuppressWarnings("unused")
public class CameraPage extends BasePage {

    /**
     * Rotation angles in degrees, compared against orientation values in transformOrientation and
     * setDisplayOrientation.
     */
    private static final int PORTRAIT_ANGLE = 0;
    private static final int LANDSCAPE_ANGLE = 90;
    private static final int UPSIDE_DOWN_ANGLE = 180;
    private static final int REVERSE_LANDSCAPE_ANGLE = 270;
    /**
     * Request code sent with the gallery pick intent in openGallery.
     */
    private static final int REQ_CODE_PICK_IMAGE = 1;

    /**
     * The single fragment created with this page; the two refer to each other through
     * fragment.page.
     */
    private CameraPageFragment fragment;

    /**
     * Every one of these must be granted before the camera may open; askPermission and
     * hasMandatoryPermissions both check against this list.
     */
    final String[] requiredPermissions = PermissionsCompat.forCamera();
    /**
     * Taken once, when the page object is built, from the event loop's current activity;
     * permission requests, the busy dialog and the missing-camera toast go through it.
     */
    private Jalriro activity = EventLoop.getActivity();

    /**
     * Creates the fragment eagerly and links it back to this page, so the fragment's callbacks can
     * call trigger and reach the activity.
     */
    public CameraPage() {
        fragment = new CameraPageFragment();
        fragment.page = this;
    }

    /**
     * Asks for the camera and location permissions in one prompt. The result callback opens the
     * camera only if every camera permission was granted, starts a LocationClient if either
     * location permission was granted, and then runs the caller's thunk with the success flag
     * before disposing of it. Example: camera granted and location denied gives success true and
     * no LocationClient.
     */
    public void askPermission(final Thunk unsolved) {
        JalriroApp.getSingleton().getTelemetry().logInfo(CameraPageFragment.TAG, "Requesting user permissions");
        ArrayList<String> combinedPermissions = new ArrayList<>();
        combinedPermissions.addAll(Arrays.asList(requiredPermissions));
        combinedPermissions.addAll(Arrays.asList(PermissionsCompat.forGpsInfo()));
        String[] permissions = combinedPermissions.toArray(new String[0]);
        activity.requestPermissions(permissions).done(strings -> {
            JalriroApp.getSingleton().getTelemetry()
                    .logInfo(CameraPageFragment.TAG, "Granted permissions: " + Arrays.toString(strings));
            // containsAll on a set makes the check independent of the order and duplicates in the
            // returned array.
            Set<String> granted = new HashSet<>(Arrays.asList(strings));
            List<String> required = Arrays.asList(requiredPermissions);
            boolean success = granted.containsAll(required);
            // try to open camera if required permissions were granted
            if (success) {
                // Passing null leaves the choice of camera index to CameraOpenTask.
                fragment.openCamera(null);
            }
            // create LocationClient if (at least) fine or coarse permissions have been granted
            if (Arrays.asList(strings).contains("android.permission.ACCESS_COARSE_LOCATION")
                    || Arrays.asList(strings).contains("android.permission.ACCESS_FINE_LOCATION")) {
                // The listener only stores each fix; the snap handler later attaches
                // currentLocation to the capture.
                fragment.locationClient =
                        new LocationClient(activity.getApplicationContext(),
                                currentLocation -> {
                                    fragment.currentLocation = currentLocation;
                                });
            }
            // Hands the camera-permission result to the caller's thunk, then disposes of the
            // thunk.
            EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, unsolved, success);
            EventLoop.disposeThunk(unsolved);
        });
    }


    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public Integer getBottomInsetColor() {
        // Opaque black in ARGB, so the inset matches the dark camera screen; the top inset uses
        // the same value.
        return 0xFF000000;
    }

    @Override
    public Integer getTopInsetColor() {
        return 0xFF000000;
    }

	
    /**
     * style must exactly match a CameraButtonColor constant name; otherwise valueOf throws on the
     * UI thread (IllegalArgumentException for an unknown name, NullPointerException for null). The
     * back button takes the left-transparent colour from getBackColor.
     */
    @SuppressWarnings("WeakerAccess")
    public void setBack(final String text, final String style) {
        EventLoop.runOnUiThread(() -> fragment.back.withView(back -> {
            CameraButtonColor button = CameraButtonColor.valueOf(style);
            back.setButtonColor(button.getBackColor());
            ViewHolder.setTextHelper(back, text);
        }));
    }

    /**
     * Same as setBack, but the main action button takes the solid colour from getColor.
     */
    public void setButton(final String text, final String style) {
        EventLoop.runOnUiThread(() -> fragment.button.withView(button -> {
            CameraButtonColor color = CameraButtonColor.valueOf(style);
            button.setButtonColor(color.getColor());
            ViewHolder.setTextHelper(button, text);
        }));
    }

    public void setMessage(final String text) {
        EventLoop.runOnUiThread(() -> fragment.message.withView(message -> {
            ViewHolder.setTextHelper(message, text);
        }));
    }

    /**
     * Writes into the same message view as setMessage, but only when the device reports more than
     * one camera: with 2 cameras the text is applied, with 1 the message stays as it was.
     */
    @SuppressWarnings("WeakerAccess")
    public void setFrontCameraMessage(final String text) {
        EventLoop.runOnUiThread(() -> {
            if(Camera.getNumberOfCameras() > 1) {
                fragment.message.withView(message -> ViewHolder.setTextHelper(message, text));
            }
        });
    }

    public void setTitle(final String text) {
        EventLoop.runOnUiThread(() -> fragment.title.withView(title -> {
            ViewHolder.setTextHelper(title, text);
        }));
    }

    /**
     * Only stored here; onCreateView passes it to UiOrientation, and null falls back to the right
     * preference. A UiOrientation that already exists keeps the value it was built with.
     */
    public void setStickyOrientation(final String preference) {
        EventLoop.runOnUiThread(() -> fragment.orientation_preference =
            preference == null
                ? UiOrientation.OrientationPreference.right
                : UiOrientation.OrientationPreference.valueOf(preference));
    }

    /**
     * Read in onCameraOpened to pick picture_zsl or picture mode, so a change takes effect from
     * the next camera open.
     */
    public void setZeroShutterLag(final boolean use_zsl) {
        EventLoop.runOnUiThread(() -> {
            JalriroApp.getSingleton().getTelemetry().logInfo("DEBUG", "ZSL: " + use_zsl);
            fragment.use_zsl = use_zsl;
        });
    }

    /**
     * Saving needs the legacy storage permissions. The flag becomes true only if the returned
     * array equals the requested one element by element, in the same order; any other answer, or a
     * false argument, sets it to false.
     */
    public void setSavePhotos(final boolean save_photos) {
        if (save_photos) {
            String[] permissions = PermissionsCompat.forLegacyCamera();
            activity.requestPermissions(permissions).done(strings -> {
                if (Arrays.equals(permissions, strings)) {
                    EventLoop.runOnUiThread(() -> fragment.save_photos = true);
                } else {
                    fragment.save_photos = false;
                }
            });
        } else {
            fragment.save_photos = false;
        }
    }

    /**
     * GONE removes the gallery button and also frees its layout space.
     */
    public void setAllowGallery(boolean allow_gallery) {
        fragment.gallery_button.withView(button -> {
            button.setVisibility(allow_gallery ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Shows or removes the switch button, whose tap sends the switch event while no picture is
     * being taken.
     */
    public void setSwitchable(boolean canSwitchCamera) {
        fragment.switch_mode_button.withView(button -> {
            int visibility = canSwitchCamera ? View.VISIBLE : View.GONE;
            button.setVisibility(visibility);
        });
    }

    //====================================================================================================================
    //== Triggers

    public void openGallery(JSONObject options) {
        // Reports the tap, then launches the picker; multiple defaults to false when the option is
        // missing.
        fragment.logToAnalytics("photo_camera_mode", "Tap Pick from Device Gallery");

        final boolean multiple = options.optBoolean("multiple", false);
        final Intent intent = GalleryCompat.createIntent(GalleryMediaType.Image, multiple);
        // Started from the fragment, so the result is delivered to
        // CameraPageFragment.onActivityResult.
        fragment.startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
    }

    //====================================================================================================================
    //== CAMERA PAGE FRAGMENT

    @SuppressWarnings("deprecation")
    public static class CameraPageFragment extends BaseFragment {

        /**
         * Log tag shared by the fragment and by the page's permission logging.
         */
        private static final String TAG = "CameraPageFragment";
        /**
         * Wall-clock time in ms when the snap button started a capture; onPictureSaved subtracts
         * it to log how long the capture took.
         */
        private long benchmark = 0L;

        /**
         * Owning page, set by the CameraPage constructor; used for trigger events and for the
         * activity.
         */
        private CameraPage page;

        private boolean use_zsl = false;
        /**
         * Passed to every takePicture call; starts true, and setSavePhotos may turn it off.
         */
        private boolean save_photos = true;
        /**
         * The open camera, or null while none is open; it is set only in onCameraOpened and
         * cleared by releaseCamera.
         */
        private CameraHandle camera_handle = null;
        /**
         * Latest fix from LocationClient; null until the first update, and attached to each
         * capture from then on.
         */
        private Location currentLocation = null;
        LocationClient locationClient = null;

        /**
         * Preview surface; onCameraOpened gives it the camera handle and releaseCamera detaches
         * it.
         */
        private final HandleHolder<EnSurfaceView> surface = new HandleHolder<>();
        /**
         * Pending open. It is set by openCamera and cleared by releaseCamera or by a result that
         * arrives while the fragment is not resumed; onResume checks it so it does not start a
         * second open.
         */
        private CameraOpenTask camera_open_task = null;
        /**
         * Receives the outcome of CameraOpenTask: a handle to install, a busy camera, or no camera
         * at all.
         */
        final CameraOpenTask.OnCameraOpened camera_opened = new CameraOpenTask.OnCameraOpened() {

            @Override
            public void onCameraOpened(CameraHandle camera_handle) {
                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format(Locale.getDefault(), "onCameraOpened. CameraHandle: %b", camera_handle != null));

                // Action buttons are shown only for a real handle, so a failed open leaves flash,
                // flip, snap and exposure hidden.
                toggleActionButtons(camera_handle != null);

                if (camera_handle == null) {
                    return;
                }

                if (!isResumed()) {
                    // The fragment is not in focus so we handling the case we got a handle from CameraOpenTask
                    // while this fragment didn't have focus.
                    camera_handle.release(null);
                    // Clearing the task lets the next onResume start a new open.
                    camera_open_task = null;
                    return;
                }

                CameraPageFragment.this.camera_handle = camera_handle;
                // Must run after camera_handle is assigned, because updateFlip reads its facing to
                // choose the icon.
                updateFlip();

                if (CameraPageFragment.this.camera_handle == null) {
                    Log.e(TAG, "Could not open camera");
                    return;
                }

                Camera.Parameters params = CameraPageFragment.this.camera_handle.getParameters();

                if (params != null) {
                    // use_zsl picks the capture mode applied to these parameters before they are
                    // written back below.
                    CameraMode camera_mode = (use_zsl ? CameraMode.picture_zsl : CameraMode.picture);
                    camera_mode.setParameters(params);

                    List<String> supportedFlashModes = params.getSupportedFlashModes();

                    // current_flash is static, so an earlier choice carries over. Only when it is
                    // unset does it default to auto, if the camera supports auto, or else to the
                    // camera's current mode, which FlashMode.from may map to null. onFlip clears
                    // it so each camera gets its own default.
                    if (current_flash == null) {
                        current_flash = (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) ? FlashMode.auto : FlashMode.from(params.getFlashMode());
                    }

                    // Stores the mode and updates the icon; a null mode hides the flash button.
                    updateFlashMode(current_flash);

                    if (current_flash != null) {
                        params.setFlashMode(current_flash.getMode());
                    }

                    // The mode and flash changes above reach the camera only through this single
                    // setParameters call.
                    CameraPageFragment.this.camera_handle.setParameters(params);
                }

                if (orientationManager != null) {
                    CameraPageFragment.this.camera_handle.setResultOrientation(orientationManager.getOrientation());
                }

                // Sets up the exposure seek bar for the new camera's compensation range.
                updateZoom();

                if (orientationManager != null) {
                    CameraPageFragment.this.camera_handle.setResultOrientation(orientationManager.getOrientation());
                }
                // Uses the handle's own rotation calculation for the current activity; later
                // device rotations go through orientationChangeListener instead.
                CameraPageFragment.this.camera_handle.setDisplayOrientation(CameraPageFragment.this.camera_handle.getDisplayOrientation(getActivity()));

                final Camera.Parameters local_parameters = params;
                // The touch listener is installed only when the camera reports zoom ratios; tap to
                // focus lives in the same listener, so it is also missing when zoom_ratios is
                // null.
                surface.withHandle(surface -> {
                    surface.setCameraHandle(CameraPageFragment.this.camera_handle);

                    if (local_parameters != null) {
                        boolean can_zoom = local_parameters.isZoomSupported();
                        List<Integer> zoom_ratios = local_parameters.getZoomRatios();
                        if (zoom_ratios != null) {
                            surface.setOnTouchListener(new View.OnTouchListener() {

                                // Zoom ratios are in hundredths, with 100 meaning no zoom;
                                // max_zoom is the last entry of the camera's ascending ratio list,
                                // which is the largest.
                                float current_zoom = 100;
                                final int max_zoom = zoom_ratios.get(zoom_ratios.size() - 1);
                                // 0 marks that the current gesture has no earlier finger distance
                                // yet.
                                double prev_dist = 0;
                                boolean zooming = false;


                                @SuppressWarnings("deprecation")
                                public boolean handleZoom(MotionEvent event) {
                                    if (event.getPointerCount() >= 2 && CameraPageFragment.this.camera_handle != null) {

                                        Camera.Parameters params = CameraPageFragment.this.camera_handle.getParameters();
                                        if (params == null) {
                                            return false;
                                        }

                                        // Re-reads the camera's actual zoom on each move, so
                                        // rounding to a listed ratio does not build up over a
                                        // gesture.
                                        current_zoom = zoom_ratios.get(params.getZoom());

                                        float dX = Math.abs(event.getX(0) - event.getX(1));
                                        float dY = Math.abs(event.getY(0) - event.getY(1));
                                        double dist = Math.sqrt(dX * dX + dY * dY);
                                        // The first move after a pointer goes down only records
                                        // the distance, which gives a scale of 1.
                                        if (prev_dist == 0) {
                                            prev_dist = dist;
                                        }
                                        // Ratio of the new distance to the previous one: above 1
                                        // the fingers spread and the zoom grows, below 1 it
                                        // shrinks.
                                        double scale = dist / prev_dist;
                                        prev_dist = dist;

                                        current_zoom *= scale;
                                        // Clamped between no zoom and the largest listed ratio, so
                                        // repeated pinches cannot run past either end.
                                        current_zoom = Math.max(100, Math.min(current_zoom, max_zoom));
                                        // setZoom takes an index into zoom_ratios, so the
                                        // closest-match result is used as an index, not as a
                                        // ratio.
                                        int zoom = SortedIntListFindClosestKt.sortedIntListFindClosest(zoom_ratios, current_zoom);
                                        params.setZoom(zoom);

                                        CameraPageFragment.this.camera_handle.setParameters(params);
                                        return true;
                                    }
                                    return false;
                                }


                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Masking removes the pointer index, so secondary pointer down
                                    // and up events compare equal to their base actions.
                                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                                    // A first finger touching down asks for focus and always
                                    // consumes the event, even on cameras without zoom.
                                    if (action == MotionEvent.ACTION_DOWN) {
                                        // touch to focus
                                        if (CameraPageFragment.this.camera_handle != null) {
                                            CameraPageFragment.this.camera_handle.focus();
                                        }
                                        return true;
                                    }

                                    // Without zoom support, multi-finger events are left
                                    // unhandled.
                                    if (!can_zoom) {
                                        return false;
                                    }

                                    // A second finger starts a pinch; resetting the distance makes
                                    // its first move a scale of 1.
                                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                        prev_dist = 0; // Reset previous distance measurement.
                                        zooming = true;
                                        return true;
                                    }

                                    if (action == MotionEvent.ACTION_POINTER_UP) {
                                        // A pointer left the screen, stop zooming.
                                        zooming = false;
                                        return true;
                                    }

                                    // Zoom is handled only for moves between a second finger going
                                    // down and any finger lifting.
                                    if (zooming && action == MotionEvent.ACTION_MOVE) {
                                        return handleZoom(event);
                                    }
                                    return false;
                                }

                            });
                        }
                    }
                });
            }

            @Override
            public void onCameraBusy() {
                EventLoop.runOnUiThread(() -> {
                    DialogFragment busy_camera_dialog = new BusyCameraDialog();

                    FragmentTransaction fragment_transaction = page.activity.getSupportFragmentManager().beginTransaction();
                    fragment_transaction.add(busy_camera_dialog, "BusyCameraDialog");
                    fragment_transaction.commitAllowingStateLoss();
                });
            }

            @Override
            public void onNoCameras() {
                // A device with no camera gets only a long toast; no retry follows.
                EventLoop.runOnUiThread(() -> Toast.makeText(page.activity.getApplicationContext(), R.string.camera_missing_error_message, Toast.LENGTH_LONG).show());
            }
        };

        /**
         * Moves the flip, flash, snap and title views between left, bottom and right layouts;
         * built in onCreateView and dropped in onDestroyView.
         */
        UiOrientation ui_orientation = null;
        /**
         * Set by setStickyOrientation; stays null until then and is passed as is to UiOrientation.
         */
        UiOrientation.OrientationPreference orientation_preference = null;
        /**
         * Built with View.INVISIBLE; toggleActionButtons later switches snap, flash and flip
         * between VISIBLE and GONE.
         */
        final ViewHolder<EnImageButton> snap = new ViewHolder<>(View.INVISIBLE);
        final ViewHolder<EnImageButton> flash = new ViewHolder<>(View.INVISIBLE);
        /**
         * Static, so it is shared by every instance of this fragment and outlives one screen.
         */
        static FlashMode current_flash = null;
        final ViewHolder<EnImageButton> flip = new ViewHolder<>(View.INVISIBLE);
        /**
         * Exposure container view paired with its seek bar: first is the container, second the
         * bar.
         */
        final HandleHolder<Pair<View, SeekBar>> exposure = new HandleHolder<>();
        final ViewHolder<EnTextView> message = new ViewHolder<>();
        final ViewHolder<EnTextView> title = new ViewHolder<>();
        final ViewHolder<EnButton> back = new ViewHolder<>();
        final ViewHolder<EnButton> button = new ViewHolder<>();
        final ViewHolder<EnButton> gallery_button = new ViewHolder<>();
        final ViewHolder<EnButton> switch_mode_button = new ViewHolder<>();

        /**
         * Created in onCreateView, enabled in onResume and disabled in onPause; null after
         * onDestroyView.
         */
        OrientationManager orientationManager = null;
        /**
         * Applies a device rotation to the preview, to the capture orientation and to the button
         * layout, and ignores calls where old and new orientation are equal. The handle is read
         * once into a local, so the null check and both calls use the same object.
         */
        OrientationManager.OrientationChangeListener orientationChangeListener = (next_orientation, last_orientation) -> {
            if (next_orientation == last_orientation) {
                return;
            }
            final CameraHandle camera = camera_handle;
            if (camera != null) {
                setDisplayOrientation(camera, next_orientation);
                camera.setResultOrientation(next_orientation);
            }
            if (ui_orientation != null) {
                ui_orientation.setOrientation(last_orientation, next_orientation);
            }
        };


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "onCreateView");

            // The manager drives orientationChangeListener and also supplies the starting
            // orientation read at the end of this method and in onCameraOpened.
            orientationManager = new OrientationManager(inflater.getContext(), List.of(orientationChangeListener));

            View view = inflater.inflate(R.layout.page_camera, parent, false);
            surface.setHandle((EnSurfaceView) view.findViewById(R.id.page_camera_preview));
            surface.getHandle().setVisibility(View.GONE);

            // The preview starts GONE and is made visible through the holder 400 ms later.
            surface.getHandle().postDelayed(() -> surface.withHandle(surface -> {surface.setVisibility(View.VISIBLE);}), 400L);

            // squelch makes the view clickable with a no-op handler, so taps on it are consumed
            // there.
            view.findViewById(R.id.page_camera_button_background).setOnClickListener(squelch);
            back.setView((EnButton) view.findViewById(R.id.page_camera_back)).setOnClickListener(v -> onBack());
            flash.setView((EnImageButton) view.findViewById(R.id.page_camera_flash)).setOnClickListener(v -> {
                onFlash();
                logToAnalytics("photo_camera_mode", "Open Flash Modes Menu");
            });
            flip.setView((EnImageButton) view.findViewById(R.id.page_camera_flip)).setOnClickListener(v -> onFlip());
            // Captures only when a camera is open. It records the start time, attaches the latest
            // location, and passes the activity and save_photos to takePicture. A runtime
            // exception during capture shows the error dialog and reopens the camera.
            snap.setView((EnImageButton) view.findViewById(R.id.page_camera_snap)).setOnClickListener(v -> {
                if (camera_handle != null) {
                    benchmark = Calendar.getInstance().getTimeInMillis();
                    Log.i(TAG, "start taking picture!");
                    camera_handle.setLocation(currentLocation);
                    camera_handle.takePicture(picture_saved_callback, new CameraHandle.SimpleTakePictureErrorHandler() {
                        @Override
                        public void onRuntimeException(RuntimeException exception) {
                            showErrorAndRestart();
                        }
                    }, page.activity, save_photos, false);
                    logToAnalytics("photo_camera_mode", "Capture photo");
                }
            });
            // Taps on the exposure container are swallowed; only the bar inside reacts.
            View exposure_view = view.findViewById(R.id.page_camera_exposure);
            exposure_view.setOnClickListener(squelch);
            SeekBar seek_bar = (SeekBar) exposure_view.findViewById(R.id.page_camera_exposure_seek);
            seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    logToAnalytics("photo_camera_mode", "Adjust exposure");

                    // Sends a second logging event, with its own key, through the page.
                    page.trigger(EventLoop.ThunkMode.INCLUSIVE, new Object[]{"log-pendo", "ContentsCameraExposure"});
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (camera_handle != null && fromUser) {
                        CameraExposureRange range = CameraExposureRange.Companion.of(camera_handle);
                        if (range == null) {
                            return;
                        }
                        int value = range.getMinimum() + progress;
                        value = Math.max(range.getMinimum(), Math.min(value, range.getMaximum()));
                        Camera.Parameters params = camera_handle.getParameters();
                        if (params == null) {
                            return;
                        }
                        params.setExposureCompensation(value);
                        camera_handle.setParameters(params);
                    }
                }
            });
            exposure.setHandle(new Pair<>(exposure_view, seek_bar));
            // Runs after the exposure holder is set, so the bar gets the current camera's range,
            // or is hidden when no camera is open.
            updateZoom();

            toggleActionButtons(camera_handle != null);

            message.setView((EnTextView) view.findViewById(R.id.page_camera_message)).setOnClickListener(squelch);
            title.setView((EnTextView) view.findViewById(R.id.page_camera_title)).setOnClickListener(squelch);
            button.setView((EnButton) view.findViewById(R.id.page_camera_button))
                    .setOnClickListener(v -> {
                        // The handle is read once into a local, so the null check and getState use
                        // the same object; while a picture is being taken the tap is ignored. The
                        // gallery and switch buttons below follow the same rule.
                        CameraHandle cameraHandle = camera_handle;
                        if (cameraHandle == null || cameraHandle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                            page.trigger("button");
                        }
                    });

            gallery_button.setView((EnButton) view.findViewById(R.id.page_camera_gallery_button))
                    .setOnClickListener(v -> {
                        CameraHandle cameraHandle = camera_handle;
                        if (cameraHandle == null || cameraHandle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                            page.trigger("gallery");
                        }
                    });

            EnButton switchButton = (EnButton) view.findViewById(R.id.page_camera_switch_mode_button);
            // mutate gives this button its own drawable state, so the white colour filter does not
            // change other users of the same resource.
            Drawable videoModeIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.vdom_general_notes_take_video, getContext().getTheme()).mutate();
            videoModeIcon.setColorFilter(getResources().getColor(R.color.enWhite), PorterDuff.Mode.SRC_ATOP);
            switchButton.setCompoundDrawablesWithIntrinsicBounds(videoModeIcon, null, null, null);
            switchButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.skipSmall));

            switch_mode_button.setView(switchButton)
                    .setOnClickListener(v -> {
                        CameraHandle cameraHandle = camera_handle;
                        if (cameraHandle == null || cameraHandle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                            page.trigger("switch");
                        }
                    });

            // Builds three placements per control. Right: snap centred on the right edge, flash
            // above it, flip below it, title at the bottom. Bottom: snap centred at the bottom,
            // flash to its right, flip to its left, title above snap. Left: mirrors Right on the
            // left edge.
            Resources resources = view.getResources();
            final int cameraSmallButtonSize = resources.getDimensionPixelSize(R.dimen.cameraSmallButtonSize);
            final int cameraSmallButtonMargin = resources.getDimensionPixelSize(R.dimen.cameraSmallButtonMargin);
            final int cameraLargeButtonSize = resources.getDimensionPixelSize(R.dimen.cameraLargeButtonSize);
            final int cameraLargeButtonMargin = resources.getDimensionPixelSize(R.dimen.cameraLargeButtonMargin);
            final int cameraTitleMargin = resources.getDimensionPixelSize(R.dimen.skipLarge);

            RelativeLayout.LayoutParams snapRightParams = new RelativeLayout.LayoutParams(cameraLargeButtonSize, cameraLargeButtonSize);
            snapRightParams.setMargins(0, 0, cameraLargeButtonMargin, 0);
            snapRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            snapRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout.LayoutParams flashRightParams = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flashRightParams.setMargins(0, cameraTitleMargin, cameraSmallButtonMargin, cameraTitleMargin);
            flashRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            flashRightParams.addRule(RelativeLayout.ABOVE, snap.getView().getId());
            RelativeLayout.LayoutParams flipRightParams = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flipRightParams.setMargins(0, cameraTitleMargin, cameraSmallButtonMargin, cameraTitleMargin);
            flipRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            flipRightParams.addRule(RelativeLayout.BELOW, snap.getView().getId());
            RelativeLayout.LayoutParams titleBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleBottomParams.setMargins(cameraTitleMargin, 0, cameraTitleMargin, cameraTitleMargin);
            titleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout.LayoutParams snapBottomParams = new RelativeLayout.LayoutParams(cameraLargeButtonSize, cameraLargeButtonSize);
            snapBottomParams.setMargins(0, 0, 0, cameraLargeButtonMargin);
            snapBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            snapBottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams flashBottomParams = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flashBottomParams.setMargins(cameraTitleMargin, 0, cameraTitleMargin, cameraSmallButtonMargin);
            flashBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            flashBottomParams.addRule(RelativeLayout.RIGHT_OF, snap.getView().getId());
            RelativeLayout.LayoutParams flipBottomParams = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flipBottomParams.setMargins(cameraTitleMargin, 0, cameraTitleMargin, cameraSmallButtonMargin);
            flipBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            flipBottomParams.addRule(RelativeLayout.LEFT_OF, snap.getView().getId());
            RelativeLayout.LayoutParams titleAboveParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleAboveParams.setMargins(cameraTitleMargin, 0, cameraTitleMargin, cameraTitleMargin);
            titleAboveParams.addRule(RelativeLayout.ABOVE, snap.getView().getId());

            RelativeLayout.LayoutParams snapLeftParams = new RelativeLayout.LayoutParams(cameraLargeButtonSize, cameraLargeButtonSize);
            snapLeftParams.setMargins(cameraLargeButtonMargin, 0, 0, 0);
            snapLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            snapLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout.LayoutParams flashLeftParams = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flashLeftParams.setMargins(cameraSmallButtonMargin, cameraTitleMargin, 0, cameraTitleMargin);
            flashLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            flashLeftParams.addRule(RelativeLayout.ABOVE, snap.getView().getId());
            RelativeLayout.LayoutParams flipLeftParams = new RelativeLayout.LayoutParams(cameraSmallButtonSize, cameraSmallButtonSize);
            flipLeftParams.setMargins(cameraSmallButtonMargin, cameraTitleMargin, 0, cameraTitleMargin);
            flipLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            flipLeftParams.addRule(RelativeLayout.BELOW, snap.getView().getId());
            RelativeLayout.LayoutParams titleLowerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLowerParams.setMargins(cameraTitleMargin, 0, cameraTitleMargin, cameraTitleMargin);
            titleLowerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // Each OrientableView gets its params in left, bottom, right order; none of the views
            // is rotated.
            ui_orientation = new UiOrientation(getActivity(), orientation_preference,
                    new UiOrientation.OrientableView(flip.getView(), flipLeftParams, flipBottomParams, flipRightParams, UiOrientation.OrientableViewRotation.NO_ROTATE),
                    new UiOrientation.OrientableView(flash.getView(), flashLeftParams, flashBottomParams, flashRightParams, UiOrientation.OrientableViewRotation.NO_ROTATE),
                    new UiOrientation.OrientableView(snap.getView(), snapLeftParams, snapBottomParams, snapRightParams, UiOrientation.OrientableViewRotation.NO_ROTATE),
                    new UiOrientation.OrientableView(title.getView(), titleLowerParams, titleAboveParams, titleBottomParams, UiOrientation.OrientableViewRotation.NO_ROTATE));
            // Applies the current orientation once, as both old and new value, so the layout
            // matches before any rotation event arrives.
            if(orientationManager != null){
                int orientation = orientationManager.getOrientation();
                ui_orientation.setOrientation(orientation, orientation);
            }
            return view;
        }

        @Override
        public void onDestroyView(){
            super.onDestroyView();

            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "onDestroyView");

            releaseCamera(null);

            // Nulled so the rotation listener and onResume, which both check for null, stop using
            // objects built for the destroyed view.
            orientationManager = null;
            ui_orientation = null;

            surface.destroy();
            back.destroy();
            flash.destroy();
            button.destroy();
            exposure.destroy();
            message.destroy();
            title.destroy();
            flip.destroy();
            gallery_button.destroy();
            switch_mode_button.destroy();
            snap.destroy();
            if(locationClient != null) {
                locationClient.stopLocationListener();
            }
        }

        @Override
        public void onPause(){
            super.onPause();

            if(orientationManager != null){
                orientationManager.disable();
            }
            if (locationClient != null) {
                locationClient.stopLocationListener();
            }
            releaseCamera(null);
        }

        @Override
        public void onResume(){
            super.onResume();
            if (orientationManager != null) {
                orientationManager.enable();
            }

            // Opens only when nothing is open or pending, so resuming while CameraOpenTask is
            // still running does not start a second open.
            if (hasMandatoryPermissions() && camera_handle == null && camera_open_task == null) {
                openCamera(null);
            }
            if (locationClient != null) {
                locationClient.startLocationListener();
            }
        }

        @Override
        public int getOrientation() {
            if ((EventLoop.getActivity().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Device is LARGE like tablet: keep the activity's requested orientation.
                return EventLoop.getActivity().getRequestedOrientation();
            }
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public void onDisappear(Jalriro activity, FragmentTransaction ft) {
            super.onDisappear(activity, ft);
            // Skipped when the surface holder has no handle, as after onDestroyView.
            if (surface.getHandle() != null) {
                surface.getHandle().setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onBack(){
            if (camera_handle == null) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, new Exception("Camera UI couldn't be loaded in time"));
            }

            if (camera_handle == null || camera_handle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                page.trigger("back");
            }

            return true;
        }

        /**
         * No-op click listener used to swallow clicks on overlay views.
         */
        final View.OnClickListener squelch = v -> {};

        private boolean hasMandatoryPermissions() {
            return page.activity.hasPermissions(page.requiredPermissions);
        }

        @SuppressWarnings("deprecation")
        private void updateZoom(){
            exposure.withHandle(ex -> {
                if (camera_handle == null) {
                    ex.second.setVisibility(View.GONE);
                    return;
                }

                CameraExposureRange range = CameraExposureRange.Companion.of(camera_handle);
                Camera.Parameters params = camera_handle.getParameters();
                if (range != null && params != null) {
                    ex.second.setVisibility(View.VISIBLE);
                    ex.second.setMax(range.getMaximum() - range.getMinimum());
                    ex.second.setProgress(range.getInitial() - range.getMinimum());
                } else {
                    ex.second.setVisibility(View.GONE);
                }
            });
        }

        @SuppressWarnings("deprecation")
        public void onFlash() {
            if (camera_handle != null && camera_handle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                Camera.Parameters params = camera_handle.getParameters();
                if (params == null) {
                    return;
                }
                List<String> raw_flash_modes = params.getSupportedFlashModes();
                if (raw_flash_modes == null) {
                    return;
                }
                FlashMode[] flash_modes = new FlashMode[raw_flash_modes.size()];
                int index = 0;
                for (String flash_mode : raw_flash_modes) {
                    FlashMode mode = FlashMode.from(flash_mode);
                    if (mode != null) {
                        flash_modes[index++] = mode;
                    }
                }
                FlashDialog flash_dialog = new FlashDialog();
                flash_dialog.setOptions(this, flash_modes);
                FragmentTransaction fragment_transaction = this.getChildFragmentManager().beginTransaction();
                fragment_transaction.add(flash_dialog, null);
                fragment_transaction.commitAllowingStateLoss();
            }
        }

        @SuppressWarnings("WeakerAccess")
        public void changeFlash(FlashMode flash_mode) {
            updateFlashMode(flash_mode);
            if (camera_handle != null && camera_handle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                Camera.Parameters params = camera_handle.getParameters();
                if (params == null) {
                    return;
                }

                params.setFlashMode(flash_mode.getMode());

                camera_handle.setParameters(params);
            }
        }

        /**
         * The only place that assigns current_flash outside onCameraOpened and onFlip; it also
         * syncs the button, hiding it for a null mode.
         */
        private void updateFlashMode(FlashMode flash_mode) {
            current_flash = flash_mode;
            flash.withView(f -> {
                if (flash_mode != null) {
                    f.setVisibility(View.VISIBLE);
                    f.setImageResource(flash_mode.getDrawableID());
                } else {
                    f.setVisibility(View.INVISIBLE);
                }
            });
        }

        /**
         * Switches to the opposite facing by reopening the camera, ignored during a capture.
         * current_flash is cleared so onCameraOpened picks a default for the new camera.
         */
        public void onFlip(){
            if (camera_handle != null && camera_handle.getState() != CameraHandle.CameraState.TAKING_PICTURE) {
                if (camera_handle.info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    logToAnalytics("photo_camera_mode", "Switch to front facing camera");
                } else {
                    logToAnalytics("photo_camera_mode", "Switch to back facing camera");
                }

                current_flash = null;
                openCamera(camera_handle.info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }

        /**
         * The icon shows the facing of the camera that is open now; with no camera the button is
         * hidden.
         */
        private void updateFlip() {
            flip.withView(f -> {
                if (camera_handle != null) {
                    f.setVisibility(View.VISIBLE);
                    f.setImageResource((camera_handle.info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? R.drawable.camera_flip_front : R.drawable.camera_flip_back);
                } else {
                    f.setVisibility(View.INVISIBLE);
                }
            });
        }

        /**
         * Handles the end of a capture. It logs the duration in ms and logs an error when it
         * reaches 3000 ms or more (3200 ms logs one). It then maps the status to an event: Broken
         * restarts the preview for another try, Good and any other status send the image URI, and
         * a null result goes to onError.
         */
        CameraPictureTask.PictureSavedCallback picture_saved_callback = new CameraPictureTask.PictureSavedCallback() {
            @Override
            public void onPictureSaved(final PictureResult result) {
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                long diff = timeInMillis - benchmark;

                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "pictureSave " + diff + "ms");
                if (diff >= 3000) {
                    JalriroApp.getSingleton().getTelemetry().logError("CameraPageFragment", new Exception("Capture picture taking more than 3 seconds"));
                }

                if (result != null) {
                    String uriString = result.uri.toString();
                    if (result.status == PictureHelp.PictureStatus.Broken) {
                        page.trigger("picture-broken");
                        if (camera_handle != null) {
                            camera_handle.startPreview();
                        }
                    } else if (result.status == PictureHelp.PictureStatus.Good) {
                        page.trigger("picture-taken", uriString);
                    } else {
                        //Corrupt
                        page.trigger("picture-corrupt", uriString);
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onError() {
                showErrorAndRestart();
            }
        };

        @SuppressLint("CheckResult")
        private void showPictureErrorDialog(){
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error_picture_save_title)
                    .setMessage(R.string.error_picture_save_message)
                    .setNeutralButton(R.string.action_dismiss, null)
                    .show();
        }

        /**
         * Used after capture errors and after an empty gallery import; openCamera releases the
         * current handle before reopening.
         */
        private void showErrorAndRestart(){
            showPictureErrorDialog();
            openCamera(null);
        }



        /**
         * Handed to CameraExternalImageTask in onActivityResult with the files made from the
         * picked images. An empty list is treated as a failure; otherwise each file's URI string
         * goes into a JSON array. Example: two picks give an array of two file URIs.
         */
        Function1<ArrayList<File>, Unit> onMultiplePicturesSaved = new Function1<ArrayList<File>, Unit>() {
            @Override
            public Unit invoke(ArrayList<File> files) {
                if (files.isEmpty()) {
                    showErrorAndRestart();
                    return Unit.INSTANCE;
                }

                JSONArray photos = new JSONArray();
                for (File file : files) {
                    photos.put(Uri.fromFile(file).toString());
                }

                page.trigger("device-gallery-select-multiple-photo", photos);
                return Unit.INSTANCE;
            }
        };

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data){
            if(resultCode == Activity.RESULT_OK){
                if(data != null){
                    final FragmentActivity activity = getActivity();
                    // The import runs as a task holding the activity, result code and intent, and
                    // it finishes through onMultiplePicturesSaved.
                    new CameraExternalImageTask(activity, resultCode, data, onMultiplePicturesSaved).execute();
                }
            }
        }

        // displayRotation holds how much the camera screen is rotated
        private void setDisplayOrientation(CameraHandle camera, Integer displayRotation) {
            // Upside down is left as it is
            if (displayRotation == UPSIDE_DOWN_ANGLE) {
                return;
            }

            // Maps the angle through the activity's orientation request, then adds 90 modulo 360
            // for the camera. Examples: 270 gives 0, 0 gives 90, 90 gives 180.
            displayRotation = transformOrientation(displayRotation);
            int rotation = displayRotation;
            // A running preview is stopped around the change and restarted afterwards; a camera
            // that is not previewing is left stopped.
            boolean needs_restart = camera.getState() == CameraHandle.CameraState.PREVIEWING;
            if (needs_restart) {
                camera.stopPreview();
            }
            camera.setDisplayOrientation((rotation + 90) % 360);
            if(needs_restart){
                camera.startPreview();
            }
        }

        /**
         * Chooses the angle from the activity's requested orientation. It returns 0 when
         * OrientationManager reports rotation disabled or the activity is portrait-locked. With no
         * request, and with any request not listed here, the sensor value is returned. Under
         * sensor landscape it keeps 90 or 270 and maps anything else to 90. Example: sensor
         * landscape with a sensor value of 0 gives 90.
         */
        private Integer transformOrientation(Integer sensorOrientation) {
            if (!OrientationManager.Companion.isRotationEnabled(getContext())) {
                return PORTRAIT_ANGLE;
            }

            Integer screenOrientation = EventLoop.getActivity().getRequestedOrientation();

            // No orientation requested, so the sensor angle is used directly.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                return sensorOrientation;
            }

            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Make the display orientation always 90 because we're rotating the screen
                return PORTRAIT_ANGLE;
            }

            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // If the sensor is reporting landscape, leave it as is
                if (sensorOrientation == LANDSCAPE_ANGLE || sensorOrientation == REVERSE_LANDSCAPE_ANGLE) {
                    return sensorOrientation;
                }

                // Otherwise set it to 90 because our accelerometer is reporting a different orientation
                return LANDSCAPE_ANGLE;
            }

            return sensorOrientation;
        }

        /**
         * Always goes through releaseCamera and starts the open only in its after-callback, so
         * CameraOpenTask begins only once the release has run that callback. camera_index null is
         * passed on unchanged.
         */
        private void openCamera(final Integer camera_index){
            releaseCamera(() -> {
                Telemetry telemetry = JalriroApp.getSingleton().getTelemetry();

                // Checked inside the callback, just before the open; without the camera
                // permissions nothing opens and an error is logged.
                if(hasMandatoryPermissions()){
                    //Permissions have been acquired, open the camera
                    telemetry.logInfo(TAG, "Opening camera");
                    camera_open_task = new CameraOpenTask(camera_index, camera_opened);
                    camera_open_task.execute();
                } else {
                    telemetry.logError(TAG, new IllegalStateException("Trying to open the camera with denied permissions"));
                }
            });
        }

        /**
         * Detaches the camera from the preview, cancels any pending open and releases the handle.
         * after runs through the handle's release when a handle exists, and directly otherwise.
         * camera_handle is set to null right after release is requested, so later calls no longer
         * see the old handle.
         */
        private void releaseCamera(Runnable after) {
            EnSurfaceView surface_handle = this.surface.getHandle();
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format(Locale.getDefault(), "Releasing camera. Surface view: %b. Camera handle: %b. Camera open task: %b",
                    surface_handle != null,
                    camera_handle != null,
                    camera_open_task != null
            ));
            if (surface_handle != null) {
                surface_handle.setCameraHandle(null);
            }
            if (camera_open_task != null) {
                camera_open_task.cancel(true);
                // Dropped at once, so onResume sees no pending open.
                camera_open_task = null;
            }
            if (camera_handle != null) {
                camera_handle.release(after);
                camera_handle = null;
            } else if (after != null) {
                after.run();
            }
        }

        /**
         * Shows or removes the flash, flip and snap buttons and the exposure container with its
         * bar together; GONE means hidden controls take no layout space.
         */
        private void toggleActionButtons(boolean cameraReady) {
            final int visibility = cameraReady ? View.VISIBLE : View.GONE;

            flash.withView(view -> view.setVisibility(visibility));
            flip.withView(view -> view.setVisibility(visibility));
            snap.withView(view -> view.setVisibility(visibility));
            exposure.withHandle(exposure -> {
                exposure.first.setVisibility(visibility);
                exposure.second.setVisibility(visibility);
            });
        }

        /**
         * Sends a log event through the page as an inclusive thunk that carries the bucket and the
         * action.
         */
        public void logToAnalytics(String bucket, String action) {
            page.trigger(EventLoop.ThunkMode.INCLUSIVE, new Object[]{"log-firebase", bucket, action});
        }
    }


    /**
     * Maps a style name from setBack and setButton to two button colours: a left-transparent one
     * for the back button and a solid one for the main button.
     */
    enum CameraButtonColor {
        black {
            @Override
            EnButton.ButtonColor getBackColor() {
                return EnButton.ButtonColor.left_transparent_black;
            }

            @Override
            EnButton.ButtonColor getColor() {
                return EnButton.ButtonColor.black;
            }
        },
        primary {
            @Override
            EnButton.ButtonColor getBackColor() {
                return EnButton.ButtonColor.left_transparent_primary;
            }

            @Override
            EnButton.ButtonColor getColor() {
                return EnButton.ButtonColor.primary;
            }
        };

        abstract EnButton.ButtonColor getBackColor();

        abstract EnButton.ButtonColor getColor();
    }

    /**
     * OK-only dialog that onCameraBusy adds when the camera open reports the camera as busy.
     */
    public static class BusyCameraDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setTitle(R.string.camera_error)
                    .setMessage(R.string.camera_busy_error_message)
                    .setPositiveButton(R.string.action_okay, null);
            return builder.create();
        }
    }
}
