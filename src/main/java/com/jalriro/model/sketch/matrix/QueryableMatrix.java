/*
 * Wraps an Android Matrix together with a copy of its nine entries, so the scale and other entries
 * can be read from an array while path, point, rect, canvas and inversion work is passed on to the
 * wrapped matrix. The copy is refreshed only in setValues, so it shows the matrix as it was at
 * that call. Later changes to the Matrix object are not seen by getValue until setValues runs
 * again, as mutableInvert(QueryableMatrix) does for its target.
 */
package com.jalriro.model.sketch.matrix;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class QueryableMatrix {
    public Matrix matrix;
    final float[] values;

    public QueryableMatrix(Matrix matrix) {
        this.values = new float[9];
        setValues(matrix);
    }

    void setValues(Matrix matrix) {
        this.matrix = matrix;
        matrix.getValues(values);
    }

    public float getScale() {
        return getValue(Matrix.MSCALE_X);
    }

    public float getValue(int index) {
        return values[index];
    }

    public void transformPath(Path from, Path to) {
        from.transform(matrix, to);
    }

    public void mutableTransformPath(Path path) {
        path.transform(matrix);
    }

    float[] point;
    public void mapPoint(PointF to, PointF from) {
        // The two-float buffer is created on first use and reused by every later call, so mapping
        // a point allocates nothing after the first time.
        if (point == null) point = new float[2];
        point[0] = from.x; point[1] = from.y;
        mapPoints(point);
        to.x = point[0]; to.y = point[1];
    }

    public void mapPoints(float[] point) {
        matrix.mapPoints(point);
    }

    public boolean mapRect(RectF to, RectF from) {
        return matrix.mapRect(to, from);
    }

    public boolean mutableMapRect(RectF rect) {
        return matrix.mapRect(rect);
    }

    public void mutableSet(Matrix to) {
        to.set(matrix);
    }

    public void mutableInvert(Matrix to) {
        matrix.invert(to);
    }

    public void mutableInvert(QueryableMatrix qm) {
        mutableInvert(qm.matrix);
        // Inverting writes into the target's Matrix behind its back, so its cached entries must be
        // reloaded or its getValue and getScale would still return the pre-inversion values.
        qm.setValues(qm.matrix);
    }

    public void mutableTransformCanvas(Canvas canvas) {
        canvas.concat(matrix);
    }
}
