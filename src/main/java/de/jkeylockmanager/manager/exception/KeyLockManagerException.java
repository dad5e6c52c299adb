/*
 * Abstract unchecked base for key lock manager failures; only classes in this package can call its
 * constructor.
 */
package de.jkeylockmanager.manager.exception;

public abstract class KeyLockManagerException extends RuntimeException {

    private static final long serialVersionUID = -948800705345035397L;

    KeyLockManagerException(String message) {
        super(message);
    }
}
