// Stand-in for Zendesk's default messaging UI factory (not served): there is no Zendesk service
// here, so its messaging only logs the request to open the conversation.
package zendesk.messaging.android;

import android.content.Context;
import android.util.Log;

import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

public class DefaultMessagingFactory implements MessagingFactory {
    @Override
    public Messaging create(Context context) {
        return ctx -> Log.i("Zendesk", "messaging requested; no Zendesk service in this build");
    }
}
