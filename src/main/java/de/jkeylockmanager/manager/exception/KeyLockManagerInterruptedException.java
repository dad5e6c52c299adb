/*
 * Signals that a thread was interrupted while it waited for a key's lock; the message names that
 * key.
 */
package de.jkeylockmanager.manager.exception;

public class KeyLockManagerInterruptedException extends KeyLockManagerException {

    private static final long serialVersionUID = -2863171582240467071L;

    public KeyLockManagerInterruptedException(String key) {
        super("interrupted while waiting for the lock of key " + key);
    }
}
