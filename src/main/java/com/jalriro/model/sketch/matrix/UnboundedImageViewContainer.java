package com.jalriro.model.sketch.matrix;

import com.jalriro.imagezoom.UnboundedImageViewTouch;
import com.jalriro.ui.sketch.EnSketchViewDrawable;

/**
 * Gives the sketch drawable the zoom view's current matrix (sketch to screen) and zoom limits.
 */
public class UnboundedImageViewContainer implements EnSketchViewDrawable.SketchViewDrawableContainer {
    final UnboundedImageViewTouch imageView;

    public UnboundedImageViewContainer(UnboundedImageViewTouch imageView) {
        this.imageView = imageView;
    }

    /**
     * A snapshot of the view's matrix; later pans and zooms need a new call.
     */
    @Override
    public QueryableMatrix getMatrix() {
        return new QueryableMatrix(imageView.getDrawMatrix());
    }

    @Override
    public float getMinZoom() {
        return imageView.getMinZoom();
    }

    @Override
    public float getMaxZoom() {
        return imageView.getMaxZoom();
    }
}
