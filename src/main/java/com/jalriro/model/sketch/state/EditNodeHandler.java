/*
 * Runs the selection mode for a node shape: the user can drag the node to a new location, tap it
 * to fire a click event, or tap elsewhere to leave. Shape, padded bounds and drag offset are
 * shared between draw and touch. The bounds are the hit area for ACTION_DOWN and the outline drawn
 * around the node, and are recomputed after a move or a replace. Moves are applied directly to the
 * shape with setLocation rather than through a new SketchState, and are reported through
 * owner.trigger with dp coordinates.
 */
package com.jalriro.model.sketch.state;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.EnDrawUtil;

public class EditNodeHandler extends StateHandler<Void> {

    final Paint paint;                 // paint for drawing the node's bounds
    final RectF bounds;
    /**
     * Handler to return to when the node is deselected. If it is null, getDoneHandler falls back
     * to the owner's default handler.
     */
    final DrawNodeHandler oldHandler;

    final Path path = new Path();
    final Path drawPath = new Path();
    final PointF eventDown = new PointF();
    final PointF eventMove = new PointF();
    final PointF screenDown = new PointF();
    final PointF screenMove = new PointF();
    final RectF touchRect = new RectF();

    boolean isDown = false;
    boolean didMove = false;
    boolean didTouch = false;
    SketchState.Hit<SketchNode> hit;

    public EditNodeHandler(StateOwner _owner, SketchState.Hit<SketchNode> hit, DrawNodeHandler oldHandler) {
        super(_owner);
        this.hit = hit;
        this.oldHandler = oldHandler;
        Resources rez = owner.getContext().getResources();
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(rez.getDimension(R.dimen.sketchPathStroke));
        paint.setColor(Brand.getPrimary());
        this.bounds = new RectF();
        recomputeBounds();
    }

    @Override
    Void getInitialState() {
        return null;
    }

    /**
     * Draws the node shifted by the live drag delta, then outlines the padded bounds shifted by
     * the same delta.
     */
    @Override
    void draw(Canvas canvas, QueryableMatrix matrix, SketchState<Void> state) {
        float dx = 0, dy = 0;
        // The offset appears only when the press started on the node and has passed the slop. A
        // drag that began elsewhere leaves the node in place.
        if (isDown && didMove && didTouch) {
            dx = eventMove.x - eventDown.x;
            dy = eventMove.y - eventDown.y;
        }
        canvas.save();
        matrix.mutableTransformCanvas(canvas);
        canvas.translate(dx, dy);
        hit.shape.drawInSketchCoords(canvas, matrix);
        canvas.restore();
        path.rewind();
        String icon = JsEnv.nonNullString(hit.shape.getData(), "icon");
        // For the "moisture" icon, the bounds are recomputed from the zoom on every frame and
        // overwrite this.bounds, which ACTION_DOWN then hit-tests. The canvas scale set here is
        // undone before the outline is stroked.
        if (icon.equals("moisture")) {
            canvas.scale(1f/matrix.getScale(), 1f/matrix.getScale());
            recomputeBounds(matrix.getScale());
            path.addRect(bounds.left + dx, bounds.top + dy, bounds.right + dx, bounds.bottom + dy, Path.Direction.CCW);
            matrix.transformPath(path, drawPath);
            canvas.scale(matrix.getScale(), matrix.getScale());
        } else {
            path.addRect(bounds.left + dx, bounds.top + dy, bounds.right + dx, bounds.bottom + dy, Path.Direction.CCW);
            matrix.transformPath(path, drawPath);
        }
        canvas.drawPath(drawPath, paint);
    }

    @Override
    boolean touch(SketchTouchSlop slop, MotionEvent screenEvent, MotionEvent event, SketchState<Void> state) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                didMove = false;
                screenDown.set(screenEvent.getX(), screenEvent.getY());
                screenMove.set(screenDown);
                eventDown.set(event.getX(), event.getY());
                eventMove.set(eventDown);
                touchRect.set(eventDown.x, eventDown.y, eventDown.x, eventDown.y);
                touchRect.inset(-slop.getSketchTouchSlop(), -slop.getSketchTouchSlop());
                // The node is grabbed when the press square of side 2 × slop overlaps the padded
                // bounds. Only then is the gesture consumed.
                didTouch = EnDrawUtil.overlap(this.bounds, touchRect);
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                didTouch = false;
                didMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                eventMove.set(event.getX(), event.getY());
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                if (didTouch) {
                    owner.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                eventMove.set(event.getX(), event.getY());
                screenMove.set(screenEvent.getX(), screenEvent.getY());
                if (slop.didMove(screenDown, screenMove)) {
                    didMove = true;
                }
                boolean mutated = false;
                // A move adds the sketch-space drag delta to the shape's stored location. For
                // example, location (200, 120) dragged from (50, 50) to (80, 40) becomes (230,
                // 110). The bounds are then rebuilt so the next press hits the new spot.
                if (didTouch && didMove) {
                    mutated = true;
                    float newX = hit.shape.getLocation().x + (eventMove.x - eventDown.x);
                    float newY = hit.shape.getLocation().y + (eventMove.y - eventDown.y);
                    hit.shape.setLocation(newX, newY);
                    recomputeBounds();
                    // The event name is "node:" + namespace + ":move", with the node data and the
                    // new position converted by config.dp.
                    owner.trigger("node:" + hit.shape.getNamespace() + ":move", hit.shape.getData(), (double) owner.getConfig().dp(newX), (double) owner.getConfig().dp(newY));
                } else if (didTouch && !didMove) {
                    mutated = true;
                    owner.trigger("node:" + hit.shape.getNamespace() + ":click", hit.shape.getData());
                } else if (!(didTouch || didMove)) {
                    SketchState.Hit<? extends SketchShape> hit = state.hit(slop, eventMove.x, eventMove.y, SketchState.HIT_NODE);
                    if (hit != null) {
                        owner.pushState(hit.editState(owner, state));
                    } else {
                        owner.pushState(state.setHandler(getDoneHandler()));
                    }
                    mutated = true;
                }
                isDown = false;
                didTouch = false;
                didMove = false;
                if (mutated) {
                    owner.invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    SketchState<?> finish(SketchState<Void> state) {
        // The state is returned unchanged because a move has already been written into the shape
        // itself.
        return state;
    }

    public SketchNode getNode() {
        return hit.shape;
    }

    /**
     * Switches to another node hit, rebuilding the bounds and redrawing so the outline follows the
     * new shape.
     */
    public void replace(SketchState.Hit<SketchNode> hit) {
        this.hit = hit;
        recomputeBounds();
        owner.invalidate();
    }

    // the shape can change, so bounds are recomputed on demand
    void recomputeBounds() {
        // The padding is skipMedium scaled by the shape's base scale, so the touch margin grows
        // and shrinks with the node's own scale.
        Resources rez = owner.getContext().getResources();
        float pad = hit.shape.getBaseScale() * rez.getDimension(R.dimen.skipMedium);
        this.bounds.set(hit.shape.getBounds());
        this.bounds.inset(-pad, -pad);
    }

    /**
     * Builds bounds centred on the node's location, with the shape's width, height and padding
     * divided by scale. For example, a 100-wide shape at scale 2 gives a half-width of 100 / 2 / 2
     * = 25, so a 50-wide box plus skipMedium / 2 on each side.
     */
    void recomputeBounds(float scale) {
        Resources rez = owner.getContext().getResources();
        float pad = rez.getDimension(R.dimen.skipMedium)/scale;
        float cy = hit.shape.getLocation().y;
        float top = cy - hit.shape.getBounds().height() / 2f/scale;
        float bottom = cy + hit.shape.getBounds().height() / 2f/scale;
        float cx = hit.shape.getLocation().x;
        float left = cx - hit.shape.getBounds().width() / 2f/scale;
        float right = cx + hit.shape.getBounds().width() / 2f/scale;
        this.bounds.set(left, top, right, bottom);
        this.bounds.inset(-pad, -pad);
    }

    public StateHandler<?> getDoneHandler() {
        if (oldHandler != null) {
            return oldHandler;
        }
        return owner.getDefaultHandler();
    }
}
