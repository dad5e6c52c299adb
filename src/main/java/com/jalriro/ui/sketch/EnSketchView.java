/*
 * A FrameLayout that stacks a zoomable image view, whose drawable is the sketch, over a centred
 * progress bar, and shows one or the other depending on the state of the background picture
 * loader. setParent must run before the touch, overlay, grid, sticker and background callbacks,
 * because it creates the drawable they all delegate to. When editable, each touch event goes
 * through a dispatcher that offers it first to the sketch drawable and then to the image view.
 * Background loading follows window attachment: attaching loads the picture, detaching unloads it,
 * and setting a picture loads it at once only while attached.
 */
package com.jalriro.ui.sketch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalriro.R;
import com.jalriro.imagezoom.UnboundedImageViewTouch;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.TouchDispatcher;
import com.jalriro.model.sketch.matrix.UnboundedImageViewContainer;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask.Loader;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask.LoaderState;

import org.json.JSONObject;

public class EnSketchView extends FrameLayout {
    /**
     * 1 << 13 is 8192, so the image view can zoom out to 1/8192 of the sketch's size and in to
     * 1024 times.
     */
    final float scaleMin = 1.0f/(1 << 13);
    final float scaleMax = 1024;

    final UnboundedImageViewTouch imageView;
    final ProgressBar progressBar;
    /**
     * Stays null until setParent builds it, so every method that delegates to it needs setParent
     * to have run first.
     */
    EnSketchViewDrawable drawable;
    final TouchDispatcher dispatcher;

    // Internal state
    boolean isAttached = false;
    /**
     * False by default, so touches are ignored until setParent passes true.
     */
    boolean editable = false;


    /**
     *  Background picture.
     */
    PictureViewerTask.Loader backgroundPictureLoader = new Loader(new PictureViewerTask.OnLoaderStateChange() {
        // UNLOADED clears the sketch background and LOADED installs the loaded bitmap and
        // re-centres; every other state only updates visibility through render at the end.
        @Override
        public void onLoaderStateState(Loader loader, LoaderState state) {
            switch (state) {
            case UNLOADED: {
                drawable.setBackground(null);
                break;
            }
            case LOADED: {
                // Increment bitmap reference and send it to the sketch
                RefBitmap refBitmap = loader.getBitmap();
                if (refBitmap != null) {
                    refBitmap.increment();
                }
                drawable.setBackground(refBitmap);
                // Re-centres the image view now that the background bitmap is in place on the
                // drawable.
                centre();                
                break;
            }
            }
            // Runs for every state, including those with no case above, so the spinner and image
            // view always track the loader.
            render();
        }
    });

    // ========================================================================
    //
    // Construction
    //
    // ========================================================================
    public EnSketchView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.enWhite));

        // Create image view
        imageView = new UnboundedImageViewTouch(context);
        imageView.setMinZoom(scaleMin);
        imageView.setMaxZoom(scaleMax);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Create progress bar
        progressBar = new ProgressBar(context);
        addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Screen touch handler
        dispatcher = new TouchDispatcher(new TouchDispatcher.Listener[] {
            // 1st: Sketch widget
            new TouchDispatcher.Listener() {
                @Override
                public boolean dispatch(MotionEvent ev) {
                    // Listed first, so the sketch drawable is offered each event before the image
                    // view's pan and zoom handling.
                    return drawable.handleTouchEvent(ev);
                }
            },
            // 2nd: Image view
            new TouchDispatcher.Listener() {
                @Override
                public boolean dispatch(MotionEvent ev) {
                    return imageView.dispatchTouchEvent(ev);
                }
            },
        });
        // Sets the initial visibility from whatever state the loader starts in.
        render();
    }

    // ========================================================================
    //
    // Public API
    //
    // ========================================================================
    public void setCenterOnBoundsPadding(float padding) {
        imageView.setCenterOnBoundsPadding(padding);
    }

    /**
     * Builds the drawable around a container that wraps the image view and uses the MATRIX scale
     * type, so the draw matrix alone decides placement; initialRectRelative is handed on to the
     * image view with the drawable, and read-only views also hide the grid.
     */
    public void setParent(BasePage page, boolean _editable, final RectF initialRectRelative, EnSketchEditToolbar editToolbar) {
        // Create sketch view
        editable = _editable;
        drawable = new EnSketchViewDrawable(new SketchDeviceConfig(this.getContext()), page, new UnboundedImageViewContainer(imageView), editToolbar);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        if (!editable) {
            setGridVisible(false);
        }

        // Set underlying image drawable
        imageView.setImageDrawable(drawable, initialRectRelative);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When not editable the && short-circuits: the dispatcher is never called, no child sees
        // the touch, and the event is reported as unhandled.
        return editable && dispatcher.onTouchEvent(event);
    }

    public void setOverlay(JSONObject j) {
        drawable.setOverlay(j);
    }

    public void centre() {
        imageView.centreOnBounds(null);
    }

    public void setGridVisible(boolean gridVisible) {
        drawable.setGridVisible(gridVisible);
    }

    public boolean isGridVisible() {
        return drawable.isGridVisible();
    }

    public void setDrawBackground(boolean drawBackground) {
        drawable.setDrawBackground(drawBackground);
    }

    public void setOverlayText(String overlayText) {
        drawable.setOverlayText(overlayText);
    }

    /**
     * The draw matrix of the underlying image view.
     */
    public void setDrawMatrix(Matrix drawMatrix) {
        imageView.setDrawMatrix(drawMatrix);
    }
    public Matrix getDrawMatrix() {
        return imageView.getDrawMatrix();
    }

    public EnSketchViewDrawable getDrawable() {
        return drawable;
    }

    public void setStickerScaleFactor(Float stickerScaleFactor) {
        // Stored in the drawable's history; a null Float is passed through as is.
        drawable.history.lastStickerScaleFactor = stickerScaleFactor;
    }

    public Float getStickerScaleFactor() {
        return drawable.history.lastStickerScaleFactor;
    }

    // ========================================================================
    //
    // Background picture setters
    //
    // ========================================================================
    public Picture getBackgroundPicture() {
        return backgroundPictureLoader.getPicture();
    }

    /**
     * The picture is always stored, but loading waits until onAttachedToWindow if the view is not
     * yet in a window.
     */
    public void setBackgroundPicture(Picture picture) {
        // Load picture if we belong to a view hierarchy
        backgroundPictureLoader.setPicture(picture);
        if (isAttached) {
            backgroundPictureLoader.load(getContext());
        }
    }

    // ========================================================================
    //
    // Renderer
    //
    // ========================================================================
    private void render() {
        // Picture loading
        switch (backgroundPictureLoader.getState()) {
            // While a picture is pending or unloaded the image view is GONE and only the spinner
            // shows.
            case LOADING:
            case UNLOADED: {
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            // EMPTY and ERROR leave no picture to wait for, so the sketch is shown straight away.
            case ERROR:
            case EMPTY:
            case LOADED: {
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            }
        }
    }

    // ========================================================================
    //
    // Life-cycle
    //
    // ========================================================================
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before loading so that setBackgroundPicture calls made from now on load straight
        // away.
        isAttached = true;
        // Load picture
        backgroundPictureLoader.load(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before unloading so that later setBackgroundPicture calls only store the picture
        // until the view is attached again.
        isAttached = false;
        // Unload picture
        backgroundPictureLoader.unload();
    }
}
