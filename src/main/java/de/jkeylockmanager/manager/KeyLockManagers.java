/*
 * Static factory for KeyLockManager instances, each call returning a new StripedKeyLockManager;
 * the no-argument form uses a one-hour lock timeout.
 */
package de.jkeylockmanager.manager;

import de.jkeylockmanager.manager.implementation.lockstripe.StripedKeyLockManager;

import java.util.concurrent.TimeUnit;

public final class KeyLockManagers {
    public static final int DEFAULT_LOCK_TIMEOUT = 1;

    public static KeyLockManager newLock() {
        return new StripedKeyLockManager(DEFAULT_LOCK_TIMEOUT, TimeUnit.HOURS);
    }

    public static KeyLockManager newLock(final long timeout, final TimeUnit timeUnit) {
        return new StripedKeyLockManager(timeout, timeUnit);
    }

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private KeyLockManagers() {
    }
}
