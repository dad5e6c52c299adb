/*
 * Binds a JSON array of cell descriptions to a RecyclerView, one cell per object. getItemViewType
 * reads each object's "type" string to pick a view type, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder passes the object and this adapter to the holder's
 * onBind, which fills the views and wires click and long-click back to onClick and onLongClick.
 * Those callbacks turn the object's "event" string into a trigger on the owning page. When a view
 * is recycled, the holder's onRecycle undoes what it set, and setData replaces the whole array and
 * rebinds every cell.
 */
package com.jalriro.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.sketch.EnSketchView;
import com.jalriro.util.EnMarkup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link EnBaseRecyclerViewAdapter} for pagers represented as an array of cells.
 */
public class PicturePagerRecyclerAdapter extends EnBaseRecyclerViewAdapter<JSONArray, PicturePagerRecyclerAdapter.BaseViewHolder> implements EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject>
{

	/**
	 * The page that receives every event raised by a cell, and that each sketch cell is attached
	 * to.
	 */
	private final BasePage page;
	/**
	 * Starts empty so getItemCount is 0 until setData is first called.
	 */
	private JSONArray data = new JSONArray();

	public PicturePagerRecyclerAdapter(BasePage page)
	{
		super();
		this.page = page;
	}

	@Override
	public PicturePagerRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;

		// Each view type has its own layout and holder; the holders cast the layout's root or
		// child views, so each layout must supply the view types its holder expects.
		switch (viewType)
		{
			case ViewTypes.PICTURE:
				view = inflater.inflate(R.layout.picturepager_picture, parent, false);
				return new PictureRecyclerViewHolder(view);
			case ViewTypes.PICTURE_AND_TEXT:
				view = inflater.inflate(R.layout.picturepager_picture_and_text, parent, false);
				return new PictureAndTextRecyclerViewHolder(view);
			case ViewTypes.SKETCH:
				view = inflater.inflate(R.layout.picturepager_sketch, parent, false);
				return new SketchRecyclerViewHolder(view, this.page);
			case ViewTypes.VIDEO:
				view = inflater.inflate(R.layout.picturepager_video, parent, false);
				return new VideoRecyclerViewHolder(view);
			case ViewTypes.TEXT:
				view = inflater.inflate(R.layout.picturepager_text, parent, false);
				return new TextRecyclerViewHolder(view);
			case ViewTypes.ASSET_INFO:
				view = inflater.inflate(R.layout.picturepager_asset_info, parent, false);
				return new AssetInfoRecyclerViewHolder(view);
			// Reached by UNKNOWN, which getItemViewType returns for a missing or unrecognised
			// "type", so such a cell ends in a RuntimeException.
			default:
				throw new RuntimeException("Unknown view type: " + viewType);
		}
	}

	@Override
	public void onBindViewHolder(PicturePagerRecyclerAdapter.BaseViewHolder holder, int position)
	{
		// optJSONObject yields null when the entry at this position is not a JSON object.
		final JSONObject item = this.data.optJSONObject(position);
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		holder.onBind(item, this);
	}

	@Override
	public void onViewRecycled(PicturePagerRecyclerAdapter.BaseViewHolder holder)
	{
		super.onViewRecycled(holder);
		// Lets the holder release the pictures and backgrounds it set in onBind before the view is
		// reused for another cell.
		holder.onRecycle();
	}

	@Override
	public int getItemCount()
	{
		return this.data.length();
	}

	@Override
	public void onClick(JSONObject item)
	{
		// The item's "event" string names the page event, and the whole item is sent with it as
		// data.
		this.page.trigger(JsEnv.nonNullString(item, "event"), item);
	}

	@Override
	public boolean onLongClick(JSONObject item)
	{
		// A long press raises the same event name with ":longpress" appended, so an "event" of
		// "open" triggers "open:longpress". Returning true marks the long press as handled.
		this.page.trigger(JsEnv.nonNullString(item, "event") + ":longpress", item);
		return true;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Positions outside the data fall back to the base class's view type instead of reading a
		// missing object.
		if (position >= 0 && position < this.data.length())
			return this.getViewTypeForString(JsEnv.nonNullString(this.data.optJSONObject(position), "type"));
		return super.getItemViewType(position);
	}

	private int getViewTypeForString(String string)
	{
		switch (string)
		{
			// A missing "type" reads as an empty string and gets UNKNOWN, the same as any
			// unrecognised name.
			case "":
				return ViewTypes.UNKNOWN;
			case "PICTURE":
				return ViewTypes.PICTURE;
			case "PICTURE_AND_TEXT":
				return ViewTypes.PICTURE_AND_TEXT;
			case "SKETCH":
				return ViewTypes.SKETCH;
			case "VIDEO":
				return ViewTypes.VIDEO;
			case "TEXT":
				return ViewTypes.TEXT;
			case "ASSET_INFO":
				return ViewTypes.ASSET_INFO;
			default:
				return ViewTypes.UNKNOWN;
		}
	}

	/**
	 * Replace this adapter's data with data.
	 *
	 * @param data
	 * 		an array of objects describing how to render the pager content
	 */
	@Override
	public void setData(JSONArray data)
	{
		this.data = data;
		// The whole array is replaced, so every cell is rebound rather than only the changed ones.
		this.notifyDataSetChanged();
	}

	/**
	 * UNKNOWN is not among the allowed values; it only marks a type that has no layout.
	 */
	@IntDef({ViewTypes.PICTURE, ViewTypes.PICTURE_AND_TEXT, ViewTypes.SKETCH, ViewTypes.VIDEO, ViewTypes.TEXT, ViewTypes.ASSET_INFO})
	@interface ViewTypes
	{

		int PICTURE = 0;
		int PICTURE_AND_TEXT = 1;
		int SKETCH = 2;
		int VIDEO = 3;
		int TEXT = 4;
		int ASSET_INFO = 5;
		int UNKNOWN = -1;

	}

	/**
	 * Common base through which the adapter binds and recycles every cell kind.
	 */
	abstract static class BaseViewHolder extends RecyclerView.ViewHolder
	{

		BaseViewHolder(View view)
		{
			super(view);
		}

		/**
		 * The adapter is passed in as the delegate, so holders report clicks without holding the
		 * page.
		 */
		abstract void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate);

		abstract void onRecycle();

	}

	private static class PictureRecyclerViewHolder extends BaseViewHolder
	{

		PictureRecyclerViewHolder(View view)
		{
			super(view);
		}

		@Override
		void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate)
		{
			// The layout's root view is the thumbnail itself, so itemView is cast directly.
			final Picture picture = new Picture(item.optJSONObject("picture"));
			((EnThumbnail) this.itemView).setPicture(picture);

			// Listeners are set on every bind so they capture the current item, not one from an
			// earlier binding of this view.
			this.itemView.setOnClickListener(v -> delegate.onClick(item));
			this.itemView.setOnLongClickListener(v -> delegate.onLongClick(item));
		}

		@Override
		void onRecycle()
		{
			((EnThumbnail) this.itemView).setPicture(null);
		}

	}

	private static class PictureAndTextRecyclerViewHolder extends BaseViewHolder
	{

		/**
		 * Both views are looked up in onBind, so onRecycle relies on a bind having happened first.
		 */
		private EnThumbnail thumbnailView;
		private EnTextView titleView;

		PictureAndTextRecyclerViewHolder(View view)
		{
			super(view);
		}

		@Override
		void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate)
		{
			final Picture picture = new Picture(item.optJSONObject("picture"));
			this.thumbnailView = this.itemView.findViewById(R.id.picturepager_picture_and_text_thumbnail);
			this.thumbnailView.setPicture(picture);

			this.titleView = this.itemView.findViewById(R.id.picturepager_picture_and_text_title);
			// A new gradient behind the title darkens the picture under the text; onRecycle
			// removes it again.
			this.titleView.setBackground(new GradientDrawable());
			this.titleView.setText(JsEnv.nonNullString(item, "title"));

			this.itemView.setOnClickListener(v -> delegate.onClick(item));
			this.itemView.setOnLongClickListener(v -> delegate.onLongClick(item));
		}

		@Override
		void onRecycle()
		{
			this.thumbnailView.setPicture(null);
			this.titleView.setBackground(null);
		}

	}

	private static class SketchRecyclerViewHolder extends BaseViewHolder
	{

		private final EnSketchView sketchView;
		private final EnTextView titleView;

		SketchRecyclerViewHolder(View view, BasePage page)
		{
			super(view);
			sketchView = this.itemView.findViewById(R.id.picturepager_sketch_sketchview);
			// The sketch view is attached to the page once per holder, not on every bind.
			this.sketchView.setParent(page, false, null, null);
			// Recentres the sketch after every layout pass, so it stays centred when the cell
			// changes size. The listener is registered only while the view is attached to a window.
			final ViewTreeObserver.OnGlobalLayoutListener centreListener = () -> sketchView.centre();
			sketchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
			{
				@Override
				public void onViewAttachedToWindow(View v)
				{
					v.getViewTreeObserver().addOnGlobalLayoutListener(centreListener);
				}

				@Override
				public void onViewDetachedFromWindow(View v)
				{
					v.getViewTreeObserver().removeOnGlobalLayoutListener(centreListener);
				}
			});

			this.titleView = this.itemView.findViewById(R.id.picturepager_sketch_title);
		}

		@Override
		void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate)
		{
			final JSONObject markup = item.optJSONObject("overlay");
			final JSONArray nodes = item.optJSONArray("nodes");
			Picture picture = Picture.fromJSON(item.optJSONObject("background"));

			this.sketchView.setBackgroundPicture(picture);
			// An absent overlay or node list gives an empty one, so a reused view shows nothing of
			// the item it showed before.
			this.sketchView.setOverlay(markup != null ? markup : new JSONObject());
			this.sketchView.getDrawable().setNodes(nodes);

			this.titleView.setBackground(new GradientDrawable());
			this.titleView.setText(JsEnv.nonNullString(item, "title"));

			this.itemView.setOnClickListener(v -> delegate.onClick(item));
			this.itemView.setOnLongClickListener(v -> delegate.onLongClick(item));
		}

		@Override
		void onRecycle()
		{
			// Only the background picture is released; the overlay and nodes are replaced on the
			// next bind.
			this.sketchView.setBackgroundPicture(null);
		}

	}

	private static class VideoRecyclerViewHolder extends BaseViewHolder
	{

		private final EnThumbnail thumbnailView;
		private final EnTextView titleView;

		VideoRecyclerViewHolder(View view)
		{
			super(view);
			this.thumbnailView = this.itemView.findViewById(R.id.picturepager_video_thumbnail);
			this.titleView = this.itemView.findViewById(R.id.picturepager_video_title);
		}

		@Override
		void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate)
		{
			// The thumbnail shows a picture built from the "video" object, not the video itself.
			final Picture picture = Picture.fromVideo(item.optJSONObject("video"));
			this.thumbnailView.setPicture(picture);

			this.titleView.setBackground(new GradientDrawable());
			this.titleView.setText(JsEnv.nonNullString(item, "title"));

			this.itemView.setOnClickListener(v -> delegate.onClick(item));
			this.itemView.setOnLongClickListener(v -> delegate.onLongClick(item));
		}

		@Override
		void onRecycle()
		{
			this.thumbnailView.setPicture(null);
			this.titleView.setBackground(null);
		}

	}

	private static class TextRecyclerViewHolder extends BaseViewHolder
	{

		private final EnTextView titleView;
		private final EnTextView textView;

		TextRecyclerViewHolder(View view)
		{
			super(view);
			this.titleView = this.itemView.findViewById(R.id.picturepager_text_title);
			this.textView = this.itemView.findViewById(R.id.picturepager_text_text);
		}

		@Override
		void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate)
		{
			this.titleView.setText(JsEnv.nonNullString(item, "title"));
			this.textView.setText(JsEnv.nonNullString(item, "subtitle"));

			this.itemView.setOnClickListener(v -> delegate.onClick(item));
			this.itemView.setOnLongClickListener(v -> delegate.onLongClick(item));
		}

		/**
		 * Nothing set in onBind needs releasing here; both texts are overwritten on the next bind.
		 */
		@Override
		void onRecycle()
		{
			// nothing to do
		}

	}

	private static class AssetInfoRecyclerViewHolder extends BaseViewHolder
	{

		AssetInfoRecyclerViewHolder(View view)
		{
			super(view);
		}

		@Override
		void onBind(JSONObject item, EnBaseRecyclerViewAdapter.OnClickDelegate<JSONObject> delegate)
		{
			// The root of this layout is a LinearLayout whose children are rebuilt from scratch on
			// every bind.
			LinearLayout layout = (LinearLayout) this.itemView;
			JSONArray rows = item.optJSONArray("rows");
			// The hero is built before the old views are removed; it gets bottom padding only when
			// rows follow, to set it apart from them.
			EnTextView heroView = this.createHero(layout, item.optJSONArray("hero"));
			if (rows != null && rows.length() > 0)
				heroView.setPadding(0, 0, 0, this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.skipLarge));

			// Clearing first keeps the hero and rows of an earlier item out of the reused view.
			layout.removeAllViews();
			layout.addView(heroView);
			// A missing "rows" array gives zero rows, so only the hero is shown.
			for (int i = 0, l = rows == null ? 0 : rows.length(); i < l; ++i)
			{
				JSONObject row = rows.optJSONObject(i);
				layout.addView(this.createRow(layout, row));
			}

			// Only a click listener is set for this cell kind.
			this.itemView.setOnClickListener(v -> delegate.onClick(item));
		}

		private EnTextView createHero(ViewGroup layout, JSONArray hero)
		{
			Context context = layout.getContext();
			EnTextView view = new EnTextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textLarge));
			view.setTextColor(ContextCompat.getColor(context, R.color.enWhite));
			view.setText(EnMarkup.build(context, hero));

			return view;
		}

		private LinearLayout createRow(ViewGroup layout, JSONObject row)
		{
			Context context = layout.getContext();
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);

			EnTextView valueView = new EnTextView(context);
			valueView.setGravity(Gravity.END);
			valueView.setTextColor(ContextCompat.getColor(context, R.color.enWhite));
			valueView.setText(JsEnv.nonNullString(row, "value"));

			// With no label, the value spans the full row width, aligned to its end; with a label,
			// the label and value share the row.
			if (row.isNull("label"))
				rowLayout.addView(valueView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			else
			{
				EnTextView labelView = new EnTextView(context, Typeface.DEFAULT_BOLD);
				labelView.setTextColor(ContextCompat.getColor(context, R.color.enWhite));
				labelView.setText(JsEnv.nonNullString(row, "label"));

				// Width 0 with weight 1 lets the label take whatever width the value, sized to its
				// content, leaves free.
				rowLayout.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
				rowLayout.addView(valueView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			return rowLayout;
		}

		@Override
		void onRecycle()
		{
			// Nothing to do
		}

	}

	/**
	 * Vertical darkening scrim drawn behind cell titles so text stays readable over pictures.
	 */
	private static class GradientDrawable extends Drawable
	{

		/**
		 * Black at alpha 153 (60%) at the top, alpha 51 (20%) further down, and fully transparent
		 * at the bottom.
		 */
		final static int colours[] = {
			Color.argb(153, 0, 0, 0),
			Color.argb(51, 0, 0, 0),
			Color.argb(0, 0, 0, 1),
		};
		/**
		 * Positions of the three colours as fractions of the height, matched to colours index by
		 * index: the 20% colour sits a quarter of the way down.
		 */
		final static float stops[] = {0.0f, 0.25f, 1.0f};

		@Override
		public void draw(Canvas canvas)
		{
			final Rect bounds = getBounds();
			// The shader is rebuilt from the current bounds on each draw, so the gradient follows
			// any size change; CLAMP holds the end colours outside the gradient's span.
			LinearGradient shader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colours, stops, Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(shader);
			canvas.drawRect(bounds, paint);
		}

		@Override
		public void setAlpha(int alpha)
		{
			// alpha is ignored
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter)
		{
			// color filters are ignored
		}

		/**
		 * Reported as translucent because the gradient fades to alpha 0.
		 */
		@Override
		public int getOpacity()
		{
			// we are translucent
			return PixelFormat.TRANSLUCENT;
		}

	}

}
