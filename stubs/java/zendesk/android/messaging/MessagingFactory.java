// Stand-in for Zendesk's messaging factory (not served): makes the Messaging of an initialized Zendesk.
package zendesk.android.messaging;

import android.content.Context;

public interface MessagingFactory {
    Messaging create(Context context);
}
