/*
 * Wraps an Android Bitmap with a manual reference count and the full dimensions it stands for, and
 * recycles the bitmap once the count drops to zero or below. Both constructors and both setBitmap
 * overloads reset the count to 0. Callers therefore have to call increment before getBitmap will
 * hand the bitmap out; at count 0 it logs an error and returns null. The dimensions come either
 * from a DimensionedBitmap's full_width and full_height or from the bitmap's own size.
 */
package com.jalriro.model.picture.bitmap;

import android.graphics.Bitmap;

import com.jalriro.JalriroApp;

public class RefBitmap {
    private static final String TAG = "RefBitmap";

    private int refcount;
    private Bitmap bm;
    private int full_width;
    private int full_height;

    public RefBitmap(DimensionedBitmap dbm) {
        setBitmap(dbm);
    }

    public RefBitmap(Bitmap bm) {
        setBitmap(bm);
    }

    /**
     * With one decrement more than the increments the count reaches 0 and the bitmap is recycled.
     * After that, getBitmap returns null.
     */
    public synchronized void decrement() {
        refcount--;
        if (refcount <= 0) {
            recycle();
        }
    }

    public synchronized Bitmap getBitmap() {
        if (refcount == 0) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, new RuntimeException("refcount is 0"));
            return null;
        }
        if (bm == null || bm.isRecycled()) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, new RuntimeException("bitmap already recycled"));
            return null;
        }
        return bm;
    }

    public int getFullWidth() {
        return full_width;
    }

    public int getFullHeight() {
        return full_height;
    }

    public synchronized void increment() {
        increment(1);
    }

    public synchronized void increment(int amt) {
        refcount += amt;
    }

    /**
     * Any previously held bitmap is recycled before the new one is stored, so a bitmap passed in
     * earlier must not still be in use elsewhere.
     */
    public void setBitmap(DimensionedBitmap dbm) {
        recycle();
        refcount = 0;
        bm = dbm.bitmap;
        full_width = dbm.full_width;
        full_height = dbm.full_height;
    }

    public void setBitmap(Bitmap bm) {
        recycle();
        refcount = 0;
        this.bm = bm;
        // Here the full size is just the bitmap's own size, unlike the DimensionedBitmap overload,
        // which can carry a larger original size.
        full_width = this.bm.getWidth();
        full_height = this.bm.getHeight();
    }

    void recycle() {
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
    }
}
