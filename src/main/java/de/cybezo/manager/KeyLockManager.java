package de.cybezo.manager;

/**
 * Runs work while holding the lock of one key: work on different keys runs at once, work on the same
 * key one after the other.
 */
public interface KeyLockManager {

    /**
     * Runs the work under the key's lock.
     *
     * @throws de.cybezo.manager.exception.KeyLockManagerTimeoutException when the lock is not had
     *     within the manager's timeout
     * @throws de.cybezo.manager.exception.KeyLockManagerInterruptedException when the waiting thread
     *     is interrupted
     */
    void executeLocked(String key, Runnable work);
}
