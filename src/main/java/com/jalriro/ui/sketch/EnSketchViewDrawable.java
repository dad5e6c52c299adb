/*
 * Renders an unbounded sketch surface and routes touches into it. Each draw fills white, paints an
 * optional background bitmap centred on the sketch origin, then a zoom-dependent grid, the current
 * history state and an optional text overlay. Draw also maps the drawable bounds back into sketch
 * coordinates and stores them in screen_bounds, which the grid reads for drawing and for snapping.
 * Touches are mapped into sketch coordinates and offered first to the history's current state. A
 * long-press detector only sees the touch when the state declines it, and can then push an edit
 * state for the item under the finger.
 */
package com.jalriro.ui.sketch;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.R;
import com.jalriro.imagezoom.utils.UnboundedDrawable;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchHistory;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.state.MoveHandler;
import com.jalriro.model.sketch.state.SketchState;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.page.internal.BasePage;
import com.jalriro.util.EnDrawUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnSketchViewDrawable extends UnboundedDrawable {
	final BasePage parent;
	final public SketchViewDrawableContainer container;
	final SketchDeviceConfig config;
	/**
	 * Receives the inverse of the container matrix on each draw, mapping screen pixels to sketch
	 * coordinates.
	 */
	QueryableMatrix screen_matrix = new QueryableMatrix(new Matrix());
	/**
	 * Visible area in sketch coordinates, recomputed by draw; grid drawing and snapPoints read
	 * whatever the last draw left here.
	 */
	final RectF screen_bounds = new RectF();
	/**
	 * Set when a down event dismisses the overlay text, so the rest of that gesture is consumed
	 * until the next down.
	 */
	boolean swallow_overlay_touches = false;

	SketchHistory history;

	final Grid grid;
	final SketchTouchSlop slop;
	boolean draw_background = true;

	OverlayText overlay_text = null;

	public interface SketchViewDrawableContainer {
		QueryableMatrix getMatrix();

		float getMinZoom();

		float getMaxZoom();
	}

	boolean grid_visible = true;
	RefBitmap background = null;
	Matrix background_matrix = new Matrix();

	final GestureDetector detector;
	final HighlightListener highlight_listener;

	public EnSketchViewDrawable(SketchDeviceConfig config, BasePage parent,
			SketchViewDrawableContainer container,
			EnSketchEditToolbar toolbar) {
		super();
		this.config = config;
		this.parent = parent;
		this.container = container;
		slop = new SketchTouchSlop(this.config.getContext(), this);
		history = new SketchHistory(this);
		grid = new Grid(this, slop);
		this.highlight_listener = new HighlightListener(this);
		this.detector = new GestureDetector(
				this.config.getContext(), this.highlight_listener);
		this.toolbar = toolbar;
	}

	public SketchDeviceConfig getConfig() {
		return config;
	}

	public void trigger(Object... to_trigger) {
		parent.trigger(to_trigger);
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public PointF screenCenter() {
		return new PointF(screen_bounds.centerX(), screen_bounds.centerY());
	}

	@Override
	public void setAlpha(int alpha) {
	}

	public EnSketchEditToolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * Unions a rectangle of the background's full size times density, centred on the origin (the
	 * same placement draw uses), with the history bounds.
	 */
	@Override
	public RectF getCenteringBounds() {
		final RectF to_ret = new RectF();
		if(background != null) {
			to_ret.union(
					-background.getFullWidth() / 2f * config.density,
					-background.getFullHeight() / 2f * config.density,
					background.getFullWidth() / 2f * config.density,
					background.getFullHeight() / 2f * config.density
			);
		}
		EnDrawUtil.unionRect(to_ret, history.getBounds());
		return to_ret;
	}

	@Override
	public void draw(Canvas canvas) {
		final QueryableMatrix matrix = container.getMatrix();
		if(draw_background)
			canvas.drawColor(config.getResources().getColor(R.color.enWhite),
					PorterDuff.Mode.SRC);

		if(background != null) {
			// Starts from a copy of the container matrix; the pre-operations below then apply
			// before it. They scale bitmap pixels to full size in density pixels and shift the
			// bitmap centre to the origin.
			container.getMatrix().mutableSet(background_matrix);
			final float scale = (((float)background.getFullWidth()) /
					background.getBitmap().getWidth()) * config.density;
			background_matrix.preScale(scale, scale);
			background_matrix.preTranslate(
					-background.getBitmap().getWidth() / 2f,
					-background.getBitmap().getHeight() / 2f
			);
			canvas.drawBitmap(background.getBitmap(), background_matrix, null);
		}
		// These steps must precede grid.draw and history.draw, which both read the refreshed
		// screen_bounds.
		container.getMatrix().mutableInvert(screen_matrix);
		screen_bounds.set(getBounds());
		screen_matrix.mutableMapRect(screen_bounds);
		if(grid_visible) grid.draw(canvas);
		history.draw(canvas, matrix, screen_bounds);
		if(overlay_text != null) {
			overlay_text.draw(canvas, getBounds());
		}
	}

	/**
	 * Inverts only the scale and translation entries of the container matrix (indices 0, 2, 4, 5),
	 * so any rotation or skew is ignored. With scale 2 and translate 100, screen x 300 maps to
	 * (300 - 100) / 2 = 100.
	 */
	public void convertPoint(Point p) {
		final QueryableMatrix matrix = container.getMatrix();
		final float x = p.x;
		final float y = p.y;
		final float new_x = (x - matrix.getValue(2)) / matrix.getValue(0);
		final float new_y = (y - matrix.getValue(5)) / matrix.getValue(4);

		p.set(
				EnDrawUtil.floatToIntOffset(new_x),
				EnDrawUtil.floatToIntOffset(new_y)
		);
	}

	/**
	 * Reused across touch events so inverting the container matrix allocates nothing.
	 */
	Matrix inverse_matrix = new Matrix();

	/**
	 * Returns whether the event changed anything, triggering invalidation and the one-off dirty
	 * notice.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		// A down while overlay text is shown only dismisses it; the flag set here keeps the whole
		// gesture from reaching the sketch.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(overlay_text != null) {
				swallow_overlay_touches = true;
				overlay_text = null;
				invalidateSelf();
			} else {
				swallow_overlay_touches = false;
			}
		}
		if(swallow_overlay_touches) return true;
		// Local variable; it shadows the dirty field, which only dirty() changes.
		boolean dirty = true;
		// The state receives the raw event and this copy mapped into sketch coordinates; the copy
		// must be recycled below.
		final MotionEvent transformer = MotionEvent.obtain(event);
		container.getMatrix().matrix.invert(inverse_matrix);
		transformer.transform(inverse_matrix);
		// When the state consumes the touch, the detector gets a cancel instead, so a long press
		// already pending from this gesture does not fire.
		if(dirty = history.getState().touch(slop, event, transformer)) {
			final MotionEvent prevent_default_gesture =
					MotionEvent.obtain(transformer);
			prevent_default_gesture.setAction(
					MotionEvent.ACTION_CANCEL
			);
			detector.onTouchEvent(prevent_default_gesture);
			prevent_default_gesture.recycle();
		} else if(toolbar == null || !toolbar.isPickingSticker()) {
			detector.onTouchEvent(transformer);
			// Only a long press that pushed an edit state counts as a change here.
			dirty = highlight_listener.didHandle();
		} else {
			dirty = true;
		}
		transformer.recycle();
		if(dirty) dirty();
		return dirty;
	}

	/**
	 * Once set, dirty() stops sending the "dirty" trigger to the parent; invalidation still
	 * happens on every call.
	 */
	boolean dirty = false;
	final EnSketchEditToolbar toolbar;

	private void dirty() {
		invalidateSelf();
		if(!dirty) {
			dirty = true;
			parent.trigger("dirty");
		}
	}

	public boolean isGridVisible() {
		return grid_visible;
	}

	public void setGridVisible(boolean grid_visible) {
		this.grid_visible = grid_visible;
		invalidateSelf();
	}

	public void setDrawBackground(boolean draw_background) {
		this.draw_background = draw_background;
		invalidateSelf();
	}

	public Grid getGrid() {
		return grid;
	}

	public SketchHistory getHistory() {
		return history;
	}

	/**
	 * Rebinds the new history to this drawable so its states draw and query against it.
	 */
	public void setHistory(SketchHistory history) {
		this.history = history;
		this.history.setDrawable(this);
		invalidateSelf();
	}

	/**
	 * Replaces the current state with one rebuilt from JSON. The toolbar's default handler is used
	 * when a toolbar exists, otherwise a move handler.
	 */
	public void setOverlay(JSONObject json) {
		if(toolbar != null)
			this.history.set(new SketchState<>(
					this.history,
					config,
					json,
					toolbar.getDefaultHandler()
			));
		else
			this.history.set(new SketchState<>(
					this.history,
					config,
					json,
					new MoveHandler(getHistory())
			));
		invalidateSelf();
	}

	/**
	 * A null string removes the overlay; any other value rebuilds it, discarding the cached text
	 * layout.
	 */
	public void setOverlayText(String overlay_text) {
		if(overlay_text == null) {
			this.overlay_text = null;
		} else {
			this.overlay_text = new OverlayText(config, overlay_text);
		}
		invalidateSelf();
	}

	/**
	 * Releases the previous bitmap with decrement before storing the new one, so this drawable
	 * holds the reference it is given.
	 */
	public void setBackground(RefBitmap background) {
		if(this.background != null) {
			this.background.decrement();
			this.background = null;
		}
		this.background = background;
		invalidateSelf();
	}

	public void setNodes(JSONArray nodes) {
		history.setNodes(nodes);
	}

	public void setChambers(JSONArray chambers) {
		history.setChambers(chambers);
	}

	public JSONArray serializeNodes() {
		return history.serializeNodes();
	}

	public float getScale() {
		return container.getMatrix().getScale();
	}

	public void undo() {
		history.undo();
	}

	public void redo() {
		history.redo();
	}

	public JSONObject finishAndSerialize() {
		return history.finishAndSerialize(config);
	}

	public JSONObject serialize() {
		return history.serialize(config);
	}

	/**
	 * Commits even if the fragment's state has already been saved, so the dialog is shown instead
	 * of throwing, at the risk of being lost on restore.
	 */
	public void showDialog(DialogFragment df) {
		final FragmentManager fm =
				parent.getFragment().getChildFragmentManager();
		final FragmentTransaction trans = fm.beginTransaction();
		trans.add(df, null);
		trans.commitAllowingStateLoss();
	}

	/**
	 * Draws the zoom-dependent grid and offers its intersections as snap points; both use the
	 * start point derived from screen_bounds.
	 */
	public static class Grid implements SnapStack.Provider {
		public static class GridLine {
			final Paint paint;
			private final float dash_length;
			private final float dash_spacing;

			public GridLine(Paint paint, float dash_length, float dash_spacing) {
				super();
				this.paint = paint;
				this.dash_length = dash_length;
				this.dash_spacing = dash_spacing;
			}
		}

		final EnSketchViewDrawable drawable;
		final SketchTouchSlop touch_slop;
		final float base_grid_distance;
		int prev_level = -1;
		final float max_thickness;
		final PointF start = new PointF();
		final Path path = new Path();
		SparseArray<GridLine> line_cache = new SparseArray<GridLine>();
		GridLine null_cache;

		Grid(EnSketchViewDrawable drawable,
				SketchTouchSlop touch_slop) {
			super();
			this.drawable = drawable;
			this.touch_slop = touch_slop;
			base_grid_distance = drawable.config.px(24);
			max_thickness = drawable.config.px(5);
		}

		/**
		 * Builds every line in sketch coordinates, then maps the path to screen space, so stroke
		 * widths stay in screen pixels at any zoom.
		 */
		public void draw(Canvas canvas) {
			final QueryableMatrix u_matrix = drawable.container.getMatrix();
			final int level = drawable.grid.getGridBaseLevel(u_matrix.getScale());
			final float grid_distance = base_grid_distance * (float) Math.pow(2, level);
			// base_grid_distance times 2^level gives the same step as grid_distance, so start lies
			// on a grid line.
			getStartPoint(start, drawable.screen_bounds, level, base_grid_distance);
			final PointF last_point = new PointF(start.x, start.y);
			// Advances diagonally until past both right and bottom, so vertical and horizontal
			// line counts come out equal and every line spans the whole visible area.
			while(last_point.x < drawable.screen_bounds.right ||
					last_point.y < drawable.screen_bounds.bottom) {
				last_point.offset(grid_distance, grid_distance);
			}
			int num_vertical = (int)
					Math.ceil((last_point.x - start.x) / grid_distance);
			int num_horizontal = (int)
					Math.ceil((last_point.y - start.y) / grid_distance);
			for(int i = 0; i < num_vertical; i++) {
				final float current_location = start.x + i * grid_distance;
				// A line on coordinate zero has a null level and gets the solid, thicker axis
				// paint.
				final Integer line_level = Grid.getLevelForLine(current_location);
				final Paint p = getCachedGridLine(line_level).paint;
				// Lines turn red while the zoom sits at its minimum or maximum, otherwise blue.
				p.setColor(drawable.config.getResources().getColor(
						isAtScaleLimit(drawable.getScale(), drawable.container.getMinZoom(), drawable
								.container.getMaxZoom()) ?
								R.color.enRed :
								R.color.enBlue
				));
				final float thickness =
						getThicknessForLevel(line_level, max_thickness);
				p.setStrokeWidth(thickness);
				path.rewind();
				path.moveTo(current_location, start.y);
				path.lineTo(current_location, last_point.y);
				u_matrix.mutableTransformPath(path);
				canvas.drawPath(path, p);
			}
			for(int i = 0; i < num_horizontal; i++) {
				final float current_location = start.y + i * grid_distance;
				final Integer line_level = Grid.getLevelForLine(current_location);
				final Paint p = getCachedGridLine(line_level).paint;
				final float thickness =
						getThicknessForLevel(line_level, max_thickness);
				p.setColor(drawable.config.getResources().getColor(
						isAtScaleLimit(drawable.getScale(), drawable.container.getMinZoom(), drawable
								.container.getMaxZoom()) ?
								R.color.enRed :
								R.color.enBlue
				));
				p.setStrokeWidth(thickness);
				path.rewind();
				path.moveTo(start.x, current_location);
				path.lineTo(last_point.x, current_location);
				u_matrix.mutableTransformPath(path);
				canvas.drawPath(path, p);
			}
		}

		/**
		 * Returns null when the grid is hidden. Otherwise returns every intersection in the index
		 * box within grid_distance / 1.4 of the point on each axis. With step 24 and the point 50
		 * past start, x indices run from floor(32.86 / 24) = 1 to ceil(67.14 / 24) = 3.
		 */
		@Override
		public List<SnapStack.SnapPoint> snapPoints(PointHandle handle,
				SketchTouchSlop touch_slop, PointF point, float distance) {
			if(!drawable.isGridVisible()) return null;
			final QueryableMatrix u_matrix = drawable.container.getMatrix();
			final int level = getGridBaseLevel(u_matrix.getScale());
			final float grid_distance = base_grid_distance * (float) Math.pow(2, level);
			final float slop = grid_distance / 1.4f;
			getStartPoint(start, drawable.screen_bounds, level, base_grid_distance);
			final int min_x = (int)
					Math.floor((point.x - start.x - slop) / grid_distance);
			final int max_x = (int)
					Math.ceil((point.x - start.x + slop) / grid_distance);
			final int min_y = (int)
					Math.floor((point.y - start.y - slop) / grid_distance);
			final int max_y = (int)
					Math.ceil((point.y - start.y + slop) / grid_distance);
			final List<SnapStack.SnapPoint> to_ret = new ArrayList<SnapStack.SnapPoint>();
			for(int x = min_x; x <= max_x; x++) {
				for(int y = min_y; y <= max_y; y++) {
					final float x_pos = start.x + x * grid_distance;
					final float y_pos = start.y + y * grid_distance;
					to_ret.add(new SnapStack.SnapPoint(
							SnapStack.SnapPointType.GRID_POINT,
							new PointF(x_pos, y_pos)
					));
				}
			}
			return to_ret;
		}

		/**
		 * Picks the power-of-two level whose spacing is about base / scale. With base 24 and scale
		 * 3 the target is 8: 24 > 8 gives level 0, 12 > 8 gives -1, then 6 stops, so the step is
		 * 12. At scale 0.3 the target is 80: 24 and 48 fall short, 96 stops at level 2. Scale 1
		 * gives level 0.
		 */
		int getGridBaseLevel(float scale) {
			int level = 0;
			float grid = base_grid_distance;
			if(scale > 1) {
				level = 1;
				while(grid > (base_grid_distance / scale)) {
					level--;
					grid /= 2;
				}
			} else if(scale < 1) {
				while(grid < (base_grid_distance / scale)) {
					level++;
					grid *= 2;
				}
			}
			prev_level = level;
			return level;
		}

		/**
		 * A null level gives a solid line at max thickness; any other level gets a dash pattern
		 * sized from the scale at creation time.
		 */
		static GridLine createGridLine(SketchDeviceConfig config,
				Integer level, float scale, float max_thickness) {
			final float thickness = getThicknessForLevel(level, max_thickness);
			final Paint p = new Paint(Paint.DITHER_FLAG);
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setAlpha(150);
			float dash_length = 0;
			float dash_spacing = 0;
			if(level != null) {
				final float dashed_spacing = getDashedSpacing(scale, thickness);
				dash_length = dashed_spacing / 2;
				dash_spacing = dashed_spacing;
				p.setPathEffect(new DashPathEffect(new float[]{
						dash_length, dash_spacing
				}, 0));
			}
			return new GridLine(p, dash_length, dash_spacing);
		}

		/**
		 * Starts at four times the thickness, halves per doubling below scale (or doubles per
		 * halving above it), then multiplies by scale. At thickness 1 and scale 3 this gives 1 * 3
		 * = 3; at scale 0.3 it gives 16 * 0.3 = 4.8; at scale 1, 4.
		 */
		static float getDashedSpacing(float scale, float thickness) {
			float to_add = thickness * 4;
			if(scale > 1) {
				for(float i = 1; i < scale; i *= 2) {
					to_add /= 2;
				}
			} else {
				for(float i = 1; i > scale; i /= 2) {
					to_add *= 2;
				}
			}
			return to_add * scale;
		}

		static float getThicknessForLevel(Integer level, float max_thickness) {
			if(level == null) return max_thickness;
			return 1f;
		}

		/**
		 * Counts factors of two in the rounded coordinate, or negatively in the rounded reciprocal
		 * for magnitudes under 0.999. 96 = 2^5 * 3 gives 5 and 0.25 gives -2. Anything within
		 * 0.001 of zero is the axis, and returns null.
		 */
		static Integer getLevelForLine(float coordinate) {
			if(Math.abs(coordinate) < .001) {
				return null;
			}
			int level = 0;
			if(Math.abs(coordinate) < .999) {
				int divisor = Math.round(1 / Math.abs(coordinate));
				while(divisor % 2 == 0) {
					divisor /= 2;
					level--;
				}
			} else {
				int divisor = Math.round(Math.abs(coordinate));
				while(divisor % 2 == 0) {
					divisor /= 2;
					level++;
				}
			}
			return level;
		}

		/**
		 * Compares with a 0.0001 tolerance, since the scale is a float that may not exactly equal
		 * the zoom limits.
		 */
		static boolean isAtScaleLimit(float scale, float min, float max) {
			return Math.abs(scale - min) <= .0001f ||
					Math.abs(scale - max) <= .0001f;
		}

		/**
		 * Java's % keeps the sign of the left operand, so the extra jump back guarantees start <=
		 * left. With step 24, left 50 gives 48 - 24 = 24; left -50 gives -48 - 24 = -72.
		 */
		static void getStartPoint(PointF start, RectF screen_bounds, int level, float scale) {
			float jump = scale * (float) Math.pow(2, level);
			float start_x =
					screen_bounds.left - (screen_bounds.left % jump) - jump;
			float start_y =
					screen_bounds.top - (screen_bounds.top % jump) - jump;
			start.set(start_x, start_y);
		}

		/**
		 * SparseArray keys are ints, so the null axis level is cached in its own field.
		 */
		GridLine getCachedGridLine(Integer line_level) {
			GridLine to_ret;
			if(line_level == null) {
				if(null_cache == null) {
					null_cache = Grid.createGridLine(
							drawable.config,
							null,
							drawable.getScale(),
							max_thickness
					);
				}
				to_ret = null_cache;
			} else {
				to_ret = line_cache.get(line_level);
				if(to_ret == null) {
					to_ret = Grid.createGridLine(
							drawable.config,
							line_level,
							drawable.getScale(),
							max_thickness
					);
					line_cache.put(line_level, to_ret);
				}
			}
			return to_ret;
		}
	}

	/**
	 * Detects long presses so the item under the finger can enter editing; it only sees events
	 * that the current state declined.
	 */
	static class HighlightListener extends GestureDetector
			.SimpleOnGestureListener {
		final EnSketchViewDrawable drawable;
		boolean did_handle = false;

		HighlightListener(EnSketchViewDrawable drawable) {
			super();
			this.drawable = drawable;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			did_handle = false;
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if(drawable.getToolbar() == null) return;
			SketchState current_state = drawable.history.getState();
			SketchState.Hit hit = current_state.hit(
					drawable.slop,
					e.getX(), e.getY(),
					drawable.getToolbar().getHit()
			);
			if(hit != null) {
				did_handle = true;
				drawable.history.pushState(hit.editState(
						drawable.history,
						current_state
				));
			}
		}

		boolean didHandle() {
			return did_handle;
		}
	}

	/**
	 * Draws centred white text over a translucent band spanning the full width; the text layout is
	 * cached per bounds width.
	 */
	static class OverlayText {
		final String text;
		final int skip_large;
		final TextPaint paint;
		StaticLayout layout;
		int layout_width = 0;
		final Paint back_paint;

		OverlayText(SketchDeviceConfig config, String text) {
			super();
			final Resources res = config.getResources();
			this.text = text;
			skip_large = res.getDimensionPixelSize(R.dimen.skipLarge);
			paint = new TextPaint();
			paint.setColor(res.getColor(R.color.enWhite));
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(res.getDimension(R.dimen.textHuge));
			back_paint = new Paint();
			back_paint.setColor(res.getColor(R.color.enTransparentBlack));
			back_paint.setAntiAlias(true);
			back_paint.setStyle(Paint.Style.FILL);
		}

		public void draw(Canvas canvas, Rect bounds) {
			// Rebuilds the layout only when the width changes. Width 1080 with a margin of 48
			// gives a 984-wide layout at 1.25 line spacing.
			if(layout == null || layout_width != bounds.width()) {
				layout = new StaticLayout(
						text,
						paint,
						bounds.width() - skip_large * 2,
						Layout.Alignment.ALIGN_CENTER,
						1.25f,
						0,
						true
				);
				layout_width = bounds.width();
			}
			// Centres the text block in the bounds; the band reaches skip_large beyond its top and
			// bottom edges.
			float x = (bounds.width() - layout.getWidth()) / 2f + bounds.left;
			float y =
					(bounds.height() - layout.getHeight()) / 2f + bounds.top;
			canvas.drawRect(
					bounds.left,
					y - skip_large,
					bounds.right,
					y + layout.getHeight() + skip_large,
					back_paint
			);
			canvas.save();
			canvas.translate(x, y);
			layout.draw(canvas);
			canvas.restore();
		}
	}
}
