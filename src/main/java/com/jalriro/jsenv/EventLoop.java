/*
 * Runs a script runtime behind a prioritized task executor and gives scripts access to native
 * services. Only one instance exists at a time: create builds it, and dispose clears it. The
 * constructor queues three pieces of setup work: building the runtime, a bootstrap script that
 * aliases window to the global object, and loading of the price extractor asset. Timers, scripts,
 * assets and thunk callbacks are then queued to that same executor. Static helpers reach the loop
 * through the shared instance field and do nothing once dispose has cleared it. The remaining
 * methods report device, network, locale and package details, or pass data on to telemetry,
 * analytics and settings.
 */
package com.jalriro.jsenv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import androidx.collection.LongSparseArray;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.Telemetry;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.connectionclass.ConnectionClassManager;
import com.jalriro.data.DatabaseUtils;
import com.jalriro.data.leveldb.base.LevelDB;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.stripe.PaymentBridge;
import com.jalriro.navigator.Navigator;
import com.jalriro.util.Deferred;
import com.jalriro.util.ENUserAgent;
import com.jalriro.util.JalriroError;
import com.jalriro.util.Hash;
import com.jalriro.util.PrioritizedTaskExecutor;
import com.jalriro.util.TicketProvider;
import com.google.firebase.perf.metrics.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.Pendo;

/**
 * The event loop is responsible for running the javascript thread.
 */
public class EventLoop {

  private static final String TAG = "jsenv.EventLoop";

  private static final String DEFAULT_LANGUAGE = "en";
  /**
   * jalriro_language is taken from this set; any other device language falls back to
   * DEFAULT_LANGUAGE.
   */
  private static final HashSet<String> SUPPORTED_LANGUAGES = new HashSet<String>();
  static {
    // Entries are bare language codes because the check compares them with Locale.getLanguage().
    // For example, a device set to fr_CA yields "fr" and keeps it, while "de" falls back to "en".
    SUPPORTED_LANGUAGES.add(DEFAULT_LANGUAGE);
    SUPPORTED_LANGUAGES.add("fr");
    SUPPORTED_LANGUAGES.add("es");
  }

  public static final String buildDir = "/Users/builder/mobile-apps/android/app/src/productionRelease/assets";

  /**
   * Ordinary scripts, timers and inclusive thunks use LOW, lowMemory uses MEDIUM, and exclusive
   * thunks use HIGH. runThunk asks the executor whether a HIGH task is queued and refuses a second
   * exclusive thunk if so.
   */
  private static final PrioritizedTaskExecutor.Priority THUNK_PRIORITY_INCLUSIVE_LOW = PrioritizedTaskExecutor.Priority.LOW;
  private static final PrioritizedTaskExecutor.Priority THUNK_PRIORITY_INCLUSIVE_HIGH = PrioritizedTaskExecutor.Priority.MEDIUM;
  private static final PrioritizedTaskExecutor.Priority THUNK_PRIORITY_EXCLUSIVE = PrioritizedTaskExecutor.Priority.HIGH;

  /**
   * runThunk refuses an EXCLUSIVE thunk while another is flagged as running or a HIGH-priority
   * task is still queued; INCLUSIVE thunks skip that check entirely.
   */
  public enum ThunkMode {
    INCLUSIVE,
    EXCLUSIVE
  }

  /**
   * Set by create and cleared by dispose; every static helper below reads it and silently does
   * nothing while it is null.
   */
  private static EventLoop instance = null;

  /**
   * Assigned inside an executor task rather than in the constructor, so it stays null until that
   * task has run; most queued tasks check for null before using it.
   */
  private com.jalriro.en8.Runtime runtime;
  /**
   * Set by runThunk on the calling thread and cleared inside the queued task, so it is volatile to
   * keep the flag visible across threads.
   */
  private volatile boolean exclusive_thunk_running = false;
  public final PlatoBridge plato;
  private final LevelDB database;
  private final PrioritizedTaskExecutor executor;

  /**
   * Copies the "level" extra of each battery broadcast into batteryLevel, or 0 when the extra is
   * absent.
   */
  private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
    @Override
    public void onReceive(Context context, Intent intent) {
      batteryLevel = intent.getIntExtra("level", 0);
    }
  };

  private final Jalriro activity;
  /**
   * Written only by the receiver above and read by deviceBatteryPercentage.
   */
  private int batteryLevel;

  /**
   * timeouts stores just a placeholder per ticket, since the scheduled task already captures the
   * thunk. intervals stores the thunk itself so clearInterval can dispose it. interval_futures
   * maps the same ticket numbers to their scheduled futures so they can be cancelled.
   */
  private TicketProvider<TicketProvider.NullTicket> timeouts;
  private TicketProvider<Thunk> intervals;
  private LongSparseArray<ScheduledFuture<?>> interval_futures;

  // Interfaces
  private Handler ui_handler;
  public final Page Page;
  public final Console console;
  private final DollarSign ajaxBridge;
  public final EnFileManager EnFileManager;
  public final PendoBridge PendoBridge;
  public final FirebaseWrapper firebase;
  public final JalriroRandom JalriroRandom;
  public final PictureTools pictureTools;
  public final VideoTools videoTools;
  public final Clipboard clipboard;
  public final RemoteConfigManager configuration;
  public final BluetoothServiceBridge nativeBluetooth;
  public final LocationServiceBridge nativeLocationService;
  public final ContactServiceBridge nativeContactService;
  public final NativeKeyVault nativeKeyVault;
  public final PaymentBridge paymentBridge;

  // Values
  public final String jalriro_language;
  public String jalriro_server;
  public static final String DEVICE_OS;
  public static final String JALRIRO_DEVICE;
  public final String PACKAGE_VERSION;

  public static final Class<?> ZipFile = com.jalriro.jsenv.ZipFile.class;
  public static final Class<?> ChangeStreaming = com.jalriro.jsenv.ChangeStreaming.class;

  public static final String JALRIRO_PLATFORM = "android";

  /**
   * Filled by a constructor task from js/extractor.js; it stays null until that task finishes, and
   * also stays null if reading fails.
   */
  public static String PRICE_EXTRACTOR_JS;

  static {
    DEVICE_OS = Build.VERSION.RELEASE;
    JALRIRO_DEVICE = android.os.Build.MODEL;
  }

  /**
   * When an instance already exists it is returned and the given activity is ignored; a new loop
   * is built only after dispose has cleared the field.
   */
  public static EventLoop create(Jalriro activity) {
    if (instance == null) {
      instance = new EventLoop(activity);
    }
    return instance;
  }

  private EventLoop(Jalriro activity) {
    this.activity = activity;

    // The no-argument Handler binds to the looper of the thread running the constructor, so
    // runOnUiThread posts to that thread.
    this.ui_handler = new Handler();
    this.timeouts = new TicketProvider<TicketProvider.NullTicket>();
    this.intervals = new TicketProvider<Thunk>();
    this.interval_futures = new LongSparseArray<ScheduledFuture<?>>();

    // Registered on the application context, which is the same context dispose unregisters from.
    activity.getApplicationContext().registerReceiver(
      this.mBatInfoReceiver,
      new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    );

    console = new Console();
    ajaxBridge = new DollarSign();
    Page = new Page(activity);
    EnFileManager = new EnFileManager(activity);
    PendoBridge = new PendoBridge();
    JalriroRandom = new JalriroRandom();
    firebase = new FirebaseWrapper();
    pictureTools = new PictureTools(activity);
    videoTools = new VideoTools(activity);
    clipboard = new Clipboard(activity);
    configuration = JalriroApp.getSingleton().getRemoteConfigManager();
    nativeBluetooth = new BluetoothServiceBridge();
    nativeKeyVault = new NativeKeyVault();
    nativeLocationService = new LocationServiceBridge(activity);
    nativeContactService = new ContactServiceBridge(activity);
    paymentBridge = new PaymentBridge(activity);

    // The runtime reads this value for jalriro_language; any unsupported code maps to "en".
    String lang = Locale.getDefault().getLanguage();
    jalriro_language = SUPPORTED_LANGUAGES.contains(lang) ? lang : DEFAULT_LANGUAGE;

    // One database serves both the plato bridge and the runtime, which receives its connection
    // inside the task below.
    database = DatabaseUtils.connect(activity, LOCALSTORAGE_NAME);
    plato = new PlatoBridge(database);
    executor = new PrioritizedTaskExecutor();
    // The runtime is built on the executor rather than here, so the constructor returns before the
    // runtime exists. The bootstrap script makes window refer to the global object.
    executor.execute(() -> {
      runtime = new com.jalriro.en8.Runtime(this, database.getConnection());
      runtime.runScript(null, "(function(root){root.window=root})(this)");
      console.setRuntime(runtime);
    }, THUNK_PRIORITY_INCLUSIVE_LOW);

    // The extractor is read with a single available()/read pair into a UTF-8 string. An
    // IOException is reported as nonfatal and leaves the field unchanged.
    executor.execute(() -> {
      try (InputStream input = activity.getAssets().open("js/extractor.js")) {
        int size = input.available();
        byte[] buffer = new byte[size];
        input.read(buffer, 0, size);
        PRICE_EXTRACTOR_JS = new String(buffer, StandardCharsets.UTF_8);
      } catch (IOException e) {
        JalriroError.nonfatal(TAG, "cannot read " + "extractor.js", e);
      }
    }, THUNK_PRIORITY_INCLUSIVE_LOW);


    PackageManager packageManager = activity.getPackageManager();
    PackageInfo packageInfo = null;

    try {
      packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e) {
      JalriroError.nonfatal(TAG, e.getMessage(), e);
    }

    // Formats versionName, then "r", then versionCode, for example "3.2.1 r412". If the package
    // lookup failed, the value is "unknown".
    if (packageInfo != null) {
      PACKAGE_VERSION = String.format(Locale.US, "%s r%d", packageInfo.versionName, packageInfo.versionCode);
    }
    else {
      PACKAGE_VERSION = "unknown";
    }

  }

  /**
   * Issues a ticket at once and schedules a one-shot task. Null counts as 0 and the delay is
   * floored at 4 ms, so setTimeout(f, null) runs after 4 ms. When the task fires it invokes the
   * thunk only if the ticket still maps to a value. It then invalidates the ticket and disposes
   * the thunk in every case, so a cleared timeout still frees its thunk when its time comes.
   */
  public Long setTimeout(Thunk value, Long delay) {
    final long ticket = timeouts.issue(TicketProvider.NULL);
    delay = Math.max(4, delay == null ? 0 : delay);
    executor.schedule(() -> {
      TicketProvider.NullTicket key = timeouts.value(ticket);
      if (key != null) {
        value.invoke(runtime);
      }
      timeouts.invalidate(ticket);
      value.dispose(runtime);
    }, delay, TimeUnit.MILLISECONDS, THUNK_PRIORITY_INCLUSIVE_LOW);
    return ticket;
  }

  /**
   * Only invalidates the ticket: the scheduled task still fires later, skips the call, and
   * disposes the thunk.
   */
  public void clearTimeout(Long ticket) {
    if (ticket != null) {
      timeouts.invalidate(ticket);
    }
  }

  /**
   * Null counts as 0 and the delay is floored at 10 ms; that value serves as both the first delay
   * and the fixed gap between runs, so 0 or null gives a run every 10 ms. Each run looks the thunk
   * up by ticket, so invalidating the ticket stops further calls even before the future is
   * cancelled.
   */
  public Long setInterval(Thunk value, Long delay) {
    final long ticket = intervals.issue(value);
    delay = Math.max(10, delay == null ? 0 : delay);
    ScheduledFuture future = executor.scheduleWithFixedDelay(() -> {
      Thunk thunk = intervals.value(ticket);
      if (thunk != null) {
        thunk.invoke(runtime);
      }
    }, delay, delay, TimeUnit.MILLISECONDS, THUNK_PRIORITY_INCLUSIVE_LOW);
    interval_futures.append(ticket, future);
    return ticket;
  }

  /**
   * Invalidates first so any run already queued skips the call, then disposes the returned thunk.
   * Finally it cancels the future without interrupting a run in progress and drops it from the
   * map. Clearing the same ticket twice finds nothing the second time.
   */
  public void clearInterval(Long ticket) {
    if (ticket == null) {
      return;
    }
    Thunk thunk = intervals.invalidate(ticket);
    if (thunk != null) {
      thunk.dispose(runtime);
    }
    ScheduledFuture future = interval_futures.get(ticket);
    if (future != null) {
      future.cancel(false);
      interval_futures.remove(ticket);
    }
  }

  /**
   * Clears instance first so static helpers stop queuing work, then queues runtime disposal before
   * closing the executor.
   */
  public void dispose() {
    instance = null;
    activity.getApplicationContext().unregisterReceiver(mBatInfoReceiver);
    executor.execute(() -> {
      if (runtime != null) {
        runtime.dispose();
      }
    }, THUNK_PRIORITY_INCLUSIVE_LOW);
    executor.close();
  }

  /**
   * Considers only the active network; when there is no active network the result is false.
   */
  public Boolean isOnline() {
    boolean isConnected = false;

    ConnectivityManager cmgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cmgr.getActiveNetworkInfo();
    if (info != null) {
      isConnected = info.isConnected();
    }

    return isConnected;
  }

  /**
   * Queued at MEDIUM, above the LOW priority of ordinary script work. A rejected task is only
   * reported.
   */
  public void lowMemory() {
    try {
      executor.execute(() -> {
        if (runtime != null) {
          runtime.lowMemory();
        }
      }, THUNK_PRIORITY_INCLUSIVE_HIGH);
    } catch (RejectedExecutionException err) {
      JalriroError.nonfatal(TAG, "lowMemory rejected", err);
    }
  }

  /**
   * Database name passed to DatabaseUtils.connect in the constructor.
   */
  public static String LOCALSTORAGE_NAME = "localstorage";

  /**
   * Reads js/<asset> on the executor and runs it under the asset name, skipping the work while the
   * runtime is still null. Returns this so calls can be chained, for example
   * runAsset("a.js").runAsset("b.js").
   */
  public EventLoop runAsset(String asset) {
    try {
      executor.execute(() -> {
        if (runtime != null) {
          try (InputStream input = activity.getAssets().open("js/" + asset)) {
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer, 0, size);
            String contents = new String(buffer, StandardCharsets.UTF_8);
            runtime.runScript(asset, contents);
          } catch (IOException e) {
            JalriroError.nonfatal(TAG, "Error running asset: " + asset, e);
          }
        }
      }, THUNK_PRIORITY_INCLUSIVE_LOW);
    } catch (RejectedExecutionException err) {
      JalriroError.nonfatal(TAG, "runAsset rejected", err);
    }
    return this;
  }

  /**
   * The deferred resolves with this loop when the executor runs the queued task. If the executor
   * rejects the task, the deferred is returned unresolved.
   */
  public Deferred<EventLoop> waitForJS() {
    Deferred<EventLoop> deferred = new Deferred<EventLoop>();
    try {
      executor.execute(() -> {
        deferred.resolve(this);
      }, THUNK_PRIORITY_INCLUSIVE_LOW);
    }
    catch (RejectedExecutionException err) {
      JalriroError.nonfatal(TAG, "waitForJS rejected", err);
    }
    return deferred;
  }

  /**
   * Queued like runAsset and skipped while the runtime is null; returns this for chaining.
   */
  public EventLoop runScript(String filename, String contents) {
    try {
      executor.execute(() -> {
        if (runtime != null) {
          runtime.runScript(null, contents);
        }
      }, THUNK_PRIORITY_INCLUSIVE_LOW);
    } catch (RejectedExecutionException err) {
      JalriroError.nonfatal(TAG, "runScript rejected", err);
    }
    return this;
  }

  /**
   * Puts the manifest revision (or "no revision") into the shared user agent and pushes the
   * updated User-Agent header to background sync. A JSON failure while building the header is
   * reported, and the telemetry logging of api and revision still runs.
   */
  public void setJalriroVersion(JSONObject manifest) {
    String revision = JsEnv.nonNullString(manifest, "revision", "no revision");
    ENUserAgent userAgent = JalriroApp.getSingleton().getUserAgent();
    userAgent.setRevision(revision);
    try {
      JSONObject headers = new JSONObject();
      headers.putOpt("User-Agent", userAgent.get());
      JalriroApp.getSingleton().getBackgroundSyncManager().addOrReplaceHeaders(headers);
    } catch (JSONException e) {
      JalriroError.nonfatal(TAG, "Failed to set user agent for background sync", e);
    }
    JalriroApp.getSingleton().getTelemetry().logKeyValue("api", JsEnv.nonNullString(manifest, "api", "no api"));
    JalriroApp.getSingleton().getTelemetry().logKeyValue("revision", revision);
  }

  public String deviceMobileNetworkCarrier() {
    return ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
  }

  public String timezone() {
    return Calendar.getInstance().getTimeZone().getID();
  }

  /**
   * A null email is logged as an error and leaves the stored settings unchanged.
   */
  public void setUserEmail(String email) {
    JalriroApp.Singleton singleton = JalriroApp.getSingleton();
    if (email == null) {
      singleton.getTelemetry().logError(
          TAG,
          new Exception("Email expected, but received null instead")
      );
    } else {
      singleton.getNativeSettings().setUserEmail(email);
      singleton.getTelemetry().logUserEmail(email);
    }
  }

  /**
   * Copies selected fields into plain maps before starting the analytics session; the account's
   * "name" comes from organizationName. optString turns a missing field into "" and optBoolean
   * turns it into false.
   */
  public void setPendoVisitor(String orgId, String visitorId, JSONObject jsVisitor, JSONObject jsAccount) {
    Map<String, Object> visitor = new HashMap<>();
    Map<String, Object> account = new HashMap<>();

    visitor.put("name", jsVisitor.optString("name"));
    visitor.put("email", jsVisitor.optString("email"));
    visitor.put("userCreated", jsVisitor.optString("userCreated"));
    visitor.put("permissionLevel", jsVisitor.optString("permissionLevel"));

    account.put("name", jsAccount.optString("organizationName"));
    account.put("orgCreated", jsAccount.optString("organizationCreated"));
    account.put("paymentPlanStartDate", jsAccount.optString("paymentPlanStartDate"));
    account.put("hasPropertyInspectionsProduct", jsAccount.optBoolean("hasPropertyInspectionsProduct"));
    account.put("hasPropertyClaimsProduct", jsAccount.optBoolean("hasPropertyClaimsProduct"));

    Pendo.startSession(
        orgId,
        visitorId,
        visitor,
        account
    );
  }

  public void clearPendoVisitor() {
    Pendo.endSession();
  }

  public boolean inForeground(){
    return activity.in_foreground;
  }

  /**
   * If a put fails, the partly filled object is still returned.
   */
  public JSONObject getDeviceSupportedFeatures() {
    final JSONObject features = new JSONObject();

    try {
      features.put("video_recording", JalriroPlatform.supportsVideoRecording());
      features.put("audio_recording", JalriroPlatform.supportsAudioRecording());
    } catch (JSONException err) {
      JalriroError.nonfatal(TAG, "could not fetch device supported features", err);
    }

    return features;
  }

  public String validateFile(String uriString) {
    String resultSignature = null;

    try {
      Uri uri = Uri.parse(uriString);

      if (!"file".equals(uri.getScheme())) {
        throw new IOException("URI is not for a local file");
      }

      File file = new File(uri.getPath());
      if (!file.isFile()) {
        throw new IOException("File does not exist");
      }

      resultSignature = Hash.sha256(file).toLowerCase(Locale.ROOT);
    }
    catch (IOException err) {
      JalriroError.nonfatal(TAG, "validateFile encountered an exception", err);
    }

    return resultSignature;
  }

  /**
   * Posts to the handler created in the constructor; does nothing when there is no instance.
   */
  public static void runOnUiThread(Runnable thunk) {
    if (instance != null) {
      instance.ui_handler.post(thunk);
    }
  }

  public static void runOnUiThread(Runnable thunk, long delay) {
    if (instance != null) {
      instance.ui_handler.postDelayed(thunk, delay);
    }
  }

  /**
   * Schedules a plain Runnable on the executor at LOW priority after the given delay in
   * milliseconds.
   */
  public static void runOnJsThread(Runnable thunk, long delay) {
    if (instance != null) {
      instance.executor.schedule(thunk, delay, TimeUnit.MILLISECONDS, THUNK_PRIORITY_INCLUSIVE_LOW);
    }
  }

  /**
   * Refused exclusive thunks are logged and dropped, not retried. For an exclusive thunk, a
   * performance trace is started and tagged with whether the first argument is the "picture-taken"
   * event and whether the user is a polygon user. The trace stops when the task finishes or when
   * the executor rejects it.
   */
  public static void runThunk(ThunkMode mode, Thunk thunk, Object ...args) {
    if (instance != null && thunk != null) {
      Telemetry telemetry = JalriroApp.getSingleton().getTelemetry();
      if (mode == ThunkMode.EXCLUSIVE && (instance.exclusive_thunk_running || instance.executor.hasTaskWithPriority(THUNK_PRIORITY_EXCLUSIVE))) {
        telemetry.logError(TAG, "skipping exclusive thunk: " + thunk, new Exception("skipping exclusive thunk"));
        return;
      }
      Trace exclusive_trace = mode == ThunkMode.EXCLUSIVE ? telemetry.createTrace("jsenv.EventLoop: runThunk") : null;

      if (exclusive_trace != null) {
        exclusive_trace.start();

        // First argument is event name, such as 'picture-taken'. for instrumentation purposes.
        boolean is_picture_taken_trace = args.length > 0 && "picture-taken".equals(args[0]);

        exclusive_trace.putAttribute("is_picture_taken_thunk", is_picture_taken_trace ? "yes" : "no");
        exclusive_trace.putAttribute("is_polygon_user", JalriroApp.getSingleton().getNativeSettings().isPolygonUser() ? "yes" : "no");
      }

      try {
        // The loop is captured now, and its runtime is read when the task runs.
        EventLoop loop = instance;
        // The flag is raised before queuing so that a second exclusive call arriving before this
        // task runs is refused by the check above.
        if (mode == ThunkMode.EXCLUSIVE) {
          instance.exclusive_thunk_running = true;
        }
        instance.executor.execute(() -> {
          thunk.invoke(loop.runtime, args);
          if (mode == ThunkMode.EXCLUSIVE) {
            instance.exclusive_thunk_running = false;
          }
          if (exclusive_trace != null) {
            exclusive_trace.stop();
          }
        }, mode == ThunkMode.EXCLUSIVE ? THUNK_PRIORITY_EXCLUSIVE : THUNK_PRIORITY_INCLUSIVE_LOW);
      } catch (RejectedExecutionException err) {
        JalriroError.nonfatal(TAG, "runThunk rejected", err);
        if (exclusive_trace != null) {
          exclusive_trace.stop();
        }
      }
    }
  }

  /**
   * Queues disposal on the executor alongside other runtime work; disposeThunkInJS below disposes
   * immediately on the calling thread instead.
   */
  public static void disposeThunk(Thunk thunk) {
    if (instance != null && thunk != null) {
      try {
        EventLoop loop = instance;
        instance.executor.execute(() -> {
          thunk.dispose(loop.runtime);
        }, THUNK_PRIORITY_INCLUSIVE_LOW);
      } catch (RejectedExecutionException err) {
        JalriroError.nonfatal(TAG, "disposeThunk rejected", err);
      }
    }
  }

  public static void disposeThunkInJS(Thunk thunk) {
    if (instance != null && thunk != null) {
      thunk.dispose(instance.runtime);
    }
  }

  public static void navigatorBack() {
    if (instance != null) {
      instance.Page.Navigator.back();
    }
  }

  public void native_ajax(JSONObject options, Thunk cb) {
    ajaxBridge.ajax(options, cb);
  }

  /**
   * Returns null once dispose has cleared the instance.
   */
  @Deprecated
  public static Jalriro getActivity() {
    return instance != null ? instance.activity : null;
  }

  public static Navigator getNavigator() {
    return instance != null ? instance.Page.Navigator : null;
  }

  public boolean wifiReachable() {
    return isNetworkConnected(ConnectivityManager.TYPE_WIFI);
  }

  public boolean wwanReachable() {
    return isNetworkConnected(ConnectivityManager.TYPE_MOBILE);
  }

  /**
   * Scans every network, skipping any with no info, and returns true on the first connected one of
   * the given type. So wifiReachable can be true while mobile is the active network.
   */
  private boolean isNetworkConnected(int networkType) {
    ConnectivityManager cmgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    Network[] networks = cmgr.getAllNetworks();
    for (Network network : networks) {
      NetworkInfo networkInfo = cmgr.getNetworkInfo(network);
      if (networkInfo == null) {
        continue;
      }
      if (networkInfo.getType() == networkType && networkInfo.isConnected()) {
        return true;
      }
    }
    return false;
  }

  public double deviceGeometricBandwidthAverageKbps() {
    return ConnectionClassManager.Companion.getInstance().getGeometricDownloadKBitsPerSecond();
  }

  public double deviceBandwidthAverageKbps() {
    return ConnectionClassManager.Companion.getInstance().getAverageKBitsPerSecond();
  }

  /**
   * 0 until the first battery broadcast arrives.
   */
  public int deviceBatteryPercentage() {
    return batteryLevel;
  }

  /**
   * Returns the ordinal of the bandwidth quality, so reordering that enum's constants changes the
   * numbers scripts receive.
   */
  public int deviceConnectionQuality() {
    return ConnectionClassManager.Companion.getInstance().getCurrentBandwidthQuality().ordinal();
  }

  /**
   * Looks only at the active network: it returns "Wifi" or "WWAN" by type, and "Unknown" for other
   * types or when there is no network.
   */
  public String deviceSignalType() {
    ConnectivityManager cmgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cmgr != null){
      NetworkInfo activeNetInfo = cmgr.getActiveNetworkInfo();
      if(activeNetInfo != null){
        if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
          return "Wifi";
        } else if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          return "WWAN";
        }
      }
    }
    return "Unknown";
  }

}
