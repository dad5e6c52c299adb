package com.jalriro.page.internal;

/**
 * Receives events for JS: the event name first, then its arguments.
 */
public interface Trigger {
    void trigger(Object... params);
}
