/*
 * Holds a SessionCallback fixed at construction and a Context that can be replaced or cleared;
 * finish signals completion by calling notifyDone whatever flag is passed.
 */
package com.s.c;

import android.content.Context;

public final class OlaSession {
    private final SessionCallback builder;
    private Context context;

    public final void clearContext() {
        context = null;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void finish(boolean commit) {
        builder.notifyDone();
    }

    public OlaSession(SessionCallback builder) {
        this.builder = builder;
    }
}
