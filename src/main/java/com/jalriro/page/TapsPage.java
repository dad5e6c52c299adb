/*
 * Shows a horizontal pager of pictures in which the user taps points onto each picture, and
 * returns those points as JSON. setPictures hands the picture JSON to the fragment on the UI
 * thread, and the adapter turns each object into a TapEntry with an empty tap list. Each view
 * holder loads its bitmap off the UI thread and shows it through a TapOverlayDrawable that shares
 * the entry's tap list, so added or removed taps show on the next redraw. Every touch on the pager
 * goes to the scale detector first, then to a general detector for scroll, fling and single tap.
 * The fragment keeps a running tap count for its message and sends the per-picture taps with the
 * "done" event.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;
import com.jalriro.imagezoom.ImageViewTouchBase;
import com.jalriro.imagezoom.graphics.FastBitmapDrawable;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask;
import com.jalriro.ui.EnGestureListener;
import com.jalriro.ui.EnRecyclerView;
import com.jalriro.ui.brand.Brand;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapsPage extends BasePage {
	private TapsPageFragment fragment;

	public TapsPage() {
		fragment = new TapsPageFragment();
		fragment.setParent(this);
	}

	@Override
	public BaseFragment getFragment() {
		return fragment;
	}

	@Override
	public Integer getBottomInsetColor() {
		return Color.BLACK;
	}

	@Override
	public Integer getTopInsetColor() {
		return Color.BLACK;
	}

	/**
	 * Any thread may call this; the work is posted to the UI thread. If the view has not been
	 * created yet, updatePager does nothing, and initializePhotoPager later applies the stored
	 * data and index.
	 */
	public void setPictures(final JSONArray data, final long taps_index) {
		EventLoop.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.json_data = data;
				// The long index is narrowed to int and later passed to setCurrentItem as the
				// starting page.
				fragment.index = (int) taps_index;
				fragment.updatePager();
			}
		});
	}

	/**
	 * count is the total number of taps across all pictures. It changes through the
	 * OnCountChanged callbacks and is reset when the pager data is replaced.
	 */
	public static class TapsPageFragment extends BaseFragment implements TapsRecyclerAdapter.OnCountChanged {
		private TapsPage parent;
		private TextView message;
		private EnRecyclerView pager = null;
		private TapsRecyclerAdapter adapter = null;
		private GestureDetector gestureDetector;
		private ScaleGestureDetector scaleGestureDetector;
		private JSONArray json_data = null;
		/**
		 * Page shown first after each data load; it is kept so a view created after setPictures
		 * still opens on it.
		 */
		private int index = 0;
		private int count = 0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View layout = inflater.inflate(R.layout.page_taps, container, false);
			message = layout.findViewById(R.id.page_taps_message);
			updateDisplayCount();
			Button backButton = layout.findViewById(R.id.page_taps_back);
			Button doneButton = layout.findViewById(R.id.page_taps_done);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					parent.trigger("back");
				}
			});
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (adapter != null) {
						// The payload has one inner array per picture, in adapter order, holding
						// the rounded tap points.
						parent.trigger("done", adapter.getDataAsJSONArray());
					}
				}
			});
			initializePhotoPager(layout);
			return layout;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// The pager must release its resources before the references are cleared. The fragment
			// object outlives its view, so the fields are nulled to avoid holding views that are
			// gone.
			pager.onDestroyParentView();
			pager = null;
			adapter = null;
			message = null;
		}

		public void setParent(TapsPage parent) {
			this.parent = parent;
		}

		private void initializePhotoPager(View layout) {
			pager = layout.findViewById(R.id.page_taps_pager);
			pager.setPagerButtons(
					layout.findViewById(R.id.page_taps_prev),
					layout.findViewById(R.id.page_taps_next)
			);
			// set the scale-pinch listener
			Context ctx = pager.getContext();
			// Both detectors are built once per view and both act on the same pager instance.
			scaleGestureDetector = new ScaleGestureDetector(ctx, new TapsScaleGestureListener(pager));
			// set the general g-detector (scroll, fling, etc.)
			TapsGeneralGestureListener general = new TapsGeneralGestureListener(pager, scaleGestureDetector);
			gestureDetector = new GestureDetector(ctx, general);
			// The same listener also receives double-tap callbacks, which gives it
			// onSingleTapConfirmed. That method is how pager-level taps reach the current view
			// holder.
			gestureDetector.setOnDoubleTapListener(general);
			pager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every event reaches the scale detector. The general detector only sees
					// events while no pinch is in progress, so a pinch is never read as a scroll
					// or fling. Returning true keeps the pager's own touch handling from running.
					v.performClick();
					scaleGestureDetector.onTouchEvent(event);
					if (!scaleGestureDetector.isInProgress()) {
						gestureDetector.onTouchEvent(event);
					}
					return true;
				}
			});
			// set up the adapter and initial item index
			adapter = new TapsRecyclerAdapter(this);
			pager.setAdapter(adapter);
			// Covers the case where setPictures ran before the view existed.
			updatePager();
		}

		private void updatePager() {
			// Does nothing until the view exists and data has arrived, so it is safe to call from
			// either side.
			if (adapter != null && pager != null && json_data != null) {
				adapter.setData(json_data);
				// setData builds new TapEntry objects with empty tap lists, so the count has to
				// start again at zero to stay in step.
				count = 0;
				updateDisplayCount();
				pager.setCurrentItem(index);
			}
		}

		@Override
		public void onCountIncrement() {
			count++;
			updateDisplayCount();
		}

		@Override
		public void onCountDecrement() {
			count--;
			updateDisplayCount();
		}

		private void updateDisplayCount() {
			if (getActivity() == null) return;
			// Example: 0 shows the prompt to start tapping, 1 uses the singular text, and 3 fills
			// the plural format with 3. Nothing is updated while the fragment has no activity.
			CharSequence text = count == 0 ? getText(R.string.tap_photo_to_start_adding_assets) : count == 1 ? getText(R.string.adding_1_asset) : getString(R.string.adding_n_assets, count);
			if (message != null) {
				message.setText(text);
			}
		}
	}

	/**
	 * Holds one TapEntry per picture. The adapter is the only owner of the tap lists that view
	 * holders and drawables edit in place.
	 */
	private static class TapsRecyclerAdapter extends RecyclerView.Adapter<TapsRecyclerViewHolder> {
		private static final String TAG = "TapsRecyclerAdapter";
		private OnCountChanged onCountChanged;
		private List<TapEntry> data = new ArrayList<>();

		TapsRecyclerAdapter(OnCountChanged onCountChanged) {
			this.onCountChanged = onCountChanged;
		}

		@Override
		public TapsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.page_taps_entry, parent, false);
			return new TapsRecyclerViewHolder(view, onCountChanged);
		}

		@Override
		public void onBindViewHolder(TapsRecyclerViewHolder holder, int position) {
			holder.onBind(data.get(position));
		}

		@Override
		public void onViewRecycled(TapsRecyclerViewHolder holder) {
			holder.onRecycle();
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		public void setData(JSONArray data) {
			// Replaces the whole list, so any taps made on the earlier data are dropped.
			this.data = convertJsonToArrayList(data);
			notifyDataSetChanged();
		}

		private List<TapEntry> convertJsonToArrayList(JSONArray json) {
			int n = json.length();
			List<TapEntry> imageFiles = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				// A non-object element gives optJSONObject null, and that null is passed to the
				// Picture constructor as is.
				imageFiles.add(new TapEntry(json.optJSONObject(i)));
			}
			return imageFiles;
		}

		/**
		 * Convert the given TapEntry data into a JSONArray of tap entries,
		 * like:
		 * taps_data == [ [{"x": 11, "y": 0}], [], ... ]
		 *
		 * @return JSONArray where TapEntry index is the index of the taps room
		 * array.
		 */
		private JSONArray getDataAsJSONArray() {
			// Example: two pictures, the first tapped at (10.6, 3.2) and the second untouched,
			// give [[{"x":11,"y":3}],[]].
			JSONArray taps_data = new JSONArray();
			try {
				for (TapEntry entry : data) {
					JSONArray entry_data = new JSONArray();
					for (PointF taps : entry.taps) {
						JSONObject point = new JSONObject();
						point.put("x", Math.round(taps.x));
						point.put("y", Math.round(taps.y));
						entry_data.put(point);
					}
					taps_data.put(entry_data);
				}
			} catch (JSONException e) {
				// On a JSONException the error is logged and whatever was built so far is
				// returned.
				Log.e(TAG, "toJSON failed", e);
			}
			return taps_data;
		}

		/**
		 * Lets a view holder report each single tap to the fragment without knowing about it; each
		 * add or remove raises exactly one callback.
		 */
		private interface OnCountChanged {
			void onCountIncrement();

			void onCountDecrement();
		}
	}

	/**
	 * Pairs one picture with the mutable list of its taps, stored in bitmap pixel coordinates.
	 */
	private static class TapEntry {
		final Picture picture;
		final ArrayList<PointF> taps;

		TapEntry(JSONObject json) {
			picture = new Picture(json);
			taps = new ArrayList<>();
		}
	}

	/**
	 * Binds one TapEntry: it loads the bitmap asynchronously, shows it with the tap overlay, and
	 * turns taps on the image into added or removed points.
	 */
	private static class TapsRecyclerViewHolder extends RecyclerView.ViewHolder implements ImageViewTouch.OnImageViewTouchSingleTapListener {
		/**
		 * Multiplies the drawn tap radius to get the distance within which a tap removes an
		 * existing point instead of adding one.
		 */
		private static final float SLOP_SCALE = 2F;
		private ProgressBar loading;
		private ImageViewTouch image;
		private TapEntry tapEntry;
		/**
		 * Reference-counted bitmap. The holder releases its reference with decrement when it
		 * replaces or recycles the bitmap.
		 */
		private RefBitmap bitmap;
		/**
		 * The pending load. It is cancelled before a new load and on recycle, so a late result
		 * cannot land in a holder that was rebound.
		 */
		private Future<?> task;
		private TapsRecyclerAdapter.OnCountChanged onCountChanged;

		TapsRecyclerViewHolder(View itemView, TapsRecyclerAdapter.OnCountChanged onCountChanged) {
			super(itemView);
			this.onCountChanged = onCountChanged;
			loading = itemView.findViewById(R.id.page_taps_entry_loading);
			image = itemView.findViewById(R.id.page_taps_entry_image);
			image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			image.setDoubleTapEnabled(false);
			image.setSingleTapListener(this);
			image.setScaleEnabled(false);
			image.setScrollEnabled(false);
			image.setTwoFingerScrollEnabled(false);
		}

		void onBind(TapEntry data) {
			// A null entry leaves the spinner showing and keeps the previous tapEntry.
			if (data == null) {
				loadingImage();
				return;

			}
			tapEntry = data;
			loadingImage();
			updatePicture(new PictureViewerTask.OnPictureViewerDone() {
				@Override
				public void onPictureViewerDone(RefBitmap bitmap, File path) {
					if (bitmap == null) return;
					if (loading != null) {
						loading.setVisibility(View.INVISIBLE);
					}
					// Releases the reference to any earlier bitmap before taking the new one, so
					// the count stays balanced across rebinds.
					unloadBitmap();
					TapsRecyclerViewHolder.this.bitmap = bitmap;
					// set up tap-overlay-drawable
					Resources resources = loading.getContext().getResources();
					// The drawable gets the entry's own tap list, not a copy. handleSingleTap then
					// only needs to invalidate the image to show a change.
					TapOverlayDrawable drawable = new TapOverlayDrawable(resources, TapsRecyclerViewHolder.this.bitmap.getBitmap(), tapEntry.taps);
					image.setImageDrawable(drawable, null, -1F, -1F);
					image.setVisibility(View.VISIBLE);
					image.startAnimation(Jalriro.fadeInAnimation());
				}
			});
		}

		void onRecycle() {
			cancelImageTask();
			unloadBitmap();
		}

		private void loadingImage() {
			loading.setVisibility(View.VISIBLE);
			image.setImageBitmap(null);
			image.setVisibility(View.INVISIBLE);
		}

		private void cancelImageTask() {
			if (task != null) {
				task.cancel(true);
				task = null;
			}
		}

		private void unloadBitmap() {
			if (bitmap != null) {
				bitmap.decrement();
			}
			bitmap = null;
		}

		private void updatePicture(PictureViewerTask.OnPictureViewerDone done) {
			Context ctx = image.getContext();
			PictureViewerTask imageViewerTask = new PictureViewerTask(ctx, tapEntry.picture, 0, done);
			// The previous task is cancelled before the new one is stored, so at most one load per
			// holder is tracked.
			cancelImageTask();
			task = JalriroApp.getSingleton().getUiThreadPool().submit(imageViewerTask);
		}

		@Override
		public void onSingleTapConfirmed(MotionEvent e) {
			handleSingleTap(e);
		}

		void handleSingleTap(MotionEvent e) {
			// Taps are ignored until a bitmap has been loaded and attached.
			if (image == null || bitmap == null) return;
			TapOverlayDrawable drawable = (TapOverlayDrawable) image.getDrawable();
			if (drawable == null) return;
			// Detect if e was inside the bitmap
			int bw = bitmap.getBitmap().getWidth();
			int bh = bitmap.getBitmap().getHeight();
			// get the touch point in the bitmap coordinate system
			float[] touch = {e.getX(), e.getY()};
			// Inverting the image matrix maps view coordinates back to bitmap pixels. The taps are
			// stored in that space whatever the current zoom or pan.
			Matrix imgInv = new Matrix();
			image.getImageMatrix().invert(imgInv);
			imgInv.mapPoints(touch);
			int translated_x = (int) touch[0];
			int translated_y = (int) touch[1];
			// compare the touch point to the bitmap - if out of bounds, skip
			if (translated_x < 0 || translated_y < 0 || translated_x >= bw || translated_y >= bh) {
				// A touch on the letterbox area around the picture is ignored.
				return;
			}
			// compute the radii to use for comparison
			float z_squared_threshold = SLOP_SCALE * drawable.getTapRadius(bw, bh);
			// remove a tap close to the touch point, otherwise add a new one
			boolean should_add = true;
			// Only the first existing tap within the threshold is removed. Example: a 800×600
			// bitmap gives a radius of max(min_radius, 7.5); if min_radius is smaller, the
			// threshold is 15, and a touch 10 px from a tap removes it.
			for (Iterator<PointF> iter = tapEntry.taps.iterator(); iter.hasNext(); ) {
				PointF tap = iter.next();
				// PointF.length returns the Euclidean distance, which is compared straight with
				// the threshold.
				float tap_z_squared = PointF.length(tap.x - translated_x, tap.y - translated_y);
				if (tap_z_squared < z_squared_threshold) {
					should_add = false;
					iter.remove();
					onCountChanged.onCountDecrement();
					break;
				}
			}
			if (should_add) {
				tapEntry.taps.add(new PointF(translated_x, translated_y));
				onCountChanged.onCountIncrement();
			}
			// Redraws the overlay so the change shows at once.
			image.invalidate();
		}
	}

	/**
	 * Responds to non-scale touch events
	 */
	private static class TapsGeneralGestureListener extends EnGestureListener {
		/**
		 * Gestures are passed on to whichever view holder the pager reports as current, so zoom,
		 * pan and taps act on the visible picture.
		 */
		private final EnRecyclerView pager;
		private final ScaleGestureDetector scaleGestureDetector;

		TapsGeneralGestureListener(EnRecyclerView pager, ScaleGestureDetector scaleGestureDetector) {
			this.pager = pager;
			this.scaleGestureDetector = scaleGestureDetector;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The view holder's image has its own scrolling turned off, so panning a zoomed
			// picture happens only through this call.
			if (!shouldScroll(distanceX, distanceY)) return false;
			TapsRecyclerViewHolder viewHolder = (TapsRecyclerViewHolder) pager.getCurrentItemViewHolder();
			if (viewHolder == null) return false;
			viewHolder.image.handleScroll(distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float dx, float dy) {
			// The pager does not page while a pinch is under way. Only the horizontal value is
			// checked, so vertical flings have no effect here.
			if (scaleGestureDetector.isInProgress()) return false;
			if (!shouldFling(e1, e2, dx, 0F)) return false;
			// A negative horizontal value means a leftward swipe, which moves to the next picture.
			if (dx < 0) { // swiping left
				pager.moveForward();
			} else { // swiping right
				pager.moveBack();
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			TapsRecyclerViewHolder viewHolder = (TapsRecyclerViewHolder) pager.getCurrentItemViewHolder();
			if (viewHolder == null) return false;
			viewHolder.handleSingleTap(e);
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Return true so the rest of the gesture is delivered to this listener
			return true;
		}
	}

	/**
	 * Sends pinch scaling to the current picture's image view. This is the only path to zooming,
	 * because scaling is turned off on the image view itself.
	 */
	private static class TapsScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		final EnRecyclerView pager;

		TapsScaleGestureListener(EnRecyclerView pager) {
			super();
			this.pager = pager;
		}

		@Override
		public boolean onScale(ScaleGestureDetector d) {
			TapsRecyclerViewHolder viewHolder = (TapsRecyclerViewHolder) pager.getCurrentItemViewHolder();
			if (viewHolder == null) return false;
			viewHolder.image.handleScaleEvent(d);
			return true;
		}
	}

	/**
	 * Draw taps on top of a bitmap.
	 */
	public static class TapOverlayDrawable extends FastBitmapDrawable {
		// Declare strings
		static final String TAG = "TapsOverlayDrawable";
		/**
		 * The tap radius is 1/80 of the shorter side. Example: 800×600 gives 7.5, raised to
		 * min_radius if that is larger.
		 */
		static final float RADIUS_SCALE = 1F / 80F;
		// instance variables
		final List<PointF> taps;
		/**
		 * The fill is drawn first and the white stroke over it, so each tap shows as a ringed dot.
		 */
		final Paint fill;
		final Paint stroke;
		final float min_radius;

		public TapOverlayDrawable(Resources resources, Bitmap bitmap, List<PointF> taps) {
			super(bitmap);
			this.min_radius = resources.getDimension(R.dimen.tapMinRadius);
			this.taps = taps;
			fill = new Paint();
			fill.setStyle(Paint.Style.FILL);
			fill.setAntiAlias(true);
			fill.setColor(Brand.getPrimary());
			stroke = new Paint();
			stroke.setStyle(Paint.Style.STROKE);
			stroke.setAntiAlias(true);
			stroke.setColor(resources.getColor(R.color.enWhite));
			stroke.setStrokeWidth(resources.getDimension(R.dimen.tapStrokeWidth));
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Rect bounds = getBounds();
			final int bw = bounds.width();
			final int bh = bounds.height();
			// The radius is worked out from the drawable bounds on each draw, so it matches the
			// value handleSingleTap derives from the bitmap size.
			final float radius = getTapRadius(bw, bh);
			for (PointF tap : taps) {
				// A tap beyond the right or bottom edge is logged and not drawn.
				if (tap.x > bw || tap.y > bh) {
					Log.e(TAG, "tap off picture: (" + tap.x + ", " + tap.y + ")");
				} else {
					canvas.drawCircle(tap.x, tap.y, radius, fill);
					canvas.drawCircle(tap.x, tap.y, radius, stroke);
				}
			}
		}

		float getTapRadius(int w, int h) {
			// Both the drawn size and the hit threshold in handleSingleTap come from this one
			// formula.
			return Math.max(min_radius, RADIUS_SCALE * Math.min(w, h));
		}
	}
}
