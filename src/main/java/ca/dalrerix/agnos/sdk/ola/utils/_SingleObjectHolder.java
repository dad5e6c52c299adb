package ca.dalrerix.agnos.sdk.ola.utils;

/**
 * Simple class that allows to hold and retrieve a mutable value such that references will be kept
 * and value will be mutable.
 */
public class _SingleObjectHolder<T> {
    private T value;

    /**
     * Only subclasses and classes in this package can read or replace the held value.
     */
    protected final void set(T t) {
        value = t;
    }

    protected T get() {
        return value;
    }

    public _SingleObjectHolder(T t) {
        value = t;
    }
}
