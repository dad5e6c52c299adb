package com.jalriro.model.picture.bitmap;

import android.graphics.Bitmap;

/**
 * A decoded (possibly subsampled) bitmap together with the full size of the picture it came from.
 */
public class DimensionedBitmap {
    public final Bitmap bitmap;
    public final int full_width;
    public final int full_height;

    public DimensionedBitmap(Bitmap bitmap, int full_width, int full_height) {
        this.bitmap = bitmap;
        this.full_width = full_width;
        this.full_height = full_height;
    }
}
