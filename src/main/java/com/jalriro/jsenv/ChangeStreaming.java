package com.jalriro.jsenv;

import com.jalriro.en8.Thunk;

/**
 * JS opens and closes its change streams; the activity tells it when. JS registers the two
 * handlers, Jalriro calls startChangeStreams on resume and closeChangeStreams on pause. Before
 * the handlers are set both calls do nothing.
 */
public final class ChangeStreaming {
    private static Thunk onStart;
    private static Thunk onClose;

    private ChangeStreaming() {}

    public static synchronized void setHandlers(Thunk start, Thunk close) {
        EventLoop.disposeThunk(onStart);
        EventLoop.disposeThunk(onClose);
        onStart = start;
        onClose = close;
    }

    public static synchronized void startChangeStreams() {
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onStart);
    }

    public static synchronized void closeChangeStreams() {
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onClose);
    }
}
