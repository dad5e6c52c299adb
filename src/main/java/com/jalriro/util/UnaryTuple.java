package com.jalriro.util;

/**
 * A box around one value, which may be null.
 */
public class UnaryTuple<T> {

    private final T value;

    public UnaryTuple(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
