/*
 * Picks a snap target for a dragged point: every provider supplies candidate points, which are
 * grouped by type and sorted nearest first. The point handle is then offered each candidate in
 * turn and the search stops at the first one it accepts.
 */
package com.jalriro.model.sketch.state.util;

import android.graphics.PointF;
import android.util.SparseArray;

import com.jalriro.model.sketch.SketchTouchSlop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnapStack {

    public static boolean snap(PointHandle pointHandle, SketchTouchSlop touchSlop, PointF p, float pixels, Provider... providers) {
        // collect snap points
        SparseArray<List<SnapPoint>> snap = new SparseArray<>(3);
        // Creates an empty list for every type up front so the lookups below never get null.
        for (SnapPointType s : SnapPointType.values()) {
            snap.put(s.ordinal(), new ArrayList<SnapPoint>());
        }
        for (Provider provider : providers) {
            List<SnapPoint> snapPoints = provider.snapPoints(pointHandle, touchSlop, p, pixels);
            // A provider may return null, meaning it has no candidates.
            if (snapPoints != null) {
                for (SnapPoint snapPoint : snapPoints) {
                    snap.get(snapPoint.type.ordinal()).add(snapPoint);
                }
            }
        }

        // sort by distance
        Comparator<SnapPoint> comparator = (a, b) -> Double.compare(
                SketchTouchSlop.distance(p.x, p.y, a.point.x, a.point.y),
                SketchTouchSlop.distance(p.x, p.y, b.point.x, b.point.y));
        // Sorts each type's list by distance to p, nearest first.
        for (int i = 0; i < snap.size(); i++) {
            Collections.sort(snap.valueAt(i), comparator);
        }

        // search for closest snap
        for (SnapPointType s : SnapPointType.values()) {
            for (SnapPoint snapPoint : snap.get(s.ordinal())) {
                if (pointHandle.snapPoint(touchSlop, snapPoint.point, pixels, p)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing when either list is null.
     */
    public static void addAll(List<SnapPoint> to, List<SnapPoint> from) {
        if (to != null && from != null) {
            to.addAll(from);
        }
    }

    public enum SnapPointType {
        SHAPE_POINT,
        GRID_POINT,
        SHAPE_LINE
    }

    public interface Provider {
        List<SnapPoint> snapPoints(PointHandle pointHandle, SketchTouchSlop touchSlop, PointF p, float pixels);
    }

    /**
     * Merges the candidates of every wrapped provider into one list, in iteration order.
     */
    public static class Collection<T extends Provider> implements Provider {

        final Iterable<T> iter;

        public Collection(Iterable<T> iter) {
            this.iter = iter;
        }

        @Override
        public List<SnapPoint> snapPoints(PointHandle pointHandle, SketchTouchSlop touchSlop, PointF p, float pixels) {
            List<SnapPoint> list = new ArrayList<>();
            for (Provider provider : iter) {
                list.addAll(provider.snapPoints(pointHandle, touchSlop, p, pixels));
            }
            return list;
        }
    }

    public static class SnapPoint {

        SnapPointType type;
        PointF point;

        public SnapPoint(SnapPointType type, PointF point) {
            this.type = type;
            this.point = point;
        }
    }
}
