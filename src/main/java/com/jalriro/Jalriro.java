/*
 * Hosts the app's single screen and connects the Android activity lifecycle to a JavaScript event
 * loop whose Navigator draws the pages. onCreate requests INTERNET and ACCESS_NETWORK_STATE; when
 * both come back granted it passes first_launch to DiskCleanup.doCleanup, and once first_launch
 * resolves its callback builds the EventLoop from two bundled scripts and resolves event_loop.
 * Back presses, activity results, configuration changes, deep links and shared documents all reach
 * the Navigator through event_loop.done. Deep-link and share intents are handled only after
 * postSplash has triggered hideSplash and the JS has finished loading. onDestroy kills the whole
 * process unless a DISPOSE_ACTIVITY broadcast asked for the finish first.
 */
package com.jalriro;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.jalriro.jsenv.ChangeStreaming;
import com.jalriro.jsenv.EnFileManager;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.NativeKeyVault;
import com.jalriro.model.picture.Picture;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.Deferred;
import com.jalriro.util.DiskCleanup;
import com.jalriro.util.IO;
import com.jalriro.util.OrientationManager;
import com.jalriro.util.SafeAreaInset;
import com.jalriro.util.TicketProvider;
import com.jalriro.util.document_import.DocumentImportInternalFile;
import com.jalriro.util.document_import.DocumentImportQueue;
import com.google.firebase.perf.metrics.Trace;

import cubi.casa.cubicapture.ScanPlaybackListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.pendo.io.Pendo;

/**
 * Implements the permission-result callback used by requestPermissions, and the scan playback
 * listener, whose only shown method does nothing.
 */
public class Jalriro extends AppCompatActivity
  implements ActivityCompat.OnRequestPermissionsResultCallback, ScanPlaybackListener
{
    /**
     * Log tag for every telemetry and Log call in this class and in its nested importer.
     */
    private final static String TAG = "Jalriro";

    /**
     * Broadcast action that disposalReceiver listens for; on API 33+ the receiver is registered as
     * not exported, so other apps can't deliver it.
     */
    public final static String DISPOSE_ACTIVITY = "com.jalriro.Jalriro.DISPOSE_ACTIVITY";

      /**
       * Returns a new 400 ms linear fade from fully transparent to opaque on each call, so callers
       * never share one running animation.
       */
      public static Animation fadeInAnimation()
      {
          AlphaAnimation alphaAnimation = new AlphaAnimation( 0.0f, 1.0f );
          alphaAnimation.setInterpolator( new LinearInterpolator() );
          alphaAnimation.setDuration( 400 );
          return alphaAnimation;
      }

    /**
     * brand
     */
    private static Brand brand;

    /**
     * Playback state changes are ignored; the method exists only to satisfy ScanPlaybackListener.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    /**
     * Leaves outState empty, so no view or fragment state is written into the bundle and a
     * recreated activity starts from its initial layout.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
      // We do not save state.
      // DO NOT call super.onSaveInstanceState(outState)
    }

    /**
     * Target of a root permalink: rootId is the URI's last path segment, serverUrl is its host,
     * and rootType picks the key passed to Navigator.goToRoot.
     */
    public static class OpenToRootInfo
    {
        OpenToRootInfo(String rootId, String serverUrl, RootType rootType)
        {
            this.rootId = rootId;
            this.serverUrl = serverUrl;
            this.rootType = rootType;
        }

        /**
         * Each constant supplies the string key that handleIntent hands to goToRoot: "claim" or
         * "inspection".
         */
        enum RootType
        {
            Claim   { @Override String getRootKey() { return "claim"; } },
            Inspection { @Override String getRootKey() { return "inspection"; } };

            abstract String getRootKey();
        }

        final String rootId;
        final String serverUrl;
        final RootType rootType;
    }

    public static class OpenFloorPlanInfo
    {
        OpenFloorPlanInfo(String claimId, String floorPlanId, String serverUrl)
        {
            this.claimId = claimId;
            this.floorPlanId = floorPlanId;
            this.serverUrl = serverUrl;
        }

        final String claimId;
        final String floorPlanId;
        final String serverUrl;

        /**
         * Uses matches(), so the whole path must fit the pattern, with no prefix allowed. For
         * "/permalink/claim/12/structure/3/floor_plan/45" the result has claimId "12" and
         * floorPlanId "45"; the structure number is matched but discarded. Any other path returns
         * null.
         */
        private static OpenFloorPlanInfo parse(Uri uri, String path)
        {
            final Pattern pattern = Pattern.compile( "/permalink/claim/(\\d+)/structure/\\d+/floor_plan/(\\d+)" );
            final Matcher matcher = pattern.matcher( path );
            if (!matcher.matches())
            {
                return null;
            }

            return new OpenFloorPlanInfo(
              matcher.group(1),
              matcher.group(2),
              uri.getHost()
            );
        }
    }

    /**
     * The leading ".*" lets a prefix precede "/permalink", so "/app/permalink/claim/77" yields
     * rootId "77". A trailing slash or extra segment makes both patterns fail, and null is
     * returned. The two patterns can't both match one path, so the order of the checks picks
     * nothing.
     */
    private static OpenToRootInfo getOpenRootInfo(Uri uri, String path)
    {
        if (Pattern.matches(".*/permalink/claim/\\d+", path))
        {
            return new OpenToRootInfo(uri.getLastPathSegment(), uri.getHost(), OpenToRootInfo.RootType.Claim);
        }
        else if (Pattern.matches(".*/permalink/property-inspection/\\d+", path))
        {
            return new OpenToRootInfo(uri.getLastPathSegment(), uri.getHost(), OpenToRootInfo.RootType.Inspection);
        }

        return null;
    }

    /**
     * Writes the static field shared by every instance; onCreate also overwrites it with a new
     * Brand each time an activity is created.
     */
    public void setBrand(Brand myBrand)
    {
        brand = myBrand;
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static Brand getBrand()
    {
        return brand;
    }

    /**
     * Do init actions with this handler.
     */
    private Deferred<EventLoop> event_loop = new Deferred<>();
    /**
     * Actions handed to postSplash before the splash is gone; hideSplash runs them in insertion
     * order and then empties the list.
     */
    private ArrayList<Runnable> postsplash_queue = new ArrayList<>();
    /**
     * Set at the start of hideSplash, before queued actions run, so an action that calls
     * postSplash again runs directly instead of changing the list during iteration.
     */
    private boolean splash_done = false;
    /**
     * Read by the API 31+ pre-draw listener; until hideSplash sets it, every frame of the content
     * view is held back.
     */
    private boolean navigation_ready = false;
    /**
     * When false, dispatchTouchEvent swallows all touches and onBackPressed ignores back, which
     * freezes the UI without disabling individual views.
     */
    public boolean allowInteractionEvents = true;
    /**
     * True between onResume and onPause.
     */
    public boolean in_foreground = false;
    /**
     * Set only by disposalReceiver; it decides whether onDestroy runs a normal teardown or kills
     * the process.
     */
    private boolean is_disposing = false;
    /**
     * Filled by DocumentImporter.onPostExecute before it asks the Navigator to start the import
     * UI.
     */
    public final DocumentImportQueue document_import_queue = new DocumentImportQueue();
    /**
     * A BehaviorSubject, so a late subscriber immediately receives the most recent insets instead
     * of waiting for the next inset change.
     */
    public final BehaviorSubject<SafeAreaInset> safeInsetPublisher = BehaviorSubject.create();
    /**
     * A PublishSubject with no replay; dispatchKeyEvent checks hasObservers so the volume keys
     * keep their normal system behaviour when nobody listens.
     */
    public final PublishSubject<Integer> volumeButtonPublisher = PublishSubject.create();
    /**
     * Holds subscriptions that must not outlive the visible period; onPause clears it, which
     * disposes the pending storage check.
     */
    private final CompositeDisposable onPauseDisposable = new CompositeDisposable();
    /**
     * Kept so onDestroy can unregister the same callback instance it registered on API 33+.
     */
    private OnBackInvokedCallback backInvokedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters in onCreate: the time zone property is set before any time code runs, the
        // window feature is requested before setContentView (Android rejects it afterwards), and
        // the listeners are installed before permissions are requested, because the permission
        // result may arrive right away when access is already granted.
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Activity Created");

        // Only starts the cold launch trace; it is not stopped anywhere in this class.
        JalriroApp.getSingleton().getAppColdLaunchTrace().start();

        // -- Set "UTC" as the time zone provider
        System.setProperty("org.joda.time.DateTimeZone.Provider", "org.joda.time.tz.UTCProvider");

        super.onCreate(savedInstanceState);

        // Brand the application
        brand = new Brand(this);

        // Created here because onResume and onPause call enable and disable on it, and onResume
        // always follows onCreate.
        orientationManager = new OrientationManager(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.jalriro);
        // A failure to load the splash logo is only logged, together with the screen density, and
        // the launch continues without the image.
        try
        {
            ImageView jalriroLogo = (ImageView)findViewById(R.id.splash_logo);
            jalriroLogo.setImageResource(R.drawable.jalriro_black);
        }
        catch(Exception exc)
        {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Failed to initialize jalriro log in the splash page");
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, String.format(Locale.getDefault(),
                    "The device's density is %f", this.getResources().getDisplayMetrics().density));
            JalriroApp.getSingleton().getTelemetry().logError(TAG,exc);
        }

        // The receiver must be registered here because onDestroy unregisters it on the disposal
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(disposalReceiver, new IntentFilter(DISPOSE_ACTIVITY), RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(disposalReceiver, new IntentFilter(DISPOSE_ACTIVITY));
        }

        // On API 31+ the layout's splash view is never shown. The pre-draw listener returns false,
        // which cancels each frame, until navigation_ready is set. It then removes itself and lets
        // that frame and all later ones draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // Hide the splash view and hold drawing until navigation is ready.
            findViewById(R.id.splash).setVisibility(View.GONE);

            final View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    if (navigation_ready)
                    {
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    return false;
                }
            });

            // On API 33+ system back gestures go to the same onBackPressed, so they too pass
            // through allowInteractionEvents before reaching the Navigator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                backInvokedCallback = this::onBackPressed;
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                  OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                  backInvokedCallback
                );
            }
        }

        // Logs only the package of the enabled keyboard whose id matches the system default. If
        // the setting is null, or no enabled entry matches, nothing is logged.
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
        {
          String currentInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
          List<InputMethodInfo> list = manager.getEnabledInputMethodList();

          for (InputMethodInfo info : list)
          {
            String packageName = info.getPackageName();
            if (info.getId().equalsIgnoreCase(currentInputMethodId))
            {
                JalriroApp.getSingleton().getTelemetry().logKeyValue("Default Keyboard APK", packageName);
                break;
            }
          }
        }

        // Resolved only on the all-permissions-granted path below, through DiskCleanup, so the JS
        // runtime is never built until the required permissions are held.
        final Deferred<Void> first_launch = new Deferred<>();
        first_launch.done(unused ->
        {
            Trace jsRuntimeTrace = JalriroApp.getSingleton().getTelemetry().createTrace("JSRuntime Init");
            jsRuntimeTrace.start();
            // The scripts run in this order, build script first. event_loop is resolved as soon as
            // the loop exists, so queued callbacks may run before the JS has finished loading; the
            // trace measures up to waitForJS instead.
            EventLoop newEventLoop = EventLoop.create(this)
                                        .runAsset("jalriro_build.js")
                                        .runAsset("jalriro.js");
            event_loop.resolve(newEventLoop);
            newEventLoop.waitForJS()
                        .done(eventLoop -> jsRuntimeTrace.stop());
        });

        // Set a listener to detect insets
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().getRootView(), (view, windowInsets) -> {
            // Publishes the raw system window insets on every inset dispatch and returns them
            // unconsumed, so child views still receive the same insets.
            final SafeAreaInset safeAreaInset = new SafeAreaInset(
                    windowInsets.getSystemWindowInsetLeft(),
                    windowInsets.getSystemWindowInsetTop(),
                    windowInsets.getSystemWindowInsetRight(),
                    windowInsets.getSystemWindowInsetBottom()
            );
            safeInsetPublisher.onNext(safeAreaInset);
            return windowInsets;
        });

        // The array order matters, because the grant check below compares arrays element by
        // element.
        String required_permissions[] =
        {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
        };

        // Arrays.equals needs the same length and order. The result is either this very array,
        // when everything is already granted, or the granted subset in request order. A partial
        // grant, such as only INTERNET, fails the check and shows the blocking dialog, and the
        // event loop is never created.
        requestPermissions(required_permissions)
                        .done(granted_permissions ->
                        {
                            if (Arrays.equals(required_permissions, granted_permissions))
                            {
                                DiskCleanup.doCleanup(Jalriro.this, first_launch);
                            }
                            else
                            {
                                PermissionsDialog dialog = new PermissionsDialog();
                                dialog.show(getSupportFragmentManager(), "PermissionsDialog");
                            }
                        });

        // Initialize Pendo
        NativeKeyVault keyVault = new NativeKeyVault();
        // The app key comes from NativeKeyVault rather than from a string in this class; it is
        // handed straight to Pendo.setup.
        final String pendoAppKey = keyVault.retrieveValue(NativeKeyVault.Key.PENDO_APP_KEY);
        Pendo.PendoOptions pendoOptions = new Pendo.PendoOptions.Builder()
                .setExcludeHiddenElementsWhileScanning(false)
                .build();
        Pendo.setup(getApplicationContext(), pendoAppKey, pendoOptions, null);
    }

    /**
     * Re-points getIntent at the new intent before handleIntent reads it. On a cold start
     * handleIntent runs from hideSplash instead.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
      // Called when we receive an open action while the app is not killed
      super.onNewIntent(intent);
      this.setIntent(intent);
      this.handleIntent();
    }

    /**
     * The checks run in a fixed order: share intents first, then only ACTION_VIEW with an https
     * URI and a non-null path. The root and floor-plan patterns can't both match one path, so at
     * most one navigation is queued. Navigation waits on event_loop, so a link that arrives before
     * the loop exists is delivered later rather than dropped.
     */
    void handleIntent()
    {
      final Intent intent = this.getIntent();
      if (intent == null)
      {
        return;
      }

      // Document import
      if (DocumentImporter.isDocumentImportIntent(intent))
      {
        DocumentImporter.fetch(this, intent);
        return;
      }

      // Magic links
      if (!Intent.ACTION_VIEW.equals(intent.getAction()))
      {
        return;
      }
      Uri intentUri = intent.getData();
      if (intentUri == null)
      {
        return;
      }
      if (!"https".equals(intentUri.getScheme()))
      {
        return;
      }
      String path = intentUri.getPath();
      if (path == null)
      {
        return;
      }

      OpenToRootInfo rootInfo = getOpenRootInfo(intentUri, path);
      if (rootInfo != null)
      {
        event_loop.done(eventLoop -> eventLoop.Page.Navigator.goToRoot(rootInfo.rootId, rootInfo.serverUrl, rootInfo.rootType.getRootKey()));
      }

      OpenFloorPlanInfo planInfo = OpenFloorPlanInfo.parse(intentUri, path);
      if (planInfo != null)
      {
        event_loop.done(eventLoop -> eventLoop.Page.Navigator.goToFloorPlan(planInfo.claimId, planInfo.floorPlanId, planInfo.serverUrl));
      }
    }

    /**
     * Resumes what onPause stops: orientation tracking and change streams. It also rechecks free
     * storage on every return to the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Activity Resumed");

        in_foreground = true;
        orientationManager.enable();
        ChangeStreaming.startChangeStreams();

        checkAvailableStorageSpace();
    }

    /**
     * Volume keys are captured only while volumeButtonPublisher has observers. Then both down and
     * up events are consumed, and only ACTION_DOWN is published, including the key-repeat downs
     * Android sends while a key is held. Without observers the event goes to the default handling
     * and the volume changes as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!volumeButtonPublisher.hasObservers()) {
                return super.dispatchKeyEvent(event);
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                volumeButtonPublisher.onNext(event.getKeyCode());
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Returning true without dispatching marks the event as handled, so no view receives it while
     * interaction is disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (allowInteractionEvents)
        {
            return super.dispatchTouchEvent(ev);
        }

        return true;
    }

    /**
     * Hides the soft keyboard of the focused view, then stops orientation tracking and change
     * streams and disposes the subscriptions registered in onPauseDisposable.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Activity Paused");

        in_foreground = false;

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm != null && v != null)
        {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        orientationManager.disable();
        ChangeStreaming.closeChangeStreams();
        onPauseDisposable.clear();
    }

    /**
     * The only writer of is_disposing: it marks the finish as a disposal, so onDestroy tears down
     * cleanly instead of killing the process.
     */
    private final BroadcastReceiver disposalReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            is_disposing = true;
            finish();
        }
    };

    /**
     * Without a prior DISPOSE_ACTIVITY broadcast, any destroy ends the process and returns before
     * any cleanup or super.onDestroy runs. On the disposal path the back callback and receiver are
     * unregistered, and disposal of the loop is posted to the JS thread.
     */
    @Override
    protected void onDestroy()
    {
        if (!is_disposing)
        {
            // Kill the process unless the activity is being disposed.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backInvokedCallback != null)
        {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(
              backInvokedCallback
            );
        }
        
        // Stop the eventloop from running.
        EventLoop.runOnJsThread(() -> event_loop.done(EventLoop::dispose), 0);

        unregisterReceiver(disposalReceiver);

        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Activity Destroyed");

        super.onDestroy();
    }

    /**
     * Uses event_loop.get() rather than done, so only a loop that already exists is told about low
     * memory; before then only Picture.lowMemory runs.
     */
    @Override
    public void onLowMemory()
    {
        Log.i(TAG, "onLowMemory");

        super.onLowMemory();

        EventLoop loop = event_loop.get();
        if (loop != null)
        {
            loop.lowMemory();
        }

        Picture.lowMemory();
    }

    /**
     * Hands every result to the Navigator, whatever the request code. It waits for the event loop
     * if the loop doesn't exist yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        event_loop.done(loop -> loop.Page.Navigator.onActivityResult(requestCode, resultCode, data));
    }

    /**
     * Replaces the default finish-on-back: the Navigator decides what back means. It is ignored
     * while interaction is disabled.
     */
    @Override
    public void onBackPressed()
    {
        if (allowInteractionEvents)
        {
            event_loop.done(loop -> loop.Page.Navigator.back());
        }
    }

    /**
     * Forwarded after the framework has applied the new configuration.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        event_loop.done(loop -> loop.Page.Navigator.onConfigurationChanged(newConfig));
    }

    /**
     * Assigned in onCreate; used by onResume and onPause.
     */
    public OrientationManager orientationManager;

    /**
     * Threshold in mebibytes: 50 × 1,048,576 = 52,428,800 bytes.
     */
    private static final long MIN_MB_FREE_SPACE = 50;
    /**
     * Shows a dismiss-only warning when free space is below the threshold. Because the
     * subscription is in onPauseDisposable, a result that arrives after onPause is dropped instead
     * of showing a dialog on a paused screen.
     */
    private void checkAvailableStorageSpace()
    {
        Disposable disposable = EnFileManager
                                    .getFreeSpace()
                                    .subscribe(freeSpace -> {
                                        // convert to bytes
                                        long minFreeBytes = (1024 * 1024) * MIN_MB_FREE_SPACE;
                                        if (freeSpace < minFreeBytes)
                                        {
                                            AlertDialog.Builder builder;
                                            builder = new AlertDialog.Builder(Jalriro.this);
                                            builder
                                                    .setTitle(R.string.low_disk_space_remaining)
                                                    .setMessage(R.string.you_have_less_than_50mb_of_disk_space_available_on_this_device__taking_pictures_and_creating_objects_may_not_work)
                                                    .setPositiveButton(R.string.action_dismiss, null)
                                                    .show();
                                        }
                                    });
        onPauseDisposable.add(disposable);
    }

    /**
     * Runs queued actions first, then sets navigation_ready, which releases the API 31+ draw hold
     * on the next frame. On older versions it cross-fades the navigator in and the splash out over
     * 300 ms. Intent handling waits for the JS to load, so deep links and shares are processed
     * only after the splash is gone.
     */
    private void hideSplash()
    {
        splash_done = true;

        if (!postsplash_queue.isEmpty())
        {
            for (Runnable runnable: postsplash_queue)
            {
                runnable.run();
            }

            postsplash_queue.clear();
        }

        navigation_ready = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            final ConstraintLayout splash = (ConstraintLayout)findViewById(R.id.splash);
            final FrameLayout navigator = ((FrameLayout)findViewById(R.id.navigator));

            navigator.setAlpha(0f);
            splash.setVisibility(View.VISIBLE);
            navigator.setVisibility(View.VISIBLE);

            navigator.animate().alpha(1f).setDuration(300).setListener(null);
            // A cancelled fade takes the same path as a finished one, so the splash view is always
            // set to GONE and never stays over the navigator.
            splash.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                  splash.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                  onAnimationEnd(animation);
                }
            });
        }

        // After that is done, process the Intent
        event_loop.done(loop -> loop.waitForJS().done(i -> handleIntent()));
    }

    /**
     * The first call enqueues the action and calls hideSplash at once, which runs it, so the
     * action runs in both branches; after that, calls run directly. Calls made once the activity
     * is destroyed are logged and dropped.
     */
    public void postSplash(Runnable action)
    {
        if (this.isDestroyed())
        {
            JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "postSplash skipped because the activity has been destroyed");
            return;
        }

        if (splash_done)
        {
            action.run();
        }
        else
        {
            postsplash_queue.add(action);
            hideSplash();
        }
    }

    /**
     * Maps each pending permission request to its Deferred; the ticket number, cast to int, is
     * used as the request code and comes back in onRequestPermissionsResult.
     */
    private final TicketProvider<Deferred<String[]>> permissionTickets = new TicketProvider<>();

    /**
     * If every permission is already held, the returned Deferred is already resolved with the same
     * array. Otherwise the system dialog is shown for the whole array, including permissions
     * already granted. For example, with two permissions of which one is granted, grants is 1, not
     * 2, so both are requested.
     */
    public Deferred<String[]> requestPermissions(String[] permissions)
    {
        Context context = this.getApplicationContext();
        Telemetry telemetry = JalriroApp.getSingleton().getTelemetry();
        telemetry.logInfo(TAG, "Requesting permissions: "+Arrays.toString(permissions));

        int grants  = 0;
        for (String p: permissions)
        {
            if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED)
            {
                ++grants;
            }
        }

        Deferred<String[]> result;

        if (permissions.length == grants)
        {
            telemetry.logInfo(TAG, "User already granted permissions: "+Arrays.toString(permissions));
            result = Deferred.pure(permissions);
        }
        else
        {
            result = new Deferred<>();
            final long ticket = permissionTickets.issue(result);
            ActivityCompat.requestPermissions(this, permissions, (int) ticket);
        }

        return result;
    }

    /**
     * Collects the granted permissions in request order and resolves the Deferred stored under
     * this request code, removing it so a second delivery finds nothing. If the request was
     * interrupted, the arrays are empty and the Deferred resolves with an empty array. An unknown
     * code is logged as an error.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        List<String> permissionsGranted = new ArrayList<>();
        for (int i = 0; i < permissions.length; ++i)
        {
            final String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                permissionsGranted.add(permission);
            }
        }

        Telemetry telemetry = JalriroApp.getSingleton().getTelemetry();
        Deferred<String[]> deferred = permissionTickets.invalidate(requestCode);
        if (null != deferred)
        {
            String[] granted = permissionsGranted.toArray(new String[permissionsGranted.size()]);
            telemetry.logInfo(TAG, "Permissions granted: "+ Arrays.toString(granted));
            deferred.resolve(granted);
        }
        else
        {
            telemetry.logError(TAG, "Can't find permission ticket for request code: "+requestCode, new IllegalStateException("Can't deliver permission result"));
        }
    }

    /**
     * Checks against the application context, so the result doesn't depend on the activity
     * instance.
     */
    public boolean hasPermission(String permission)
    {
        Context context = this.getApplicationContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * allMatch on an empty array is true, so an empty request counts as fully granted.
     */
    public boolean hasPermissions(String[] permissions)
    {
        return Arrays.stream(permissions).allMatch(this::hasPermission);
    }

    /**
     * Shown when the launch permissions are refused. It can't be dismissed, and both buttons
     * finish the activity. Because no disposal broadcast preceded the finish, onDestroy then kills
     * the process; the settings button first opens this app's details page.
     */
    public static class PermissionsDialog extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Jalriro activity = (Jalriro)getActivity();
            final AlertDialog.Builder builder =  new AlertDialog.Builder(activity);

            this.setCancelable(false);

            builder
                .setTitle(R.string.permission_required)
                .setMessage(R.string.jalriro_permission_required)
                .setNegativeButton(R.string.action_no_thanks, (dialog, which) ->
                {
                    activity.finish();
                })
                .setPositiveButton(R.string.action_goto_settings, (dialog, which) ->
                {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                    activity.finish();
                });

            return builder.create();
        }
    }

    /**
     * Copies documents shared into the app into private storage on a background thread. It then
     * hands the copies to document_import_queue and asks the Navigator to start the import UI.
     */
    static class DocumentImporter extends AsyncTask<Void, Void, ArrayList<DocumentImportInternalFile>>
    {
        final Jalriro activity;
        final ArrayList<Uri> externalFiles;

        DocumentImporter(Jalriro activity, ArrayList<Uri> externalFiles)
        {
            this.activity = activity;
            this.externalFiles = externalFiles;
        }

        /**
         * Each URI is handled on its own: any failure, whether private data, missing metadata or a
         * failed copy, skips only that URI. So the result may hold fewer entries than
         * externalFiles, or none.
         */
        @Override
        protected ArrayList<DocumentImportInternalFile> doInBackground(Void... params)
        {
            ArrayList<DocumentImportInternalFile> internalFiles = new ArrayList<>();
            ContentResolver cr = activity.getContentResolver();
            for (Uri uri : externalFiles)
            {
                if (refersToOwnPrivateData(uri))
                {
                    JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Skipping imported document that refers to application data");
                    continue;
                }

                String fileName = null;
                String fileExtension = null;
                String mimeType = null;
                long fileSize = -1;

                // For file URIs the name and extension come from the path, the MIME type is looked
                // up from the lowercased extension, and the size is read from the file on disk.
                if (uri.getScheme().equals("file"))
                {
                    // Referenced files.
                    fileName = uri.getLastPathSegment();
                    if (null == fileName)
                    {
                        continue;
                    }

                    String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    fileExtension = "." + ext;
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
                    fileSize = new File(uri.getPath()).length();
                }
                else
                {
                    // Content URIs.
                    String[] projectionList = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
                    // For content URIs the display name and size come from the provider. A null
                    // cursor, a missing column or an empty result skips the URI, and the cursor is
                    // closed on each of those exits.
                    Cursor cursor = cr.query(uri, projectionList, null, null, null);
                    if (null == cursor)
                    {
                        continue;
                    }

                    int[] projection = new int[]
                    {
                        cursor.getColumnIndex(projectionList[0]),
                        cursor.getColumnIndex(projectionList[1]),
                    };

                    if (projection[0] == -1 || projection[1] == -1)
                    {
                        cursor.close();
                        continue;
                    }

                    cursor.moveToFirst();
                    if (cursor.isAfterLast())
                    {
                        // No results
                        cursor.close();
                        continue;
                    }

                    fileName = cursor.getString(projection[0]);
                    fileSize = cursor.getLong(projection[1]);
                    mimeType = cr.getType(uri);
                    // The extension is derived from the provider's MIME type; when none is known
                    // the suffix stays null, and createTempFile then uses ".tmp".
                    String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    fileExtension = ext != null ? "." + ext : null;
                    cursor.close();
                }

                File tempFile;
                File filesDir = activity.getFilesDir();
                try
                {
                    // Creates a file named "imported" plus a unique part in the app's files
                    // directory, so repeated imports never overwrite each other.
                    tempFile = File.createTempFile("imported", fileExtension, filesDir);
                }
                catch (IOException err)
                {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, "Could not make temporary file for imported document", err);
                    continue;
                }

                // Both streams are closed by try-with-resources. On an IOException the
                // half-written temp file is deleted, so no partial copies remain in the files
                // directory.
                try (FileInputStream is = (FileInputStream) cr.openInputStream(uri); FileOutputStream os = new FileOutputStream(tempFile))
                {
                    IO.copy(is, os);
                }
                catch (IOException err)
                {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, "Could not copy imported document", err);
                    tempFile.delete();
                    continue;
                }

                // Records the private copy's file URI along with the original display name, MIME
                // type and size reported by the source.
                internalFiles.add(
                  new DocumentImportInternalFile(tempFile.toURI().toString(), fileName, mimeType, fileSize)
                );
            }
            return internalFiles;
        }

        /**
         * File URIs are compared after canonicalisation, which resolves ".." and symlinks; the
         * separator check keeps a sibling such as "<dataDir>other" from matching. A null path or a
         * canonicalisation error counts as private, so the URI is skipped. Content URIs count as
         * private only when their authority resolves to a provider in this package.
         */
        private boolean refersToOwnPrivateData(Uri uri)
        {
            if ("file".equals(uri.getScheme()))
            {
                String path = uri.getPath();
                if (path == null)
                {
                    return true;
                }
                try
                {
                    String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
                    String canonical = new File(path).getCanonicalPath();
                    return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
                }
                catch (IOException err)
                {
                    return true;
                }
            }

            String authority = uri.getAuthority();
            if (authority == null)
            {
                return false;
            }
            ProviderInfo info = activity.getPackageManager().resolveContentProvider(authority, 0);
            return info != null && activity.getPackageName().equals(info.packageName);
        }

        /**
         * Runs on the main thread. An empty result queues nothing and doesn't start the import UI.
         */
        @Override
        protected void onPostExecute(ArrayList<DocumentImportInternalFile> internalFiles)
        {
            if (internalFiles.isEmpty()) return;

            // Store the received internal files.
            activity.document_import_queue.addAll(internalFiles);

            // Attempt to start the UI.
            // The JS thread might not be initialized yet!
            activity.event_loop.done(eventLoop -> eventLoop.Page.Navigator.startDocumentImport());
        }

        /**
         * ACTION_SEND takes a single Uri extra, and ACTION_SEND_MULTIPLE takes a list from which
         * non-Uri items are dropped. The task runs even with an empty list; onPostExecute then
         * ends early.
         */
        static void fetch(Jalriro activity, Intent intent)
        {
            if (!isDocumentImportIntent(intent)) return;

            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            ArrayList<Uri> files = new ArrayList<>();

            if (Intent.ACTION_SEND.equals(action)) {
                Object obj = extras.get(Intent.EXTRA_STREAM);
                if (obj instanceof Uri) files.add((Uri) obj);
            }
            else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                Object obj = extras.get(Intent.EXTRA_STREAM);
                if (obj instanceof ArrayList<?>) {
                    ArrayList<?> list = (ArrayList<?>) obj;
                    for (Object item : list) {
                        if (item instanceof Uri) files.add((Uri) item);
                    }
                }
            }

            new DocumentImporter(activity, files).execute();
        }

        /**
         * Requires both a MIME type and extras before the action is checked, so a SEND intent
         * without a type isn't treated as an import; handleIntent then moves on to its ACTION_VIEW
         * checks, which reject it too.
         */
        static boolean isDocumentImportIntent(Intent intent)
        {
            String action = intent.getAction();
            String type = intent.getType();
            Bundle extras = intent.getExtras();

            if (type == null || extras == null) return false;
            if (Intent.ACTION_SEND.equals(action)) return true;
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) return true;

            return false;
        }
    }
}
