/*
 * Float and point helpers: null-tolerant point copying and closeness tests against a fixed
 * tolerance.
 */
package com.jalriro.linalg;

import android.graphics.PointF;

public class LinAlgUtil {
    static final float EPSILON = 1e-4f;

    /**
     * A copy of the point, or null for null.
     */
    public static PointF clone(PointF p) {
        return p == null ? null : new PointF(p.x, p.y);
    }

    public static boolean isClose(float a, float b) {
        return Math.abs(a - b) <= EPSILON;
    }

    public static boolean isClose(PointF a, PointF b) {
        // Each axis is checked separately, not the straight-line distance.
        return isClose(a.x, b.x) && isClose(a.y, b.y);
    }
}
