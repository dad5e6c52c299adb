/*
 * Completion hook that OlaSession.finish calls through notifyDone.
 */
package com.s.c;

public interface SessionCallback {
    void notifyDone();
}
