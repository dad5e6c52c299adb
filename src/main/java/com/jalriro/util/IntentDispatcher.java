package com.jalriro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts an activity for a result and hands the result back through a Deferred. The request code
 * is a ticket; whoever receives the activity result passes it to onActivityResult.
 */
public final class IntentDispatcher {

    private static final String TAG = "IntentDispatcher";
    private static final TicketProvider<Deferred<Intent>> tickets = new TicketProvider<>();

    private IntentDispatcher() { }

    public static Deferred<Intent> startActivityForResult(Activity activity, Intent intent) {
        Deferred<Intent> deferred = new Deferred<>();
        long ticket = tickets.issue(deferred);
        try {
            activity.startActivityForResult(intent, (int) ticket);
        } catch (ActivityNotFoundException e) {
            tickets.invalidate(ticket);
            JalriroError.nonfatal(TAG, "no activity for " + intent.getAction(), e);
        }
        return deferred;
    }

    /**
     * Resolves the Deferred waiting on requestCode; a code this class did not issue is ignored.
     */
    public static void onActivityResult(int requestCode, Intent data) {
        Deferred<Intent> deferred = tickets.invalidate(requestCode);
        if (deferred != null) {
            deferred.resolve(data);
        }
    }
}
