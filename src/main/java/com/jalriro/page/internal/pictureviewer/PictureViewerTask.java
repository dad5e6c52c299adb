/*
 * Decodes a Picture into a reference-counted bitmap on a worker thread and hands the result to a
 * callback posted through EventLoop.runOnUiThread, with null on failure. An out-of-memory error
 * doubles the sampler's subsample value and retries, for at most five attempts; I/O errors and
 * lock failures give up at once. The nested Loader wraps one task per picture as a small state
 * machine (EMPTY, UNLOADED, LOADING, LOADED, ERROR), reports each change to a listener and drops
 * results that arrive after the picture was replaced or unloaded.
 */
package com.jalriro.page.internal.pictureviewer;

import android.content.Context;

import com.jalriro.JalriroApp;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.WithBitmap;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.picture.sample.SampleSizeComputer;

import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException;
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

public class PictureViewerTask implements Runnable {

    private final static String TAG = "PictureViewerTask";
    /**
     * Shared across retries, so each out-of-memory retry keeps the larger subsample set by the one
     * before.
     */
    final SampleSizeComputer sampler = new SampleSizeComputer();
    private Context context;

    public interface OnPictureViewerDone {
        void onPictureViewerDone(RefBitmap bitmap, File file);
    }

    private int rotation;
    private Picture picture;
    private OnPictureViewerDone callback;

    public PictureViewerTask(Context context, Picture picture, int rotation, OnPictureViewerDone callback) {
        this.context = context;
        this.picture = picture;
        this.rotation = rotation;
        this.callback = callback;
    }

    /**
     * retry_count counts attempts already made; passing 5 acts as a give-up signal that goes
     * straight to the null callback.
     */
    private void getBitmap(final int retry_count) {
        // Example: attempts 0 through 4 each run out of memory, and the call with 5 reports null;
        // an interrupted thread, e.g. after Future.cancel(true), also ends here before decoding.
        if (Thread.currentThread().isInterrupted() || retry_count >= 5) {
            // give up.
            EventLoop.runOnUiThread(new Runnable() {
                public void run() {
                    callback.onPictureViewerDone(null, null);
                }
            });

            return;
        }

        picture.getBitmap(
                context,
                sampler,
                rotation,
                new WithBitmap() {
                    @Override
                    public void withBitmap(final RefBitmap bitmap, final File tmpimage) {
                        // Delivers both the bitmap reference and the temporary image file; the
                        // receivers in this package take over that reference.
                        EventLoop.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onPictureViewerDone(bitmap, tmpimage);
                            }
                        });
                    }

                    @Override
                    public void onIOException(IOException e) {
                        JalriroApp.getSingleton().getTelemetry().logError(TAG, "I/O error", e);
                        getBitmap(5);
                    }

                    @Override
                    public void onOutOfMemoryError(OutOfMemoryError e) {
                        JalriroApp.getSingleton().getTelemetry()
                                .logError(TAG, "Ran out of memory on attempt #" + (retry_count + 1), e);
                        Picture.lowMemory();
                        // Doubles the subsample value before the next attempt, e.g. 2 becomes 4,
                        // with the attempt count raised by one.
                        sampler.setSubsample(sampler.getSubsample() * 2);
                        getBitmap(retry_count + 1);
                    }

                    @Override
                    public void onLockInterrupted(KeyLockManagerInterruptedException e) {
                        JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                        getBitmap(5);
                    }

                    @Override
                    public void onLockTimeout(KeyLockManagerTimeoutException e) {
                        JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                        getBitmap(5);
                    }
                });
    }

    @Override
    public void run() {
        getBitmap(0);
    }

    public static class Loader {
        Future<?> future;
        Picture picture;
        RefBitmap bitmap;
        LoaderState state = LoaderState.EMPTY;
        final OnLoaderStateChange callback;
        /**
         * Bumped by each nukeExisting; load captures it, so a callback from an older task sees a
         * different value and only releases its bitmap.
         */
        int generation;

        public Loader(OnLoaderStateChange callback) {
            this.callback = callback;
        }

        /**
         * Cancels the running task, releases the held bitmap and invalidates pending callbacks;
         * setting the new state is left to the caller.
         */
        private void nukeExisting() {
            generation++;
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            if (bitmap != null) {
                bitmap.decrement();
                bitmap = null;
            }
        }

        /**
         * A null or invalid picture leads to EMPTY; otherwise the Loader waits in UNLOADED until
         * load is called.
         */
        public void setPicture(Picture picture) {
            nukeExisting();
            if (picture == null || picture.isValid() == false) {
                this.picture = null;
                this.setState(LoaderState.EMPTY);
                return;
            }
            this.picture = picture;
            this.setState(LoaderState.UNLOADED);
            future = null;
        }

        public void load(Context context) {
            // Only UNLOADED starts work, so repeated calls while LOADING, LOADED or ERROR do
            // nothing.
            if (this.state != LoaderState.UNLOADED) {
                return;
            }
            this.setState(LoaderState.LOADING);
            final int gen = generation;
            future = JalriroApp.getSingleton().getUiThreadPool().submit(new PictureViewerTask(context, picture, 0,
                    (RefBitmap bitmap, File cached) -> {
                        if (gen != generation) {
                            if (bitmap != null) {
                                bitmap.decrement();
                            }
                            return;
                        }
                        future = null;
                        if (this.bitmap != null) {
                            this.bitmap.decrement();
                            this.bitmap = null;
                        }
                        // A null bitmap from the task means it gave up, which maps to ERROR.
                        if (bitmap == null) {
                            this.bitmap = null;
                            this.setState(LoaderState.ERROR);
                        } else {
                            this.bitmap = bitmap;
                            this.setState(LoaderState.LOADED);
                        }
                    }));
        }

        /**
         * Only LOADING or LOADED go back to UNLOADED, dropping the bitmap so a later load decodes
         * again; EMPTY and ERROR are left as they are.
         */
        public void unload() {
            if (this.state != LoaderState.LOADING && this.state != LoaderState.LOADED) {
                return;
            }
            nukeExisting();
            this.setState(LoaderState.UNLOADED);
        }

        /**
         * Notifies the listener on each call, even when the state does not change.
         */
        void setState(LoaderState state) {
            this.state = state;
            callback.onLoaderStateState(this, state);
        }

        /**
         * Returns the Loader-owned reference without incrementing it; it is released on the next
         * setPicture or unload.
         */
        public RefBitmap getBitmap() {
            return bitmap;
        }

        public LoaderState getState() {
            return state;
        }

        public Picture getPicture() {
            return picture;
        }
    }

    public interface OnLoaderStateChange {
        void onLoaderStateState(Loader loader, LoaderState state);
    }

    public enum LoaderState {
        EMPTY,      // Picture not assigned.
        UNLOADED,   // Picture assigned.
        LOADING,    // Picture assigned and currently being loaded.
        LOADED,     // Picture assigned and loaded.
        ERROR       // Picture assigned and loading it failed.
    }
}
