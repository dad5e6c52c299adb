// Stand-in for the Zendesk SDK (not served): initialize fails without a channel key (the key
// vault holds none here) and otherwise succeeds locally; the callbacks arrive on the main thread,
// as the SDK's do. Before a successful initialize, getInstance() answers a Zendesk whose messaging
// does nothing.
package zendesk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

public final class Zendesk {
    private static Zendesk instance;
    private final Messaging messaging;

    private Zendesk(Messaging messaging) {
        this.messaging = messaging;
    }

    public static void initialize(Context context, String channelKey, SuccessCallback<Zendesk> success,
                                  FailureCallback<Throwable> failure, MessagingFactory messagingFactory) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (channelKey == null || channelKey.isEmpty()) {
                failure.onFailure(new IllegalArgumentException("Zendesk channel key is missing"));
                return;
            }
            Zendesk zendesk = new Zendesk(messagingFactory.create(context));
            synchronized (Zendesk.class) {
                instance = zendesk;
            }
            success.onSuccess(zendesk);
        });
    }

    public static synchronized Zendesk getInstance() {
        if (instance == null) {
            return new Zendesk(ctx -> Log.w("Zendesk", "showMessaging before Zendesk is initialized"));
        }
        return instance;
    }

    public Messaging getMessaging() {
        return messaging;
    }
}
