/*
 * Serializes work per key: a shared map hands every caller of the same key one ReentrantLock and
 * counts the callers that hold or wait on it. The count changes only under the map's monitor, so a
 * lock leaves the map exactly when its last user is done, and a later caller for that key gets a
 * fresh lock.
 */
package de.jkeylockmanager.manager.implementation.lockstripe;

import de.jkeylockmanager.manager.KeyLockManager;
import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException;
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per key, kept while some thread holds or waits for it and dropped after.
 */
public class StripedKeyLockManager implements KeyLockManager {

    /**
     * users counts the callers between fetching this lock from the map and finishing with it; it
     * is guarded by the map's monitor, not by the lock itself.
     */
    private static final class CountedLock extends ReentrantLock {
        int users;
    }

    private final Map<String, CountedLock> locks = new HashMap<>();
    private final long timeout;
    private final TimeUnit timeUnit;

    public StripedKeyLockManager(final long timeout, final TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void executeLocked(final String key, final Runnable work) {
        final CountedLock lock;
        synchronized (locks) {
            CountedLock existing = locks.get(key);
            if (existing == null) {
                existing = new CountedLock();
                locks.put(key, existing);
            }
            existing.users++;
            lock = existing;
        }
        try {
            if (!lock.tryLock(timeout, timeUnit)) {
                throw new KeyLockManagerTimeoutException(key);
            }
            try {
                work.run();
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new KeyLockManagerInterruptedException(key);
        } finally {
            // This runs after success, timeout, interruption or failing work alike, so users
            // always drops; removing the entry at zero stops the map keeping one lock for every
            // key ever used.
            synchronized (locks) {
                if (--lock.users == 0) {
                    locks.remove(key);
                }
            }
        }
    }
}
