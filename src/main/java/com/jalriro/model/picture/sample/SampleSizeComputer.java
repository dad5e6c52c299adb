/*
 * Default sample-size computer. It decodes at the smallest integer sample that makes the longer
 * side fit the GL maximum texture size, multiplied by a configurable subsample, and its
 * postProcess only rotates. Subclasses override compute, getKey and postProcess to use other
 * targets.
 */
package com.jalriro.model.picture.sample;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES10;

import org.json.JSONObject;

public class SampleSizeComputer {
    private int subsample = 1;

    public void setSubsample(int subsample) {
        this.subsample = subsample;
    }

    public int getSubsample() {
        return subsample;
    }

    public int compute(JSONObject meta, BitmapFactory.Options probe) {
        int[] max_texture = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, max_texture, 0);

        // Reported texture sizes below 64 are replaced by 2048.
        if (max_texture[0] < 64) {
            max_texture[0] = 2048;
        }

        int max_dim = max_texture[0];

        int sample_size = 1;
        // Example: a 5000x3000 image with a 2048 limit gives ceil(5000/2048)=3. With subsample 2
        // the result is 6. A side exactly equal to the limit still takes the else branch and
        // yields 1.
        float ratio = Math.max(probe.outWidth, probe.outHeight);
        if (ratio < max_dim) {
            // ok
        } else {
            // sample down!
            sample_size = (int)Math.ceil(ratio/max_dim);
        }
        return sample_size * getSubsample();
    }

    public String getKey() {
        return "maxsampler";
    }

    public Bitmap postProcess(JSONObject meta, Bitmap bm, int needed_rotation) {
        // With no rotation the same Bitmap instance is returned unchanged.
        if (needed_rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(needed_rotation);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }

        return bm;
    }
}
