/*
 * Shows a Picture in an inner ImageView, decoded through a sampler sized to this view. update()
 * cancels any earlier load and submits a Task to the app's UI thread pool; it runs on attach, size
 * change and picture or placeholder changes, and does nothing until both dimensions are nonzero.
 * The Task posts its RefBitmap or null back to the UI thread, and setImageBitmap keeps it only if
 * that task is still task_token. The view holds one reference in bitmap and decrements it when the
 * bitmap is replaced or dropped, or the view detaches.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.WithBitmap;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.picture.sample.DimensionSampleSizeComputer;
import com.jalriro.model.picture.sample.FitDimensionSampleSizeComputer;
import com.jalriro.model.picture.sample.SampleSizeComputer;

import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException;
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

/**
 * An image view that is used to show a {@link com.jalriro.model.picture.Picture},
 * sampled down to the largest size that is smaller than the available space
 * to greatly lower the memory footprint.
 */
public class EnThumbnail extends FrameLayout {

    /**
     * Each mode pairs a sampler with an ImageView scale type, so decode size and on-screen scaling
     * are chosen together.
     */
    public enum ThumbnailScale {
        cover {
            @Override
            SampleSizeComputer createSampler(int width, int height) {
                return new DimensionSampleSizeComputer(width, height);
            }

            @Override
            ImageView.ScaleType getScaleType() {
                return ImageView.ScaleType.CENTER_CROP;
            }
        },
        contain {
            @Override
            SampleSizeComputer createSampler(int width, int height) {
                return new FitDimensionSampleSizeComputer(width, height);
            }

            @Override
            ImageView.ScaleType getScaleType() {
                return ImageView.ScaleType.CENTER_INSIDE;
            }
        };

        abstract SampleSizeComputer createSampler(int width, int height);

        abstract ImageView.ScaleType getScaleType();
    }

    public static class Task implements java.lang.Runnable {
        private static final String TAG = "EnThumbnail.Task";

        private EnThumbnail view;
        SampleSizeComputer sampler;
        private Picture picture;

        boolean should_animate;

        public Task(EnThumbnail view, SampleSizeComputer sampler, Picture picture) {
            this.view = view;
            this.sampler = sampler;
            this.picture = picture;

            // The constructor runs on the thread calling update(). Only an uncached picture clears
            // the image first and fades in on arrival.
            should_animate = !picture.isBitmapCached(sampler, 0);
            if (should_animate) {
                view.showLoading();
            }
        }

        /**
         * A retry_count of 5 is the give-up signal: I/O, lock-interrupt and lock-timeout failures
         * pass 5 directly, so only out-of-memory errors actually retry.
         */
        private void getBitmap(final int retry_count) {
            // task_future.cancel(true) interrupts the worker, so a cancelled task reports null,
            // which setImageBitmap then ignores as stale.
            if (Thread.currentThread().isInterrupted() || retry_count >= 5) {
                EventLoop.runOnUiThread(() -> view.setImageBitmap(this, null, should_animate));
                return;
            }

            picture.getBitmap(view.getContext(), sampler, 0, new WithBitmap() {
                @Override
                public void withBitmap(RefBitmap bitmap, File file) {
                    // The reference now belongs to setImageBitmap, which either shows it or
                    // decrements it.
                    EventLoop.runOnUiThread(() -> view.setImageBitmap(Task.this, bitmap, should_animate));
                }

                @Override
                public void onIOException(IOException e) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, "I/O error", e);
                    getBitmap(5);
                }

                @Override
                public void onOutOfMemoryError(java.lang.OutOfMemoryError e) {
                    JalriroApp.getSingleton().getTelemetry().logError(TAG, "Ran out of memory on attempt #" + (retry_count + 1), e);

                    Picture.lowMemory();
                    // The sampler is a field, so the doubling carries over to later attempts.
                    // Starting from 1, attempts use 1, 2, 4, 8 and 16, then the sixth call gives
                    // up.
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
    }

    /**
     * Sole child, filling the frame and centered.
     */
    private ImageView image;

    /**
     * Never assigned, so it holds Java's default 0; that is also the fallback given to
     * getResourceId, and setPlaceholder treats it as no drawable.
     */
    private static int NO_PLACEHOLDER;

    /**
     * The one reference this view owns; every replacement or release path decrements it exactly
     * once.
     */
    private RefBitmap bitmap = null;

    /**
     * Zero until the first onSizeChanged, and update() waits for both to be nonzero.
     */
    private int width = 0;
    private int height = 0;

    // current picture to load into this view
    private Picture picture = null;
    private Drawable placeholder = null;
    private ThumbnailScale scale = ThumbnailScale.cover;

    // token for identifying if a task is stale or not
    private Task task_token = null;
    /**
     * Cancelled with interruption so the worker stops retrying.
     */
    private Future<?> task_future = null;

    private boolean showNoNetworkPlaceholder = true;

    public EnThumbnail(Context context) {
        super(context);

        image = new ImageView(context);
        image.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        this.addView(image);
        showLoading();
    }

    public EnThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);

        image = new ImageView(context);
        image.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        this.addView(image);

        final TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.EnThumbnail);

        // Index 0 of the EnThumbnail styleable is read as the placeholder resource id.
        final int placeholder_id = styled.getResourceId(0, NO_PLACEHOLDER);
        setPlaceholder(placeholder_id);

        styled.recycle();
        showLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the token turns any pending result stale, so it is decremented rather than
        // shown.
        if (task_token != null) {
            task_token = null;
        }

        if (task_future != null) {
            task_future.cancel(true);
            task_future = null;
        }

        // The ImageView lets go of the bitmap before its reference is released below.
        image.setImageBitmap(null);

        if (bitmap != null) {
            bitmap.decrement();
            bitmap = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detaching released the bitmap, so it is reloaded here once a size is known.
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The sampler is built from these dimensions, so a resize triggers a fresh load.
        width = w;
        height = h;

        update();
    }

    public void setImageBitmap(Task task, RefBitmap bitmap, boolean animate) {
        // Example: setPicture(A) then setPicture(B) before A finishes. A's task is no longer the
        // token, so its bitmap is decremented, and only B's result is shown.
        if (task != task_token) {
            if (bitmap != null) {
                bitmap.decrement();
            }
        } else {
            if (bitmap != null) {
                showBitmap(bitmap, animate);
            } else {
                // A null result from the current task means the load failed or gave up.
                showPlaceholder();
            }
        }
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture pic) {
        setPicture(pic, ThumbnailScale.cover);
    }

    public void setPicture(Picture pic, ThumbnailScale scale) {
        // update() returns early at zero size, so clearing here stops an older load from landing
        // on the new picture.
        if (task_token != null) {
            task_token = null;
        }

        if (task_future != null) {
            task_future.cancel(true);
            task_future = null;
        }

        picture = pic;
        this.scale = scale;

        update();
    }

    public void setShowNoNetworkPlaceholder(boolean show) {
        showNoNetworkPlaceholder = show;

        update();
    }

    public void setPlaceholder(int res) {
        final Drawable drawable;
        if (res != NO_PLACEHOLDER) {
            drawable = ResourcesCompat.getDrawable(getResources(), res, null);
        } else {
            drawable = null;
        }

        setPlaceholder(drawable);
    }

    public void setPlaceholder(Drawable drawable) {
        placeholder = drawable;

        update();
    }

    private void showBitmap(RefBitmap bmp, boolean animate) {
        // The new bitmap goes into the ImageView before the old reference is decremented, so the
        // view never shows a released bitmap.
        RefBitmap oldBitmap = bitmap;
        bitmap = bmp;
        image.setImageBitmap(bitmap.getBitmap());
        image.setScaleType(this.scale.getScaleType());
        if (oldBitmap != null) {
            oldBitmap.decrement();
        }
        if (animate) {
            image.startAnimation(Jalriro.fadeInAnimation());
        }
    }

    private void showPlaceholder() {
        image.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.decrement();
        }
        bitmap = null;

        // A valid picture whose load failed shows the no-network image or nothing; a null or
        // invalid picture shows the configured placeholder.
        if (picture != null && picture.isValid()) {
            if (showNoNetworkPlaceholder) {
                // no connection
                image.setImageResource(R.drawable.placeholder_nonetwork);
            } else {
                image.setImageDrawable(null);
            }
        } else {
            image.setImageDrawable(placeholder);
        }
        image.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Loading shows an empty image, not the placeholder.
     */
    private void showLoading() {
        image.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.decrement();
        }
        bitmap = null;
    }

    private void update() {
        // The sampler needs real dimensions; onSizeChanged calls this again once they exist.
        if (width == 0 || height == 0) {
            return;
        }

        if (task_token != null) {
            task_token = null;
        }

        if (task_future != null) {
            task_future.cancel(true);
            task_future = null;
        }

        if (picture != null) {
            // Building the Task may call showLoading here on the calling thread before the load is
            // submitted.
            task_token = new Task(this, scale.createSampler(width, height), picture);
            task_future = JalriroApp.getSingleton().getUiThreadPool().submit(task_token);
        } else {
            // With no picture the placeholder is shown at once, without a task.
            showPlaceholder();
        }
    }
}
