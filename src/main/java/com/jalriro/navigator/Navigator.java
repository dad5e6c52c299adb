/*
 * Connects calls from the script side to the Android screen and reports results back to it. Most
 * public methods move their work onto the UI thread, and some also defer it through
 * activity.postSplash. The work then changes the NavigatorFragment's section swapper and drawer,
 * opens dialogs as child fragments of that fragment, or launches system intents. Results go back
 * by running a Thunk on the EventLoop and then disposing of it, and app-wide events go out through
 * trigger(), which uses the thunk stored by setEventTrigger. The fragment creates its section
 * swapper and drawer only in onCreateView, after show() has placed it, so calls that use them need
 * the view to exist. Static helpers at the end build toolbar buttons from JSON, using a color
 * scheme resolved from named colors.
 */
package com.jalriro.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.connectionclass.ConnectionClassManager;
import com.jalriro.connectionclass.ConnectionQuality;
import com.jalriro.connectionclass.DeviceBandwidthSampler;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.navigator.dialogs.NavigatorDialog;
import com.jalriro.navigator.dialogs.NavigatorMultipleChoiceDialog;
import com.jalriro.navigator.dialogs.NavigatorMultipleSelectDialog;
import com.jalriro.navigator.dialogs.NavigatorProgressDialog;
import com.jalriro.navigator.dialogs.NavigatorSingleInputDialog;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.Trigger;
import com.jalriro.util.Deferred;
import com.jalriro.util.ENBadgeState;
import com.jalriro.util.JalriroError;
import com.jalriro.util.GalleryMediaExternalTask;
import com.jalriro.util.GalleryMediaType;
import com.jalriro.util.IO;
import com.jalriro.util.IntentDispatcher;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.SafeAreaInset;
import com.jalriro.util.SafeAreaInsetListener;
import com.google.firebase.perf.metrics.Trace;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendesk.android.Zendesk;

/**
 * Acts as a Trigger, so pages can raise events through it, and as a connection-class listener, so
 * bandwidth changes become script events.
 */
public class Navigator implements Trigger, ConnectionClassManager.ConnectionClassStateChangeListener {

    private static final String TAG = "Navigator";
    /**
     * Host activity, used for UI-thread posting, starting intents, resources and the window.
     */
    final Jalriro activity;
    /**
     * Created once in the constructor and reused; show() puts this same instance into the layout
     * each time.
     */
    final NavigatorFragment fragment;
        /**
         * A BehaviorSubject replays the most recent SyncInfo to each new subscriber, so a sync
         * indicator built later still shows the current state at once.
         */
        final BehaviorSubject<SyncIndicator.SyncInfo> syncInfoPublisher = BehaviorSubject.create();
    /**
     * Stays null until setEventTrigger is called, and trigger() passes whatever is stored here to
     * the event loop.
     */
    private Thunk event_thunk = null;
    /**
     * The single progress dialog this class tracks. showProgressDialog replaces it and
     * hideProgressDialog dismisses it and clears it.
     */
    private NavigatorProgressDialog progress_dialog = null;
    /** This service manages the prefetching of pictures! */
    private final PicturePrefetch prefetcher;

    /**
     * Links the fragment back to this navigator before the fragment ever creates its view, because
     * onCreateView reads parent.activity. It also registers for connection-quality changes and
     * hooks network traffic to bandwidth sampling.
     */
    public Navigator(Jalriro activity) {
        this.activity = activity;
        this.fragment = new NavigatorFragment();
        this.fragment.parent = this;
        this.prefetcher = new PicturePrefetch(activity, this);
        ConnectionClassManager.Companion.getInstance().register(this);
        // Sampling runs while the interceptor reports traffic. For example, read 0 and written 512
        // give a sum of 512, which is above 0, so sampling starts; read 0 and written 0 stop it.
        JalriroApp.getSingleton().registerNetworkInterceptorCallbacks((read, written) -> {
            if (read + written > 0) {
                DeviceBandwidthSampler.Companion.getInstance().startSampling();
            } else {
                DeviceBandwidthSampler.Companion.getInstance().stopSampling();
            }
        });
    }

    /**
     * Tags the cold-launch trace with "true" or "false" from hasToken and then stops it, so launch
     * time is measured up to this call.
     */
    public void finishedLaunching(boolean hasToken) {
        Trace chosenColdLaunchTrace = JalriroApp.getSingleton().getAppColdLaunchTrace();
        chosenColdLaunchTrace.putAttribute("user_logged_in", String.valueOf(hasToken));
        chosenColdLaunchTrace.stop();
    }

    /**
     * Applies new section, component and child settings to the active section while keeping its
     * current page, then replaces the drawer content.
     */
    public void reloadNavigationComponents(
            JSONObject section,
            String component,
            JSONObject child,
            JSONObject drawer) {
        // The update is handed to activity.postSplash from the UI thread, and the active section
        // is looked up only when that deferred work runs.
        activity.runOnUiThread(() -> activity.postSplash(() -> {
            NavigatorSection active_section = fragment.sectionSwapper.getActiveSection();
            active_section.update(active_section.getPage(), section, child, component);
            fragment.drawer.setContent(drawer);
        }));
    }

    /**
     * Adds the toast to the queue of whichever section is active when the deferred UI work runs.
     */
    public void showSectionToast(JSONObject toast) {
        activity.runOnUiThread(() -> activity.postSplash(() -> {
            NavigatorSection active_section = fragment.sectionSwapper.getActiveSection();
            active_section.queueToast(toast);
        }));
    }

    /**
     * Performs one page change. It logs the stack and the page class, then on the UI thread picks
     * a transition, adds or removes a section or swaps the page in the current one, and moves the
     * top-of-stack flag to the new page. After that it applies orientation and window settings,
     * updates the toolbar and drawer, hides the keyboard and reveals the navigator.
     */
    public void setChild(final BasePage child,
                         final JSONObject section,
                         final JSONObject toolbar,
                         final String toolbarType,
                         final JSONObject drawer,
                         final JSONObject stackOptions,
                         final Thunk completionThunk,
                                     final String navigatorStackString) {
        // Keeps at most the first 1024 characters for telemetry. A 3000-character stack logs
        // characters 0 to 1023, and a 500-character stack logs whole. navigatorStackString must
        // not be null, since length() is called on it.
        JalriroApp.getSingleton().getTelemetry().logKeyValue("navigator_stack", navigatorStackString.substring(0, navigatorStackString.length() <= 1024 ? navigatorStackString.length() : 1024));
        String className = child.getClass().getName();
        JalriroApp.getSingleton().getTelemetry().logKeyValue("ui_page", className);

        // The trace starts before the hop to the UI thread, so it covers the wait for that thread
        // as well as the transition.
        Trace transitionTrace = JalriroApp.getSingleton().getTelemetry().createTrace("Child Transition");
        transitionTrace.start();
        transitionTrace.putAttribute("Next Page", className);
        activity.runOnUiThread(() -> activity.postSplash(() -> {
            // The previous page is read when the UI work runs, so the transition and the
            // top-of-stack flags use the page that is active at that time.
            final BasePage parent = fragment.sectionSwapper.getActiveSection().getPage();
            if(parent != null){
                transitionTrace.putAttribute("Previous Page", parent.getClass().getName());
            }
            else{
                transitionTrace.putAttribute("Previous Page", "<null>");
            }
            // "none" is both the default direction and the default type. For example, a section
            // object {"type":"section","direction":"left"} gives is_section true and a requested
            // direction of "left".
            String direction = "none";
            boolean is_section = JsEnv.nonNullString(section, "type", direction).equals("section");
            String requested_direction = JsEnv.nonNullString(section, "direction", direction);
            // When there is no previous page, the requested direction is ignored. The first page
            // shown with "left" still gets the "none" transition.
            direction = parent != null ? requested_direction : direction;
            // valueOf throws IllegalArgumentException when the direction is not the exact name of
            // a NavigatorTransition constant.
            NavigatorTransition transition = NavigatorTransition.valueOf(direction);
            // The completion thunk is attached to the transition, so its timing follows the
            // transition object.
            transition.addThunk(completionThunk);

            if (is_section) {
                // Only "right" and "down" remove a section. Every other direction, including
                // "none", pushes the child as a new section.
                if (!direction.equals("right") && !direction.equals("down")) {
                    fragment.sectionSwapper.addSection(transition, child);
                } else {
                    fragment.sectionSwapper.removeSection(transition, child);
                }
            } else {
                // Without a section type, the child replaces the page inside the current section
                // instead of changing sections.
                NavigatorSection active_section = fragment.sectionSwapper.getActiveSection();
                active_section.updatePageFragment(child, transition);

            }

            // Read again after the swap, so the toolbar and drawer update below goes to whichever
            // section is active after addSection or removeSection.
            NavigatorSection active_section = fragment.sectionSwapper.getActiveSection();
            // The parent flag is cleared before the child flag is set. If parent and child are the
            // same page, it therefore ends up on top.
            if(parent !=null){
                parent.setTopOfViewStack(false);
            }
            child.setTopOfViewStack(true);

            // The activity's orientation is forced only for pages that cannot adapt to orientation
            // changes. Other pages keep whatever orientation is currently requested.
            if (!child.canHandleOrientationChanges()) {
                setPageOrientation(child);
            }

            setWindowFlags(child);

            active_section.update(child, toolbar, drawer, toolbarType);
            fragment.drawer.setContent(stackOptions);

            fragment.hideKeyboard();
            showNavigatorIfInvisible();
            transitionTrace.stop();
        }));
    }

    /**
     * Fades the navigator in only when it first becomes visible. Later calls return early, so the
     * animation never repeats on an already visible navigator.
     */
    private void showNavigatorIfInvisible() {
        FrameLayout navigator = activity.findViewById(R.id.navigator);
        if (navigator.getVisibility() == View.VISIBLE) return;
        navigator.setVisibility(View.VISIBLE);
        navigator.startAnimation(Jalriro.fadeInAnimation());
    }

    /**
     * Offers the back press to the drawer first, then to the active section, and only if neither
     * consumes it sends a "back" event to the script. Before the view exists, the press is dropped
     * without any event.
     */
    public void back() {
        if (fragment.drawer != null && fragment.drawer.onBack())
            return; // drawer handled back
        if (fragment.sectionSwapper == null)
            return;
        NavigatorSection active_section = fragment.sectionSwapper.getActiveSection();
        if (active_section != null && active_section.back())
            return; // top-most section handled back
        trigger("back");
    }
    /**
     * Forwards the new configuration to the active section on the UI thread. It does nothing
     * before the fragment view has been created.
     */
    public void onConfigurationChanged(Configuration configuration) {
        activity.runOnUiThread(() -> {
            if (fragment.sectionSwapper == null)
                return;
            NavigatorSection active = fragment.sectionSwapper.getActiveSection();
            if (active != null) {
                active.onConfigurationChanged(configuration);
            }
        });
    }

    public void showDrawer() {
        // Posted to the UI thread. drawer stays null until the fragment's onCreateView has run.
        activity.runOnUiThread(() -> fragment.drawer.show());
    }

    public void hideDrawer() {
        activity.runOnUiThread(() -> fragment.drawer.hide());
    }

    /**
     * Runs on the calling thread, unlike most methods here, which post to the UI thread.
     */
    public void hideKeyboard() {
        this.fragment.hideKeyboard();
    }

    /**
     * Turns a sync status object into a SyncInfo and publishes it. "state" must name a SyncState
     * constant exactly, while "count" and "quality" default to 0.
     */
    public void updateSyncNotification(JSONObject js) {
        this.activity.runOnUiThread(() -> {
            String stateKey = JsEnv.nonNullString(js, "state");
            int itemCount = js.optInt("count", 0);
            int qualityKey = js.optInt("quality", 0);

            SyncIndicator.SyncState state = SyncIndicator.SyncState.valueOf(stateKey);
            // quality is used as an ordinal index. A value of 1 picks the second SyncQuality
            // constant, and a value outside the array throws ArrayIndexOutOfBoundsException.
            SyncIndicator.SyncQuality quality = SyncIndicator.SyncQuality.values()[qualityKey];
            syncInfoPublisher.onNext(
                    new SyncIndicator.SyncInfo(
                            state,
                            quality,
                            itemCount
                    )
            );
        });
    }

    /**
     * updateSections becomes the visibility flag for the active section only; the inactive section
     * is always told to hide the bell.
     */
    public void updateNotificationBell(JSONObject data, boolean updateSections) {
        this.activity.runOnUiThread(() -> {
            ENBadgeState state = ENBadgeState.Companion.fromJSON(data);
            this.fragment.updateNotificationBell(state, updateSections);
        });
    }

    /**
     * Opens the help-desk messaging screen with the fragment's context. requireContext throws
     * IllegalStateException if the fragment is not attached.
     */
    public void openHelpDeskChat() {
        Zendesk.getInstance().getMessaging().showMessaging(fragment.requireContext());
    }

    /**
     * Only the event name is sent; the new quality value is not passed along with it.
     */
    @Override
    public void onBandwidthStateChange(ConnectionQuality currentBandwidthQuality) {
        // Let the JS know that the bandwidth state changed
        trigger("connection-quality-state-change");
    }

    /**
     * Copies the params into a Bundle and logs the event. Only String, Integer, Double and Long
     * values are copied. For example, {"a":"x","n":3,"f":true} gives a bundle with a and n, and
     * the boolean f is left out.
     */
    public void firebaseAnalyticsEvent(String eventName, JSONObject params){
        Iterator<String> keys = params.keys();
        Bundle bundle = new Bundle();
        while(keys.hasNext()){
            String key = keys.next();
            try {
                Object value = params.get(key);
                if (value instanceof String) {
                    bundle.putString(key, params.getString(key));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, params.getInt(key));
                } else if ((value instanceof Double)) {
                    bundle.putDouble(key, params.getDouble(key));
                } else if ((value instanceof Long)) {
                    bundle.putLong(key, params.getLong(key));
                }
            } catch (JSONException e) {
                JalriroError.nonfatal(TAG, "could not add attribute to Firebase Analytics event", e);
            }
        }
        JalriroApp.getSingleton().getTelemetry().logEvent(eventName, bundle);
    }

    /**
     * Adds the message to the crash log at info level under this class's tag.
     */
    public void firebaseCrashlyticsLog(String message){
        JalriroApp.getSingleton().getTelemetry().logInfo(TAG, message);
    }

    /**
     * Every navigator event, such as "back", "foreground" or "go-to-root", goes through the one
     * thunk stored by setEventTrigger, with the event name as the first argument.
     */
    @Override
    public void trigger(Object... args) {
        EventLoop.runThunk(
                EventLoop.ThunkMode.EXCLUSIVE,
                event_thunk,
                args
        );
    }

    /**
     * IntentDispatcher sees only successful results, while the fragment receives every result,
     * including cancelled ones.
     */
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (resCode == Activity.RESULT_OK) {
            IntentDispatcher.onActivityResult(reqCode, data);
        }
        this.fragment.onActivityResult(reqCode, resCode, data);
    }

    /**
     * Sends the user to the launcher home screen by starting a new task; the activity itself is
     * not finished here.
     */
    public void exit() {
        EventLoop.runOnUiThread(() -> {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(startMain);
        });
    }

    public void setEventTrigger(Thunk trigger) {
        this.event_thunk = trigger;
    }

    /**
     * Each dialog is added to the navigator fragment's child fragment manager without a tag.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, in which case the dialog may be lost when state is restored.
     */
    public void showDialog(String title, String text, JSONArray options) {
        this.activity.runOnUiThread(() -> {
            NavigatorDialog dialog = new NavigatorDialog();
            dialog.setData(title, text, options);
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.add(dialog, null);
            transaction.commitAllowingStateLoss();
        });
    }

    public void showSingleInputDialog(String title, JSONObject inputDescriptions, JSONArray actions) {
        this.activity.runOnUiThread(() -> {
            NavigatorSingleInputDialog dialog = new NavigatorSingleInputDialog();
            dialog.setData(title, inputDescriptions, actions);
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.add(dialog, null);
            transaction.commitAllowingStateLoss();
        });
    }

    /**
     * Focus is taken off any focused text field first, so its keyboard and focus state do not stay
     * tied to the field behind the dialog.
     */
    public void showMultipleChoiceDialog(final String title, JSONArray options, final Thunk on_selection, JSONArray selected, String default_text) {
        this.activity.runOnUiThread(() -> {
            clearEditTextFocus();
            NavigatorMultipleChoiceDialog dialog = new NavigatorMultipleChoiceDialog();
            dialog.setData(title, options, on_selection, selected, default_text, null);
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.add(dialog, null);
            transaction.commitAllowingStateLoss();
        });
    }

    /**
     * Same dialog as the choice dialog above, but with icons passed and no default text.
     */
    public void showMultipleChoiceIconDialog(final String title, JSONArray options, final Thunk on_selection, JSONArray selected, JSONArray icons) {
        this.activity.runOnUiThread(() -> {
            clearEditTextFocus();
            NavigatorMultipleChoiceDialog dialog = new NavigatorMultipleChoiceDialog();
            dialog.setData(title, options, on_selection, selected, null, icons);
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.add(dialog, null);
            transaction.commitAllowingStateLoss();
        });
    }

    /**
     * Unlike the choice dialogs, no selection thunk is passed here.
     */
    public void showMultipleSelectDialog(String title, JSONArray js_options, JSONArray js_selected, String default_text) {
        this.activity.runOnUiThread(() -> {
            clearEditTextFocus();
            NavigatorMultipleSelectDialog dialog = new NavigatorMultipleSelectDialog();
            dialog.setData(title, js_options, js_selected, default_text);
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.add(dialog, null);
            transaction.commitAllowingStateLoss();
        });
    }

    /**
     * Dismisses any progress dialog that is already showing before opening the new one, so at most
     * one progress dialog is tracked at a time.
     */
    public void showProgressDialog(String title, String description, Thunk trigger, boolean canCancel) {
        this.activity.runOnUiThread(() -> {
            if (progress_dialog != null) {
                progress_dialog.dismissAllowingStateLoss();
                progress_dialog = null;
            }
            progress_dialog = new NavigatorProgressDialog();
            this.progress_dialog.setData(title, description, trigger, canCancel);
            FragmentTransaction transaction = this.fragment.getChildFragmentManager().beginTransaction();
            transaction.add(this.progress_dialog, null);
            transaction.commitAllowingStateLoss();
        });
    }

    /**
     * Dismisses the tracked progress dialog if there is one. The trigger is run and then disposed
     * in both cases, even when no dialog was showing, so the caller's continuation always fires
     * once.
     */
    public void hideProgressDialog(final Thunk trigger) {
        this.activity.runOnUiThread(() -> {
            if (this.progress_dialog == null) {
                if (trigger != null) {
                    EventLoop.runThunk(
                            EventLoop.ThunkMode.INCLUSIVE,
                            trigger
                    );
                    EventLoop.disposeThunk(trigger);
                }
                return;
            }
            this.progress_dialog.dismissAllowingStateLoss();
            this.progress_dialog = null;
            if (trigger != null) {
                EventLoop.runThunk(
                        EventLoop.ThunkMode.INCLUSIVE,
                        trigger
                );
                EventLoop.disposeThunk(trigger);
            }
        });
    }

    /**
     * fragment.getActivity() returns null while the fragment is not attached. These launchers
     * receive that value as it is.
     */
    public void showMap(String address) {
        IntentLauncher.launchMap(this.fragment.getActivity(), address);
    }

    public void dialPhoneNumber(String number) {
        IntentLauncher.launchPhone(this.fragment.getActivity(), number);
    }

    public void sendSms(String number, String encodedBody) {
        IntentLauncher.launchSms(this.fragment.getActivity(), number, encodedBody);
    }

    public void showEmailDialog(String mailto_uri) {
        IntentLauncher.launchEmail(this.fragment.getActivity(), mailto_uri);
    }

    /**
     * Encodes only the subject and body, not the address. For example, the subject "Hi there"
     * becomes "Hi%20there" and the body "x&y" becomes "x%26y", so an & in the body cannot start a
     * new query parameter.
     */
    public void showEmailDialogWithComponents(String address, String subject, String body) {
        String encodedSubject = Uri.encode(subject);
        String encodedBody = Uri.encode(body);
        String mailto = "mailto:" + address + "?subject=" + encodedSubject + "&body=" + encodedBody;
        showEmailDialog(mailto);
    }

    /**
     * Limits the view intent to the Play Store package. When that app is missing, startActivity
     * throws ActivityNotFoundException and a short toast is shown instead.
     */
    public void goToAppStore() {
        try {
            Intent market = new Intent(Intent.ACTION_VIEW);
            market.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.jalriro"));
            market.setPackage("com.android.vending");
            activity.startActivity(market);
        } catch (ActivityNotFoundException ex) {
            activity.runOnUiThread(() ->
                    Toast.makeText(activity, R.string.app_store_not_found, Toast.LENGTH_SHORT).show()
            );
        }
    }

    public void goToSettings() {
        IntentLauncher.launchAppSettings(this.activity);
    }

    public void goToWifiSettings() {
        IntentLauncher.launchWifiSettings(this.activity);
    }

    /**
     * Reads and encodes the image on the IO thread pool. The callback runs only when encoding
     * returns data, but it is disposed in every case, so a failure ends with the callback disposed
     * and never run.
     */
    public void getBase64FromImagePath(String path, final Thunk callback) {
        JalriroApp.getSingleton().getIoThreadPool().submit(() -> {
            String data = Picture.base64FromImagePath(path);
            if (data != null) {
                EventLoop.runThunk(
                        EventLoop.ThunkMode.INCLUSIVE,
                        callback,
                        data
                );
            }
            EventLoop.disposeThunk(callback);
        });
    }

    public void turnOnBluetooth() {
        IntentLauncher.turnOnBluetooth(this.activity);
    }

    /**
     * Must run on the UI thread because it creates a WebView. That throwaway WebView exists only
     * to call clearCache(true), which also clears disk files. Cookies are removed and flushed, and
     * all web storage data is deleted.
     */
    public void cleanBrowserCache() {
        this.activity.runOnUiThread(() -> {
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookies(null);
            cm.flush();
            WebView webView = new WebView(this.activity);
            webView.clearCache(true);
            WebStorage.getInstance().deleteAllData();
        });
    }

    /**
     * Opens the URL with any app that handles it. When none does, a toast is posted to the UI
     * thread, since this method may be called from another thread.
     */
    public void openExternalURL(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            this.activity.runOnUiThread(() ->
                    Toast.makeText(
                            this.activity,
                            R.string.external_url_handler_not_found,
                            Toast.LENGTH_SHORT
                    ).show()
            );
        }
    }

    public void prefetchPictures(JSONArray pictures) {
        this.prefetcher.jsPrefetch(pictures);
    }

    public void setNetworkAccess(JSONObject data) {
        JalriroApp.getSingleton().getNetworkAccess().update(data);
    }

    /**
     * The methods from here to goToFloorPlan only turn the request into a named event for the
     * script, carrying their arguments in order.
     */
    public void startDocumentImport() {
        trigger("begin-document-import");
    }

    public void goToRoot(String rootId, String serverUrl, String rootType) {
        trigger("go-to-root", rootId, serverUrl, rootType);
    }

    public void goToFloorPlan(String claimId, String floorPlanId, String serverUrl) {
        trigger("go-to-floor-plan", claimId, floorPlanId, serverUrl);
    }

    /**
     * Downloads a picture or video, copies the file into a new temp file in the app's files
     * directory and returns its file URI through callbackObject. On any failure, show_error
     * receives the localized error message. On every path both thunks are disposed exactly once.
     */
    public void getPermanentURI(JSONObject data, String fileTypeStr, final Thunk callbackObject, final Thunk show_error){
        boolean isVideo = fileTypeStr.equals("video");
        // Any type other than "video" is treated as an image. For example, "image" gives a file
        // named like downloaded123.jpg.
        final String fileSuffix = isVideo ? ".mp4" : ".jpg";
        final Deferred.Callback callback = (Deferred.Callback<String>) resultUri -> {
            EventLoop.runThunk(
                    EventLoop.ThunkMode.INCLUSIVE,
                    callbackObject,
                    resultUri
            );
            EventLoop.disposeThunk(callbackObject);
            if(show_error != null){
                EventLoop.disposeThunk(show_error);
            }
        };

        final Deferred.Callback showErrorFunction = (Deferred.Callback<String>) resultUri -> {
            if(show_error != null){
                EventLoop.runThunk(
                        EventLoop.ThunkMode.INCLUSIVE,
                        show_error,
                        resultUri
                );
                EventLoop.disposeThunk(show_error);
            }
            EventLoop.disposeThunk(callbackObject);
        };
        // The message and directory are read on the calling thread, before the work moves to the
        // IO pool.
        final String errorMessage = activity.getResources().getString(R.string.page_camera_error_message_filenotfoundexception);
        final File fileDir = activity.getFilesDir();
        Picture picture = new Picture(data, isVideo);
        JalriroApp.getSingleton().getIoThreadPool().submit(() -> {
            picture.download(activity).done(resultPath -> {
                // A null path means the download failed, so the error path runs and no file is
                // created.
                if (resultPath == null) {
                    showErrorFunction.call(errorMessage);
                    return;
                }
                File source = new File(resultPath);
                File dest;
                try {
                    // createTempFile picks a unique name, so repeated calls never overwrite an
                    // earlier copy.
                    dest = File.createTempFile("downloaded", fileSuffix, fileDir);
                } catch (IOException e) {
                    JalriroApp.getSingleton().getTelemetry().logError(
                            TAG,
                            errorMessage,
                            e
                    );
                    showErrorFunction.call(errorMessage);
                    return;
                }
                try {
                    // Try-with-resources closes both streams before success is reported, so the
                    // copy is complete once the callback runs.
                    try (FileInputStream in = new FileInputStream(source);
                         FileOutputStream out = new FileOutputStream(dest)) {
                        IO.copy(in, out);
                    }
                } catch (IOException e) {
                    JalriroApp.getSingleton().getTelemetry().logError(
                            TAG,
                            errorMessage,
                            e
                    );
                    showErrorFunction.call(errorMessage);
                    // The partly written copy is deleted now.
                    dest.delete();
                    return;
                }
                // The downloaded source file is left in place; only the copy's URI is returned.
                callback.call(Uri.fromFile(dest).toString());
            });
        });
    }

    /**
     * Opens contact selection and passes the selected data to the callback, which is disposed
     * right after it runs.
     */
    public void openContactsPage(final Thunk callback) {
        IntentLauncher.launchContactSelection(
                this.activity,
                new Deferred<String>()
                        .done(data -> {
                            EventLoop.runThunk(
                                    EventLoop.ThunkMode.INCLUSIVE,
                                    callback,
                                    data
                            );
                            EventLoop.disposeThunk(callback);
                        })
        );
    }

    /**
     * Decodes mediaCode into a GalleryMediaType and opens media selection. Saved files come back
     * as a JSON array of {"uri","type"} objects, and save errors are shown as an alert built from
     * a string resource.
     */
    public void openGallery(final Thunk pick_media_thunk, long mediaCode, boolean galleryOption) {
        GalleryMediaType mediaType = GalleryMediaType.getDecoder().decode(mediaCode);
        IntentLauncher.launchGalleryMediaSelection(
                activity,
                new GalleryMediaExternalTask.GalleryMediaSavedCallback() {
                    @Override
                    public Deferred<Integer> getOnError() {
                        return new Deferred<Integer>()
                                .done(messageRes -> {
                                    if (activity == null) return;
                                    (new AlertDialog.Builder(activity))
                                            .setTitle(R.string.error_gallery_media_save_title)
                                            .setMessage(messageRes)
                                            .setNeutralButton(R.string.action_dismiss, null)
                                            .show();
                                });
                    }

                    @Override
                    public Deferred<ArrayList<GalleryMediaExternalTask.LabelledFile>> getOnGalleryMediaSaved() {
                        return new Deferred<ArrayList<GalleryMediaExternalTask.LabelledFile>>()
                                .done(labelledFiles -> {
                                    JSONArray resultPaths = new JSONArray();
                                    // An entry that fails to build is logged and skipped, so the
                                    // array can be shorter than the list of saved files.
                                    for (GalleryMediaExternalTask.LabelledFile f : labelledFiles) {
                                        try {
                                            JSONObject resultJSON = new JSONObject();
                                            resultJSON.put("uri", Uri.fromFile(f.getFile()).toString());
                                            resultJSON.put("type", f.getType());
                                            resultPaths.put(resultJSON);
                                        } catch (JSONException e) {
                                            JalriroApp.getSingleton().getTelemetry().logError(TAG, "json error occurred", e);
                                        }
                                    }

                                    // The thunk runs once with the whole array and is then
                                    // disposed. Two saved files give an array of two objects.
                                    EventLoop.runThunk(
                                            EventLoop.ThunkMode.INCLUSIVE,
                                            pick_media_thunk,
                                            resultPaths
                                    );
                                    EventLoop.disposeThunk(pick_media_thunk);
                                });
                    }
                },
                mediaType,
                galleryOption
        );
    }

    /**
     * Places the fragment into the navigator container, replacing anything there. Its onCreateView
     * then creates the section swapper and drawer that most methods here need.
     */
    public void show() {
        FragmentManager fm = this.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.navigator, this.fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Requests the page's orientation only when it differs from the current request, so an
     * unchanged orientation causes no new request.
     */
    private void setPageOrientation(BasePage child) {
        int orientation = child.getFragment().getOrientation();
        if (orientation != activity.getRequestedOrientation()) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Applies the page's window settings. This is skipped when the activity has no window.
     */
    private void setWindowFlags(BasePage child) {
        Window window = activity.getWindow();
        if (window == null) return;
        child.getFragment().getWindowSettings().applyTo(window);
    }

    /**
     * Only EditText focus is cleared; any other focused view keeps its focus.
     */
    private void clearEditTextFocus() {
        View v = activity.getCurrentFocus();
        if (v instanceof EditText) {
            v.clearFocus();
        }
    }

    /**
     * Holds five resolved color values used to draw navigation buttons and bars.
     */
    public static class NavigatorColorScheme {
        final int content;
        final int background;
        final int active;
        final int disabled;
        final int border;

        public NavigatorColorScheme(int content, int background, int active, int disabled, int border) {
            this.content = content;
            this.background = background;
            this.active = active;
            this.disabled = disabled;
            this.border = border;
        }

        /**
         * The border is not read from its own key; it comes from the "background" name. A
         * background of "black" gives a black border, and any other background, such as "orange",
         * gives the white border.
         */
        static NavigatorColorScheme createFromJSON(JSONObject b, Resources res) {
            return new NavigatorColorScheme(
                    NavigatorColorScheme.getJSONColor(b, "content", res),
                    NavigatorColorScheme.getJSONColor(b, "background", res),
                    NavigatorColorScheme.getJSONColor(b, "active", res),
                    NavigatorColorScheme.getJSONColor(b, "disabled", res),
                    NavigatorColorScheme.getJSONBorderColor(b, res)
            );
        }

        /**
         * A missing key falls back to "black". A name that matches no ColorID constant exactly,
         * case included, throws IllegalArgumentException.
         */
        static int getJSONColor(JSONObject b, String key, Resources res) {
            String color_str = b.optString(key, "black");
            ColorID id = ColorID.valueOf(color_str);
            return id.getColor(res);
        }

        static int getJSONBorderColor(JSONObject b, Resources res) {
            String color_str = b.optString("background", "black");
            ColorID id = ColorID.valueOf(color_str);
            return id.getBorderColor(res);
        }

        /**
         * Maps each color name used in JSON to a color resource. Several names share one resource:
         * mitigation and section_claim_mitigation, contents and section_claim_contents, and
         * job_status and rebuild.
         */
        private enum ColorID {
            white {
                int getColor(Resources res) {
                    return res.getColor(R.color.enWhite);
                }
            },
            black {
                int getColor(Resources res) {
                    return res.getColor(R.color.enBlack);
                }

                // Black is the only constant whose border color is its own color.
                @Override
                int getBorderColor(Resources res) {
                    return getColor(res);
                }
            },
            orange {
                int getColor(Resources res) {
                    return res.getColor(R.color.enOrange);
                }
            },
            gray2 {
                int getColor(Resources res) {
                    return res.getColor(R.color.enGray2);
                }
            },
            gray5 {
                int getColor(Resources res) {
                    return res.getColor(R.color.enGray5);
                }
            },
            navigationGrey {
                int getColor(Resources res) {
                    return res.getColor(R.color.navigationGrey);
                }
            },
            transp_navigationGrey {
                int getColor(Resources res) {
                    return res.getColor(R.color.transp_navigationGrey);
                }
            },
            transp_white {
                int getColor(Resources res) {
                    return res.getColor(R.color.enTransparentWhite);
                }
            },
            transp_black {
                int getColor(Resources res) {
                    return res.getColor(R.color.enNavTransparentBlack);
                }
            },
            // Section Claim Colors
            section_claim_contents {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimContents);
                }
            },
            section_claim_home {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimHome);
                }
            },
            section_claim_mitigation {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimMitigation);
                }
            },
            job_status {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimRebuild);
                }
            },
            mitigation {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimMitigation);
                }
            },
            contents {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimContents);
                }
            },
            rebuild {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimRebuild);
                }
            },
            moisture {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimMoisture);
                }
            },
            drying {
                int getColor(Resources res) {
                    return res.getColor(R.color.enSectionClaimDrying);
                }
            };

            /**
             * Border color for every constant that does not override it.
             */
            int getBorderColor(Resources res) {
                return res.getColor(R.color.enWhite);
            }

            abstract int getColor(Resources res);
        }
    }

    /**
     * Fragment that owns the navigator layout. Its section swapper, drawer and listeners are null
     * until onCreateView runs, and parent must be set before then, as the Navigator constructor
     * does.
     */
    public static class NavigatorFragment extends Fragment {

        Navigator parent;
        private DrawerLayout rootView;
        private NavigatorSectionSwapper sectionSwapper;
        private NavigatorDrawer drawer;
        private KeyboardListener keyboardListener;
        private SafeAreaInsetListener safeAreaInsetListener;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // The cast requires the root of the navigator layout to be a DrawerLayout.
            rootView = (DrawerLayout) inflater.inflate(R.layout.navigator, container, false);
            setHasOptionsMenu(true);

            sectionSwapper = new NavigatorSectionSwapper(parent, rootView.findViewById(R.id.navigator_section_container));
            drawer = new NavigatorDrawer(rootView.findViewById(R.id.navigator_drawer), rootView.findViewById(R.id.navigator_drawer_contents));
            // Keyboard visibility changes go to whichever section is active at that moment. A null
            // section is skipped.
            keyboardListener = new KeyboardListener(parent.activity, container, new KeyboardListener.OnKeyboardStateChanged() {
                @Override
                public void onKeyboardHide() {
                    NavigatorSection section = sectionSwapper.getActiveSection();
                    if (section != null) section.setKeyboardVisible(false);
                }

                @Override
                public void onKeyboardShow() {
                    NavigatorSection section = sectionSwapper.getActiveSection();
                    if (section != null) section.setKeyboardVisible(true);
                }
            });

            // Inset changes are forwarded to the drawer. The subscription lives from view creation
            // until onDestroyView.
            safeAreaInsetListener = new SafeAreaInsetListener(this::invalidateView);
            safeAreaInsetListener.subscribe();
            return rootView;
        }

        @Override
        public void onDestroyView(){
            // The inset subscription is ended before the view is torn down, so no inset update
            // reaches a drawer whose view is gone.
            safeAreaInsetListener.unSubscribe();
            super.onDestroyView();
            keyboardListener.detach();
        }

        /**
         * Sends "foreground" on every resume, including the first one after creation.
         */
        @Override
        public void onResume() {
            super.onResume();
            parent.trigger("foreground");
        }

        /**
         * Returns null for the Kotlin Unit type that the listener's function type requires.
         */
        private Unit invalidateView(SafeAreaInset inset) {
            drawer.invalidateView(inset);
            return null;
        }

        /**
         * Only the active section can show the bell; the inactive one is always set to hidden.
         */
        void updateNotificationBell(ENBadgeState state, boolean visible) {
            sectionSwapper.getActiveSection().updateNotificationBell(state, visible);
            sectionSwapper.getInactiveSection().updateNotificationBell(state, false);
        }

        @Override
        public void onActivityResult(int reqCode, int resCode, Intent intent) {
            if (sectionSwapper == null) {
                // the view has not been created yet, so the result is dropped
                return;
            }
            // Only the active section receives the result; the inactive section does not.
            NavigatorSection active = sectionSwapper.getActiveSection();
            if (active != null) {
                active.onActivityResult(reqCode, resCode, intent);
            }
        }

        /**
         * Does nothing when the fragment has no context, such as when it is detached. Otherwise it
         * hides the keyboard using the root view's window token.
         */
        void hideKeyboard() {
            Context context = getContext();
            if (context == null) return;
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Stored as a button view's tag so that the button's script callback can be disposed when the
     * button is removed.
     */
    static class NavigatorButtonTag {

        final Thunk thunk;

        NavigatorButtonTag(
                Thunk thunk
        ) {
            this.thunk = thunk;
        }

        void disposeThunk() {
            if (this.thunk != null)
                EventLoop.disposeThunk(this.thunk);
        }

        /**
         * Views whose tag is null or of another type are ignored.
         */
        static void disposeThunk(View v) {
            if (v.getTag() instanceof NavigatorButtonTag) {
                NavigatorButtonTag tag = (NavigatorButtonTag) v.getTag();
                tag.disposeThunk();
            }
        }
    }

    /**
     * Adds a view for each button entry. Entries marked "sync" or "bell", and entries with neither
     * an icon nor a text, are skipped. With add_from_left, each view is inserted at index 0, so
     * entries A, B and C appear as C, B, A. Every array element must be an object, because
     * optBoolean is called on it directly.
     */
    static void addNavigatorButtons(LinearLayout parent,
                                    JSONArray buttons,
                                    NavigatorColorScheme colors,
                                    boolean add_from_left,
                                    boolean keep_ratio){
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject b = buttons.optJSONObject(i);
            boolean button_is_sync_notification = b.optBoolean("sync", false);
            boolean button_is_bell_icon = b.optBoolean("bell", false);
            if (button_is_bell_icon || button_is_sync_notification) {
                continue;
            } else if (b.isNull("icon") && b.isNull("text")) {
                continue;
            } else {
                View navButton = createNavButton(parent, b, colors, keep_ratio);
                if (add_from_left) {
                    parent.addView(navButton, 0);
                } else {
                    parent.addView(navButton);
                }
            }
        }
    }

    /**
     * Uses the scheme's active color for an active button and the content color otherwise. A
     * per-button "colors" object overrides both with its own "content" name, which defaults to
     * black, and the active state then no longer affects the color.
     */
    private static View createNavButton(LinearLayout parent,
                                       JSONObject b,
                                       NavigatorColorScheme colors,
                                       boolean keep_ratio) {
        Context parent_context = parent.getContext();
        Resources parent_res = parent_context.getResources();
        boolean is_active = b.optBoolean("active", false);
        boolean has_icon = !b.isNull("icon");
        boolean has_text = !b.isNull("text");
        int neutral_color = is_active ? colors.active : colors.content;
        int content = neutral_color;

        if (!b.isNull("colors")) {
            JSONObject button_colors = b.optJSONObject("colors");
            content = NavigatorColorScheme.getJSONColor(
                    button_colors, "content", parent_res
            );
        }

        // The callback thunk and featureId are read as nullable, so a button without them is still
        // built.
        NavigatorButtonConfig config = new NavigatorButtonConfig(
                has_icon ? JsEnv.nonNullString(b, "icon") : null,
                has_text ? JsEnv.nonNullString(b, "text") : null,
                null,
                content,
                JsEnv.nullThunk(b, "callback"),
                JsEnv.nullString(b, "featureId")
        );
        View navButton = config.inflateView(parent_context, parent);

        // Giving each button a weight of 1 makes them split the layout's spare space evenly. This
        // relies on the inflated view carrying LinearLayout.LayoutParams.
        if (keep_ratio) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navButton.getLayoutParams();
            params.weight = 1;
            navButton.setLayoutParams(params);
        }
        return navButton;
    }

    /**
     * Always takes the first child, disposing its callback thunk before removing it, until the
     * layout is empty.
     */
    static void removeNavigatorButtons(LinearLayout parent){
        while (parent.getChildCount() > 0) {
            View to_remove = parent.getChildAt(0);
            NavigatorButtonTag.disposeThunk(to_remove);
            parent.removeViewAt(0);
        }
    }
}
