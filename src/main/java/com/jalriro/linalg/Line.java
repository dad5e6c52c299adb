/*
 * Unbounded 2D line stored as a point and a unit direction; intersect returns the crossing point,
 * or null for parallel lines.
 */
package com.jalriro.linalg;

import android.graphics.PointF;

/**
 * An infinite straight line
 *
 */
public class Line {
    final PointF point;
    final Vector vector;

    public Line(PointF point, Vector vector) {
        this.point = point;
        this.vector = vector.normalize();
    }

    /**
     * Intersects this line with another.
     */
    public PointF intersect(Line that) {
        if (vector.isEqual(that.vector)) return null;

        float divisor = -that.vector.i * vector.j + vector.i * that.vector.j;
        if (Math.abs(divisor) <= 1e-9) return null;

        // Since vector has unit length, s is the signed distance from point along it; e.g. the
        // x-axis against the vertical through (2,-1) gives divisor 1, s=2 and hit (2,0).
        float s = (that.vector.i * (point.y - that.point.y) - that.vector.j * (point.x - that.point.x)) / divisor;

        return vector.scale(s).add(point);
    }
}
