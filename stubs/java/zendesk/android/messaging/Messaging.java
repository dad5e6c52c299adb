// Stand-in for Zendesk's messaging entry (not served).
package zendesk.android.messaging;

import android.content.Context;

public interface Messaging {
    void showMessaging(Context context);
}
