/*
 * Chooses a decode sample size and then crops and scales a decoded bitmap to the requested width
 * and height, centred on an optional tap point from the JSON metadata. compute must run first. It
 * records the probed original size in orig_width and orig_height, and getTapRect uses them to
 * scale tap_x and tap_y from original pixels into whatever bitmap it is measuring. postProcess
 * then recomputes the tap rectangle for the decoded bitmap and builds one matrix that scales and
 * rotates the crop.
 */
package com.jalriro.model.picture.sample;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import org.json.JSONObject;

public class DimensionSampleSizeComputer extends SampleSizeComputer {
    private static final String TAG = "DimensionSampleSize";

    private float req_width;
    private float req_height;
    private float req_aspect;
    /**
     * Set only by compute from the probe, so postProcess depends on compute having been called for
     * the same image.
     */
    private float orig_width;
    private float orig_height;

    public DimensionSampleSizeComputer(float width, float height) {
        req_width = width;
        req_height = height;
        req_aspect = width/height;
    }

    /**
     * Finds the largest rectangle with the requested aspect that is centred on the tap point and
     * stays inside the bitmap. Example: a 1000x800 bitmap, a tap at (300,400) and a requested
     * aspect of 1 give im_x=300 and im_y=400. The room is 600x800, so the height is cut to 600,
     * giving the rect (0,100,600,700).
     */
    private RectF getTapRect(JSONObject meta, float bm_width, float bm_height) {
        if (meta == null || meta.isNull("tap_x") || meta.isNull("tap_y")) {
            return new RectF(0, 0, bm_width, bm_height);
        }
        // Tap coordinates are in original-image pixels. In compute the scale is 1, and in
        // postProcess it maps the tap onto the subsampled bitmap.
        final float xscale = bm_width/orig_width;
        final float yscale = bm_height/orig_height;
        final float c_x = meta.optInt("tap_x") * xscale;
        final float c_y = meta.optInt("tap_y") * yscale;

        final float im_x = Math.min(c_x, bm_width - c_x);
        final float im_y = Math.min(c_y, bm_height - c_y);
        if (im_x <= 0 || im_y <= 0) {
            // tap on an edge leaves no room for a centred rectangle, use the whole bitmap
            return new RectF(0, 0, bm_width, bm_height);
        }
        final float im_width = im_x * 2;
        final float im_height = im_y * 2;

        if (req_aspect > im_width/im_height) {
            // image is taller than requested, width will be full
            final float image_half_height = im_width / req_aspect / 2;

            return new RectF(c_x - im_x, c_y - image_half_height, c_x + im_x, c_y + image_half_height);
        } else {
            // image is wider than requested, height will be full
            final float image_half_width = im_height * req_aspect / 2;

            return new RectF(c_x - image_half_width, c_y - im_y, c_x + image_half_width, c_y + im_y);
        }

    }

    @Override
    public int compute(JSONObject meta, BitmapFactory.Options probe) {
        orig_width = probe.outWidth;
        orig_height = probe.outHeight;

        // If either side is already at or below the requested size, no sampling beyond the base
        // subsample is applied.
        if (probe.outWidth <= req_width || probe.outHeight <= req_height) {
            return getSubsample();
        }

        RectF image_rect = getTapRect(meta, probe.outWidth, probe.outHeight);

        final float height_ratio = image_rect.height()/req_height;
        final float width_ratio = image_rect.width()/req_width;

        // The smaller rounded ratio is used so that neither side of the crop is reduced far below
        // the request. Example: a 3000x2000 rect with a 500x500 request gives ratios 4 and 6, so
        // the result is 4 times the subsample.
        return Math.min(Math.round(height_ratio), Math.round(width_ratio)) * getSubsample();
    }

    @Override
    public String getKey() {
        // Builds the key from the requested size, so computers with different targets produce
        // different keys.
        return "dimension:"+req_width+":"+req_height;
    }

    @Override
    public Bitmap postProcess(JSONObject meta, Bitmap bm, int needed_rotation) {
        RectF image_rect = getTapRect(meta, bm.getWidth(), bm.getHeight());
        final float rel_width = image_rect.width();
        final float rel_height = image_rect.height();

        final float req_aspect = req_width/req_height;

        final float image_aspect = rel_width / rel_height;

        final float scale;
        final float dx;
        final float dy;
        final float final_width;
        final float final_height;
        // Example: a 600x600 rect with a 200x100 request (aspect 2). The scale is 1/3, the crop
        // height is 300 and dy is 150, so the 600x300 crop comes out as 200x100.
        if (req_aspect > image_aspect) {
            // image is taller than requested, width will be full
            scale = req_width/rel_width;
            final float full_height = rel_width / req_aspect;
            dx = 0;
            dy = (rel_height - full_height) / 2;
            final_width = rel_width;
            final_height = full_height;
        } else {
            // image is wider than requested, height will be full
            scale = req_height/rel_height;
            final float full_width = rel_height * req_aspect;
            dx = (rel_width - full_width) / 2;
            dy = 0;
            final_width = full_width;
            final_height = rel_height;
        }

        // Rounding can push the crop past the bitmap edge, so the right and bottom edges are
        // clamped to the bitmap size.
        final int rect_left = Math.max(0, Math.round(image_rect.left + dx));
        final int rect_top = Math.max(0, Math.round(image_rect.top + dy));
        final int rect_right = Math.min(bm.getWidth(), Math.round(rect_left + final_width));
        final int rect_bottom = Math.min(bm.getHeight(), Math.round(rect_top + final_height));

        // This check only logs. The same values still go to createBitmap below.
        if (rect_left < 0 || rect_top < 0 || rect_right > bm.getWidth() || rect_bottom > bm.getHeight() || rect_left > rect_right || rect_top > rect_bottom) {
            Log.e(TAG, "invalid thumbnail rect: (" + rect_left + ", " + rect_top + ", " + rect_right + ", " +
                    rect_bottom + "), bm: (0, 0, " + bm.getWidth() + ", " + bm.getHeight() + ")");
        }

        // Scale is applied before rotation, so needed_rotation turns the already-scaled crop.
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(needed_rotation);

        return Bitmap.createBitmap(bm, rect_left, rect_top, rect_right - rect_left, rect_bottom - rect_top, m, true);
    }
}
