package com.jalriro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later. Callbacks given to done run once the value is resolved, at once if it
 * already is. Only the first resolve counts.
 */
public class Deferred<T> {

    public interface Callback<T> {
        void call(T value);
    }

    private boolean resolved = false;
    private T value = null;
    private List<Callback<T>> callbacks = new ArrayList<>();

    public static <T> Deferred<T> pure(T value) {
        Deferred<T> deferred = new Deferred<>();
        deferred.resolve(value);
        return deferred;
    }

    public Deferred<T> done(Callback<T> callback) {
        synchronized (this) {
            if (!resolved) {
                callbacks.add(callback);
                return this;
            }
        }
        callback.call(value);
        return this;
    }

    public void resolve(T value) {
        List<Callback<T>> pending;
        synchronized (this) {
            if (resolved) {
                return;
            }
            this.value = value;
            resolved = true;
            pending = callbacks;
            callbacks = null;
            notifyAll();
        }
        for (Callback<T> callback : pending) {
            callback.call(value);
        }
    }

    /**
     * Waits until the value is resolved and returns it.
     */
    public synchronized T block() throws InterruptedException {
        while (!resolved) {
            wait();
        }
        return value;
    }

    /**
     * The value, or null while unresolved.
     */
    public synchronized T get() {
        return value;
    }
}
