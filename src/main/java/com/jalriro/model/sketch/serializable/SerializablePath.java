/*
 * Holds a sketch path as a list of move, line and quad actions, which can be read from JSON,
 * written back, replayed into an Android Path, and shifted. Each constructor replays its actions
 * into path in list order and then sets hasQuad and bounds once, so those fields describe the path
 * as it was built. JSON coordinates are converted to pixels through SketchDeviceConfig.px when
 * read, and back through dp when written. Iterating over the path yields one snap point per
 * action, but only when every action is a move or a line.
 */
package com.jalriro.model.sketch.serializable;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerializablePath implements Iterable<PointF> {
    private static final String TAG = "SerializablePath";

    /**
     * Actions that end at a single point and can return it as a new PointF. Move and Line are of
     * this kind; Quad is not.
     */
    public static abstract class PointAction extends Action {
        public abstract PointF asPoint();
    }

    public static abstract class Action {
        /**
         * The "type" string must equal a Type constant name. An unknown name makes valueOf throw
         * IllegalArgumentException, which is logged and turned into null so the caller drops that
         * action.
         */
        static Action create(SketchDeviceConfig deviceConfig, JSONObject o) {
            try {
                return Type.valueOf(JsEnv.nonNullString(o, "type")).create(deviceConfig, o);
            } catch (IllegalArgumentException e) {
                JalriroError.nonfatal(TAG, "unknown action: " + o.toString(), e);
                return null;
            }
        }

        /**
         * The constant names double as the serialized "type" values: serialize writes
         * Type.x.toString(), which for these constants is just the name.
         */
        enum Type {
            move {
                @Override
                public Action create(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
                    return new Move(deviceConfig, jsonObject);
                }
            },
            line {
                @Override
                public Action create(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
                    return new Line(deviceConfig, jsonObject);
                }
            },
            quad {
                @Override
                public Action create(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
                    return new Quad(deviceConfig, jsonObject);
                }
            },
            ;
            public abstract Action create(SketchDeviceConfig deviceConfig, JSONObject jsonObject);
        }

        /**
         * Appends to an existing Path, so the result depends on the actions before it; line and
         * quad continue from the current point that the previous action left.
         */
        abstract void perform(Path to);
        abstract JSONObject serialize(SketchDeviceConfig deviceConfig);
        /**
         * Writes into a PointF supplied by the caller instead of returning a new one, so the
         * iterator can reuse a single point.
         */
        abstract void getSnapPoint(PointF to);
        /**
         * Returns a new shifted action; actions keep their coordinates in final fields and are
         * never changed in place.
         */
        abstract Action offset(float dx, float dy);
    }

    final Path path;
    final ArrayList<Action> actions;
    final boolean hasQuad;
    final RectF bounds;

    public SerializablePath(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
        this.path = new Path();
        JSONArray actionsArray = jsonObject.optJSONArray("actions");
        this.actions = new ArrayList<>(actionsArray.length());
        boolean hasQuad = false;
        for (int i = 0; i < actionsArray.length(); ++i) {
            // Entries that Action.create rejects come back as null and are left out of both the
            // list and the Path, so the two stay in step.
            Action action = Action.create(deviceConfig, actionsArray.optJSONObject(i));
            if (action != null) {
                this.actions.add(action);
                action.perform(path);
                if (action instanceof Quad) {
                    hasQuad = true;
                }
            }
        }
        this.hasQuad = hasQuad;
        this.bounds = new RectF();
        // Bounds are computed only once, after every action has been replayed into the path.
        path.computeBounds(this.bounds, true);
    }

    /**
     * The list is copied after the replay, so later changes to the caller's list do not reach this
     * path.
     */
    public SerializablePath(List<Action> actions) {
        this.path = new Path();
        boolean hasQuad = false;
        for (Action action : actions) {
            action.perform(path);
            if (action instanceof Quad) {
                hasQuad = true;
            }
        }
        this.hasQuad = hasQuad;
        bounds = new RectF();
        path.computeBounds(bounds, true);
        this.actions = new ArrayList<>(actions);
    }

    public SerializablePath(SerializablePath that, float dx, float dy) {
        // Offsetting does not change any action's kind, so the quad flag carries over unchanged.
        this.hasQuad = that.hasQuad;
        this.path = new Path();
        this.actions = new ArrayList<>(that.actions.size());
        for (Action existingAction : that.actions) {
            // Each action becomes a shifted copy: Move(10, 20) with dx 5 and dy -5 becomes
            // Move(15, 15), and a Quad shifts its control point and its end point alike.
            Action newAction = existingAction.offset(dx, dy);
            this.actions.add(newAction);
            newAction.perform(path);
        }
        bounds = new RectF();
        path.computeBounds(bounds, true);
    }

    public Path getPath() {
        return path;
    }

    /**
     * True when there are no actions at all, or when there are only moves, because moves draw
     * nothing.
     */
    public boolean isEmpty() {
        for (Action action : actions) {
            if (!(action instanceof Move)) return false;
        }
        return true;
    }

    public boolean hasQuad() {
        return hasQuad;
    }

    public RectF getBounds() {
        return bounds;
    }

    public JSONObject serialize(SketchDeviceConfig deviceConfig) {
        JSONObject o = new JSONObject();
        JSONArray array = new JSONArray();
        for (Action action : actions) {
            // Each action writes its own type and dp coordinates. If adding the array fails, the
            // error is logged and the object is returned without "actions".
            array.put(action.serialize(deviceConfig));
        }
        try {
            o.put("actions", array);
        } catch (JSONException e) {
            JalriroError.nonfatal(TAG, "failed to serialize actions: " + array.toString(), e);
        }

        return o;
    }

    @Override
    public Iterator<PointF> iterator() {
        return new SnapPointIterator(actions);
    }

    /**
     * Checks the whole list once, at construction. A single quad leaves iterator null, so hasNext
     * is false from the start and the path yields no snap points. next fills and returns the same
     * PointF every time, so callers must copy the value before advancing.
     */
    static class SnapPointIterator implements Iterator<PointF> {

        final PointF point;
        final Iterator<Action> iterator;

        SnapPointIterator(List<Action> actions) {
            this.point = new PointF();
            // only paths made of moves and lines have snap points
            for (Action action : actions) {
                if (!(action instanceof Move) && !(action instanceof Line)) {
                    this.iterator = null;
                    return;
                }
            }
            this.iterator = actions.iterator();
        }

        @Override
        public boolean hasNext() {
            return iterator != null && iterator.hasNext();
        }

        @Override
        public PointF next() {
            iterator.next().getSnapPoint(point);
            return point;
        }

        @Override
        public void remove() {
            // no op
        }
    }

    public int actionCount() {
        return actions.size();
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public Iterable<Action> iterActions() {
        return actions;
    }

    /**
     * Coordinates are stored in pixels, because the JSON constructor converts them with px.
     */
    public static final class Move extends PointAction {
        private final float x;
        private final float y;

        public Move(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Move(PointF p) {
            this.x = p.x;
            this.y = p.y;
        }

        public Move(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
            // optDouble returns NaN for a missing key, and that NaN is passed on to px.
            this(deviceConfig.px((float) jsonObject.optDouble("x")), deviceConfig.px((float) jsonObject.optDouble("y")));
        }

        @Override
        void perform(Path to) {
            to.moveTo(x, y);
        }

        @Override
        JSONObject serialize(SketchDeviceConfig deviceConfig) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The type string is the enum name, which is what Action.create looks up when
                // reading the JSON back.
                jsonObject.put("type", Type.move.toString());
                jsonObject.put("x", deviceConfig.dp(x));
                jsonObject.put("y", deviceConfig.dp(y));
            } catch (JSONException e) {
                JalriroError.nonfatal(TAG, "error serializing move: " + toString(), e);
            }
            return jsonObject;
        }

        @Override
        void getSnapPoint(PointF to) {
            to.set(x, y);
        }

        @Override
        Action offset(float dx, float dy) {
            return new Move(x + dx, y + dy);
        }

        @Override
        public PointF asPoint() {
            return new PointF(x, y);
        }
    }

    /**
     * Same layout and JSON form as Move, but it draws a straight segment from the current point
     * instead of starting a new contour.
     */
    public static final class Line extends PointAction {
        private final float x;
        private final float y;

        public Line(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Line(PointF p) {
            this.x = p.x;
            this.y = p.y;
        }

        public Line(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
            this(deviceConfig.px((float) jsonObject.optDouble("x")), deviceConfig.px((float) jsonObject.optDouble("y")));
        }

        @Override
        void perform(Path to) {
            to.lineTo(x, y);
        }

        @Override
        JSONObject serialize(SketchDeviceConfig deviceConfig) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", Type.line.toString());
                jsonObject.put("x", deviceConfig.dp(x));
                jsonObject.put("y", deviceConfig.dp(y));
            } catch (JSONException e) {
                JalriroError.nonfatal(TAG, "error serializing line: " + toString(), e);
            }
            return jsonObject;
        }

        @Override
        void getSnapPoint(PointF to) {
            to.set(x, y);
        }

        @Override
        Action offset(float dx, float dy) {
            return new Line(x + dx, y + dy);
        }

        @Override
        public PointF asPoint() {
            return new PointF(x, y);
        }
    }

    /**
     * Per quadTo, x1,y1 is the control point and x2,y2 is the end point; only the end point is
     * used as the snap point.
     */
    public static final class Quad extends Action {
        private final float x1;
        private final float y1;
        private final float x2;
        private final float y2;

        public Quad(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        public Quad(SketchDeviceConfig deviceConfig, JSONObject jsonObject) {
            this(deviceConfig.px((float) jsonObject.optDouble("x1")), deviceConfig.px((float) jsonObject.optDouble("y1")), deviceConfig.px((float) jsonObject.optDouble("x2")), deviceConfig.px((float) jsonObject.optDouble("y2")));
        }

        @Override
        void perform(Path to) {
            to.quadTo(x1, y1, x2, y2);
        }

        @Override
        JSONObject serialize(SketchDeviceConfig deviceConfig) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", Type.quad.toString());
                jsonObject.put("x1", deviceConfig.dp(x1));
                jsonObject.put("y1", deviceConfig.dp(y1));
                jsonObject.put("x2", deviceConfig.dp(x2));
                jsonObject.put("y2", deviceConfig.dp(y2));
            } catch (JSONException e) {
                JalriroError.nonfatal(TAG, "error serializing quad: " + toString(), e);
            }
            return jsonObject;
        }

        @Override
        void getSnapPoint(PointF to) {
            to.set(x2, y2);
        }

        @Override
        Action offset(float dx, float dy) {
            return new Quad(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
        }
    }
}
