package com.jalriro.linalg;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Collection;

public class LineSegment {
    /**
     * These scratch points are shared by every call to intersectRect to avoid allocation. Two
     * threads must not run that method at once.
     */
    private static final PointF intersectRectPoint1 = new PointF();
    private static final PointF intersectRectPoint2 = new PointF();

    final PointF start;
    final PointF end;

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public Vector vector() {
        return new Vector(start, end);
    }

    public PointF start() { return LinAlgUtil.clone(start); }

    public PointF end() { return LinAlgUtil.clone(end); }

    public Line line() {
        return new Line(start, vector());
    }

    public LineSegment add(Vector that) {
        return new LineSegment(
                that.add(start),
                that.add(end)
        );
    }

    public PointF midpoint() {
        return midpoint(new PointF(), start, end);
    }

    /**
     * The midpoint is written into dst, which is also returned. For example, a=(0,0) and b=(4,2)
     * give (2,1).
     */
    public static PointF midpoint(PointF dst, PointF a, PointF b) {
        final float x = a.x + (b.x - a.x) * 0.5f;
        final float y = a.y + (b.y - a.y) * 0.5f;

        dst.set(x, y);

        return dst;
    }

    /**
     * An empty collection leaves the bounds infinite: (-inf - inf) * (-inf - inf) gives positive
     * infinity. Segments lying on one horizontal or vertical line give 0.
     */
    public static float boundingArea(Collection<LineSegment> lines) {
        float min_x = Float.POSITIVE_INFINITY;
        float max_x = Float.NEGATIVE_INFINITY;
        float min_y = Float.POSITIVE_INFINITY;
        float max_y = Float.NEGATIVE_INFINITY;

        for (LineSegment line : lines) {
            min_x = Math.min(min_x, Math.min(line.start.x, line.end.x));
            min_y = Math.min(min_y, Math.min(line.start.y, line.end.y));
            max_x = Math.max(max_x, Math.max(line.start.x, line.end.x));
            max_y = Math.max(max_y, Math.max(line.start.y, line.end.y));
        }

        return (max_x - min_x) * (max_y - min_y);
    }

    /**
     * Test if a ray intersects a line segment
     * @param pointA Start of segment AB
     * @param pointB End of segment AB
     * @param cdStart Start of C in parametric equation
     * @param cdDelta D from parametric equation
     * @return True if they intersect
     */
    public static boolean intersectRay(@NonNull PointF pointA, @NonNull PointF pointB, @NonNull PointF cdStart, @NonNull Vector cdDelta) {
        Line ab = new Line(pointA, new Vector(pointA, pointB));
        Line cd = new Line(cdStart, cdDelta);
        // Intersect lines
        final PointF intersect = ab.intersect(cd);
        if (intersect == null) return false;

        // Make sure it's on the segment
        if (!isPointOnLine(pointA, pointB, intersect)) return false;

        // Make sure it's on the side we expect
        return new Vector(cdStart, intersect).dot(cdDelta) >= 0;
    }

    /**
     * Test if a line segment intersects another line segment
     * @param pointA Point A
     * @param pointB Point B
     * @param pointC Point C
     * @param pointD Point D
     * @param hit Receives the intersection point, if not null
     * @return True if they intersect
     */
    public static boolean intersect(PointF pointA, PointF pointB, PointF pointC, PointF pointD, PointF hit) {
        float adx = pointB.x - pointA.x;
        float ady = pointB.y - pointA.y;
        float bdx = pointD.x - pointC.x;
        float bdy = pointD.y - pointC.y;
        float s, t;
        // div is the cross product of AB and CD. It is zero for parallel or collinear segments,
        // which are then reported as not intersecting even when they overlap.
        float div = (-bdx * ady + adx * bdy);
        // avoid division by zero
        if (div == 0) return false;
        s = (-ady * (pointA.x - pointC.x) + adx * (pointA.y - pointC.y)) / div;
        t = (bdx * (pointA.y - pointC.y) - bdy * (pointA.x - pointC.x)) / div;
        // t is the parameter along AB and s the parameter along CD. Both ranges include their
        // endpoints, so segments that only touch still count as a hit.
        if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
            if (hit != null)
                hit.set(pointA.x + (t * adx), pointA.y + (t * ady));
            return true;
        }
        return false;
    }

    /**
     * Test if a line segment intersects a rectangle
     * @param pointA Point A
     * @param pointB Point B
     * @param rect Rectangle
     * @return True if they intersect
     */
    public static boolean intersectRect(PointF pointA, PointF pointB, RectF rect) {
        // sort() mutates the caller's rect so that left <= right and top <= bottom before the
        // comparisons below.
        rect.sort();
        float min_x = Math.min(pointA.x, pointB.x);
        float max_x = Math.max(pointA.x, pointB.x);
        float min_y = Math.min(pointA.y, pointB.y);
        float max_y = Math.max(pointA.y, pointB.y);
        // A segment fully inside the rectangle crosses no edge, so containment has to be tested
        // before the four edge tests.
        if (min_x >= rect.left && max_x <= rect.right && min_y >= rect.top && max_y <= rect.bottom)
            return true;
        intersectRectPoint1.set(rect.left, rect.top);
        intersectRectPoint2.set(rect.right, rect.top);
        if (intersect(pointA, pointB, intersectRectPoint1, intersectRectPoint2, null)) return true;
        intersectRectPoint1.set(rect.left, rect.bottom);
        intersectRectPoint2.set(rect.right, rect.bottom);
        if (intersect(pointA, pointB, intersectRectPoint1, intersectRectPoint2, null)) return true;
        intersectRectPoint1.set(rect.left, rect.top);
        intersectRectPoint2.set(rect.left, rect.bottom);
        if (intersect(pointA, pointB, intersectRectPoint1, intersectRectPoint2, null)) return true;
        intersectRectPoint1.set(rect.right, rect.top);
        intersectRectPoint2.set(rect.right, rect.bottom);
        if (intersect(pointA, pointB, intersectRectPoint1, intersectRectPoint2, null)) return true;
        return false;
    }

    /**
     * Check if a point is on a line segment
     * @param pointA Line start point
     * @param pointB Line end point
     * @param pointC Point to look for
     * @return true if pointC is on the line segment pointA->pointB.
     */
    public static boolean isPointOnLine(PointF pointA, PointF pointB, PointF pointC) {
        // Endpoints within LinAlgUtil.isClose count as on the segment. This also covers C equal to
        // A, where normalizing a zero AC would give NaN.
        if (LinAlgUtil.isClose(pointA, pointC) || LinAlgUtil.isClose(pointB, pointC))
            return true;
        Vector lineAB = new Vector(pointA, pointB);
        Vector lineAC = new Vector(pointA, pointC);
        // A point behind A gives the opposite direction and is rejected here.
        if (!lineAB.normalize().isEqual(lineAC.normalize()))
            return false;
        // The comparison is strict. C at exactly B was already accepted by the endpoint check
        // above.
        if (lineAC.magnitude() < lineAB.magnitude())
            return true;
        else
            return false;
    }

    /**
     * Check if a point is on a line segment, and return the point on the line at the closest distance
     * from pointC.
     * @param epsilon How close pointC has to be for it to be a 'hit'.
     * @param pointA Line start point
     * @param pointB Line end point
     * @param pointC Point to look for
     * @param hit Returns the projected point along the line.
     * @return true if pointC is on the line segment pointA->pointB.
     */
    public static boolean pointOnLine(float epsilon, PointF pointA, PointF pointB, PointF pointC, PointF hit) {
        // den equals -|AB|^2, so it is zero only when A and B coincide. For A=(0,0) and B=(3,4),
        // den is -25.
        float den = (pointB.x - pointA.x) *
                (pointA.x - pointB.x) -
                (pointB.y - pointA.y) *
                        (pointB.y - pointA.y);
        if (den == 0)
            return false;
        float invDen = 1 / den;
        // s = (AB·AC)/|AB|^2 is the projection of C onto AB. For C=(3,0), s = 9/25 = 0.36, and the
        // hit is (1.08, 1.44).
        float s = (
                (pointA.x - pointB.x) * (pointC.x - pointA.x) -
                        (pointB.y - pointA.y) *
                                (pointC.y - pointA.y)
        ) * invDen;
        if (s < 0 || s > 1)
            return false;

        float t = invDen * (
                -(pointB.y - pointA.y) *
                        (pointC.x - pointA.x) +
                        (pointC.y - pointA.y) * (pointB.x - pointA.x)
        );
        // The magnitude of ortho is |AB|*|t|, the perpendicular distance from C to the line. For
        // the example above it is 5 * 0.48 = 2.4.
        Vector ortho = new Vector(pointB.y - pointA.y, -(pointB.x - pointA.x)).scale(t);
        if (ortho.magnitude() > epsilon)
            return false;
        else
            hit.set(pointA.x + (pointB.x - pointA.x) * s, pointA.y + (pointB.y - pointA.y) * s);
        return true;
    }
}
