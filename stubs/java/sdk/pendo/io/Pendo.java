// Stand-in for the Pendo in-app analytics SDK (not served): setup, sessions, screen changes and
// clicks are logged and kept in memory (appKey, visitorId, accountId, visitorData, accountData);
// nothing is sent and no guide is shown. Without an app key setup does nothing.
package sdk.pendo.io;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Map;

public final class Pendo {
    private static final String TAG = "Pendo";

    /**
     * These fields are public only in this stub, to show what setup and startSession received; the
     * SDK exposes no such fields.
     */
    public static String appKey;
    public static PendoOptions options;
    public static String visitorId;
    public static String accountId;
    public static Map<String, Object> visitorData;
    public static Map<String, Object> accountData;

    private Pendo() {}

    public static synchronized void setup(Context context, String appKey, PendoOptions options, Object callbacks) {
        if (appKey == null || appKey.isEmpty()) {
            Log.w(TAG, "setup skipped: no app key");
            return;
        }
        Pendo.appKey = appKey;
        Pendo.options = options;
    }

    public static synchronized void startSession(String visitorId, String accountId,
                                                 Map<String, Object> visitorData, Map<String, Object> accountData) {
        Pendo.visitorId = visitorId;
        Pendo.accountId = accountId;
        Pendo.visitorData = visitorData;
        Pendo.accountData = accountData;
        Log.i(TAG, "session started for visitor " + visitorId + " of account " + accountId);
    }

    public static synchronized void endSession() {
        visitorId = null;
        accountId = null;
        visitorData = null;
        accountData = null;
    }

    public static void track(String event, Map<String, Object> properties) {
        Log.i(TAG, "track " + event + " " + properties);
    }

    public static void screenContentChanged() {
        Log.d(TAG, "screen content changed");
    }

    public static void sendClickAnalytic(View view) {
        Log.d(TAG, "click on " + (view == null ? null : view.getContentDescription()));
    }

    public static final class PendoOptions {
        public final boolean excludeHiddenElementsWhileScanning;

        private PendoOptions(boolean excludeHiddenElementsWhileScanning) {
            this.excludeHiddenElementsWhileScanning = excludeHiddenElementsWhileScanning;
        }

        public static final class Builder {
            private boolean excludeHiddenElementsWhileScanning = true;

            public Builder setExcludeHiddenElementsWhileScanning(boolean exclude) {
                excludeHiddenElementsWhileScanning = exclude;
                return this;
            }

            public PendoOptions build() {
                return new PendoOptions(excludeHiddenElementsWhileScanning);
            }
        }
    }
}
