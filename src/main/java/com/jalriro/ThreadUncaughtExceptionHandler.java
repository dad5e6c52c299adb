package com.jalriro;

import android.util.Log;

/**
 * Logs an exception that escaped a pool thread under the pool's tag, then hands it to the default
 * handler, which reports it as a crash.
 */
public class ThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String tag;

    public ThreadUncaughtExceptionHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(tag, "uncaught exception in " + thread.getName(), throwable);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, throwable);
        }
    }
}
