/*
 * Signals that a key's lock could not be acquired within the manager's timeout; the message names
 * that key.
 */
package de.jkeylockmanager.manager.exception;

public class KeyLockManagerTimeoutException extends KeyLockManagerException {

    private static final long serialVersionUID = 4427392740862405314L;

    public KeyLockManagerTimeoutException(String key) {
        super("timed out waiting for the lock of key " + key);
    }
}
