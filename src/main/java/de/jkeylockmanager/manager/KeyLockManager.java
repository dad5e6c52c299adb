package de.jkeylockmanager.manager;

/**
 * Runs work while holding the lock of one key: work on different keys runs at once, work on the same
 * key one after the other.
 */
public interface KeyLockManager {

    /**
     * Runs the work under the key's lock.
     *
     * @throws de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException when the lock is not had
     *     within the manager's timeout
     * @throws de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException when the waiting thread
     *     is interrupted
     */
    void executeLocked(String key, Runnable work);
}
