package com.jalriro.jsenv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.core.net.ConnectivityManagerCompat;
import androidx.work.NetworkType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Enforces network policies determined in the JS environment.
 *
 * At present, this includes the monitoring and enforcement of whether wifi and mobile data are
 * allowed to be used for data sync. That requires monitoring network activity.
 */
public class NetworkAccessManager {
    final Context appContext;
    final ConnectivityManager connectivity_manager;

    // Callbacks to run when the enabled state switches from active to inactive
    final ArrayList<Runnable> disable_callbacks = new ArrayList<>();
    // Callbacks queued by onEnableOneshot
    final ArrayList<Runnable> enable_oneshot_callbacks = new ArrayList<>();
    // Callbacks to run when policy changes
    final ArrayList<Runnable> onChangeCallbacks = new ArrayList<>();
    // Live state variable controlling whether the receiver is registered
    WhenOnlineReceiver receiver = null;

    /**
     * Both flags default to true, so every network is allowed until update() is first called.
     */
    boolean allow_wifi = true;
    boolean allow_data = true;

    public NetworkAccessManager(Context context) {
        appContext = context;
        connectivity_manager =
                (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public synchronized void subscribeOnChange(Runnable callback) {
        onChangeCallbacks.add(callback);
    }

    public synchronized void update(JSONObject settings) {
        // Captured before the flags are overwritten so that only a real transition fires the
        // disable or enable callbacks.
        boolean was_enabled = isEnabled();

        // A missing key falls back to true, so an empty settings object allows both wifi and
        // mobile data.
        allow_wifi = settings.optBoolean("wifi", true);
        allow_data = settings.optBoolean("mobile_data", true);

        boolean now_enabled = isEnabled();

        if (was_enabled && !now_enabled) {
            // Disable callbacks are never removed, so each one runs again on every later
            // transition from enabled to disabled.
            for (Runnable r: disable_callbacks) r.run();
        }
        if (!was_enabled && now_enabled) {
            // fireEnableOneShot checks isEnabled again itself, and it also runs from the
            // connectivity broadcast.
            fireEnableOneShot();
        }

        // Runs on every update, even when the flags did not change.
        for (Runnable r: onChangeCallbacks) r.run();
    }

    /**
     * Without wifi allowed this is always false, whatever allow_data says. With mobile data
     * disallowed, it is true only while the active network is unmetered.
     */
    public boolean isEnabled() {
        if (!allow_wifi) return false;
        return allow_data || !ConnectivityManagerCompat.isActiveNetworkMetered(connectivity_manager);
    }

    /**
     * Indicates if active network is metered.
     */
    public boolean isActiveNetworkMetered() {
        return this.connectivity_manager.isActiveNetworkMetered();
    }

    /**
     * Retrieves backgound data status from os.
     */
    public int getNetworkRestrictBackgroundStatus() {
        return this.connectivity_manager.getRestrictBackgroundStatus();
    }

    /**
     * Register network status listeners.
     */
    public void registerNetworkCapabilitiesListener(ConnectivityManager.NetworkCallback callback) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        this.connectivity_manager.registerNetworkCallback(request, callback);
    }

    public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        this.connectivity_manager.unregisterNetworkCallback(callback);
    }

    /**
     * Get immutable WorkRequest.Builder constraint to enforce the current policy on scheduled work.
     *
     * Returns null if policy is "no network"
     */
    public NetworkType asWorkRequestConstraint() {
        // Only the flag reads need the lock; the returned constant does not depend on state.
        synchronized(this) {
            if (!allow_wifi) return null;
            if (!allow_data) return NetworkType.UNMETERED;
        }

        return NetworkType.CONNECTED;
    }

    public synchronized void onDisable(Runnable callback) {
        disable_callbacks.add(callback);
    }

    public synchronized void onEnableOneshot(Runnable callback) {
        // The wrapper lets each queued callback run at most once, even if fireEnableOneShot is
        // entered again while the list is being walked.
        enable_oneshot_callbacks.add(new OneShotRunnable(callback));
        // A single receiver serves all pending callbacks, and it stays registered only until they
        // have fired.
        if (receiver == null) {
            receiver = new WhenOnlineReceiver(this);
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    synchronized void fireEnableOneShot() {
        // While still disabled, the receiver stays registered and the callbacks stay queued for a
        // later broadcast or update.
        if (!isEnabled()) return;

        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }

        ArrayList<Runnable> pending = new ArrayList<>(enable_oneshot_callbacks);
        enable_oneshot_callbacks.clear();
        for (Runnable r: pending) r.run();
    }

    static class WhenOnlineReceiver extends BroadcastReceiver
    {
        final NetworkAccessManager manager;

        WhenOnlineReceiver(NetworkAccessManager m) {
            manager = m;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast re-checks the policy; nothing runs while the network is
            // still disabled.
            manager.fireEnableOneShot();
        }
    }

    static class OneShotRunnable implements Runnable {
        final Runnable runnable;
        boolean did_run = false;

        OneShotRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (did_run) return;
            did_run = true;
            runnable.run();
        }
    }
}
