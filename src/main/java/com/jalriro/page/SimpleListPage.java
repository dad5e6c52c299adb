/*
 * Shows a list with one sticky header row above a bar of bottom buttons, both filled from JSON
 * passed to the page's public setters. The setters hop onto the UI thread and hand their data to
 * view holders kept by the page's fragment, which binds those holders to its inflated views in
 * onCreateView. The adapter reads the first array element's items and header and turns the header
 * and every row into a horizontal strip of equal-width text cells with an optional leading icon.
 * Button clicks call trigger directly with the button's event name and object. Row clicks go
 * through one shared listener built around the page, which reads the tag set on each row.
 */
package com.jalriro.page;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.StickyListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SimpleListPage extends BasePage {

	SimpleListFragment fragment;
	
	public SimpleListPage() {
		fragment = new SimpleListFragment();
		// The fragment needs this back-reference to build the row click listener and to reach the
		// page's trigger.
		fragment.parent = this;
	}
	
	public BaseFragment getFragment() {
		return fragment;
	}
	
	public void setListItems(final JSONArray items) {
		// The whole array is passed as given, so its element 0 must be the object holding 'items'
		// and 'header'.
		EventLoop.runOnUiThread(() -> fragment.list.setData(items));
	}

	public void setBottomButtons(final JSONArray buttons) {
		EventLoop.runOnUiThread(() -> fragment.buttons.withView(layout -> {
			// Clearing first makes each call replace the previous bar instead of appending to it.
			layout.removeAllViews();
			
			int buttonSpacing = layout.getResources().getDimensionPixelSize(R.dimen.skipMedium);
			for (int idx = 0; idx < buttons.length(); idx++) {
				EnButton2 button = new EnButton2(layout.getContext());
				button.setColor(EnButton2.Button2Color.gray);
				button.setMinHeight(0);
				button.setText(JsEnv.nonNullString(buttons.optJSONObject(idx), "text"));
				// Copy of the loop index so the lambda can capture it; the event name and payload
				// are read from the array when the click happens.
				final int i = idx;
				button.setOnClickListener(__ -> trigger(
						JsEnv.nonNullString(buttons.optJSONObject(i), "event"),
						buttons.optJSONObject(i)));
				// Width 0 with weight 1 splits the bar evenly: three buttons each get a third of
				// the width left after their margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(buttonSpacing, buttonSpacing, buttonSpacing, buttonSpacing);
				layout.addView(button, params);
			}
		}));
	}

	/**
	 * Expects an array whose element 0 holds 'items', an array of row objects read for 'type',
	 * 'icon', 'list_has_icon', 'strings' and 'event', and 'header', an object read for
	 * 'list_has_icon' and 'titles'.
	 */
	public static class SimpleListAdapter extends EnBaseAdapter<JSONArray> implements StickyListHeadersAdapter {

		JSONArray items;
		JSONObject header;
		View.OnClickListener onclick;

		/**
		 * Row count reported to the list. Each setData replaces it with the length of items, which
		 * is at least one because an empty list gets a placeholder row.
		 */
		int indexCount = 1;

		public SimpleListAdapter(View.OnClickListener onclick) {
			super();
			this.onclick = onclick;
		}
		@Override
		public void setData(JSONArray data) {

			// When element 0 is missing or not an object, items and header keep what the previous
			// call set. When it is present but lacks a key, that field becomes null.
			if(data.optJSONObject(0) != null){
				this.items = data.optJSONObject(0).optJSONArray("items");
				this.header = data.optJSONObject(0).optJSONObject("header");
			}

			// A missing or empty items array becomes a single placeholder row, so the list is
			// never empty and the header still has a row beneath it. getView draws that row at
			// zero height.
			if(this.items == null || this.items.length() == 0){
				try{
					this.items = new JSONArray().put(0,new JSONObject().put("type","no_items"));
				}
				catch(Exception e){
					Log.e("JSON Exception",e.toString());
				}
			}
			indexCount = this.items.length();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return indexCount;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return items.optJSONObject(position);
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			// A new row is inflated on every call and convertView is ignored, so cells added below
			// never pile up on a recycled row.
			convertView = inflater.inflate(R.layout.page_simple_list_item_row, parent,false);
			if(JsEnv.nonNullString(items.optJSONObject(position), "type").equals("no_items")){
				// The placeholder keeps its slot in the list but takes no visible space.
				convertView.getLayoutParams().height =0;
				return convertView;
			}

			LinearLayout wrapperLayout = convertView.findViewById(R.id.page_simple_list_item_row_wrapper_layout);
			setIconImageView(
					JsEnv.nonNullString(items.optJSONObject(position), "icon"),
					items.optJSONObject(position).optBoolean("list_has_icon"),
					wrapperLayout
			);

			// Each entry of 'strings' becomes one equal-width cell. A row without 'strings' shows
			// only its icon slot.
			JSONArray strings = items.optJSONObject(position).optJSONArray("strings");
			for(int count = 0; strings != null && count < strings.length(); count++ ){
				addEnTextView(convertView.getContext(), wrapperLayout,
						JsEnv.nonNullString(strings, count),
						convertView.getResources().getColor(R.color.enBlack));
			}
			// The tag carries the row's event name and its JSON, so the one shared click listener
			// can tell rows apart.
			convertView.setTag(new ClickTag(JsEnv.nonNullString(items.optJSONObject(position), "event"),items.optJSONObject(position)));
			convertView.setOnClickListener(this.onclick);
			return convertView;
		}

		private void addEnTextView(Context context, LinearLayout layout, String text, int color) {
			EnTextView stringEntry = new EnTextView(context, Typeface.DEFAULT_BOLD);
			stringEntry.setText(text);
			stringEntry.setGravity(Gravity.CENTER);
			stringEntry.setTextColor(color);
			stringEntry.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSmall));
			// Text with no space cannot wrap at a word, so it stays on one line and is cut with an
			// ellipsis at the end. Text with spaces may wrap inside its cell.
			if (!text.contains(" ")) {
				stringEntry.setSingleLine();
				stringEntry.setEllipsize(TextUtils.TruncateAt.END);
			}
			// Header titles and row strings both use these equal weights, so the second title sits
			// over the second string of each row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			layout.addView(stringEntry, layoutParams);
		}

		@Override
		public long getHeaderId(int position) {
			// Every row shares the one header.
			return 0;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Without a header object, a no_data_view stands in for the header.
			if(this.header == null){
				convertView = inflater.inflate(R.layout.no_data_view, parent, false);
				return convertView;
			}

			if(convertView == null) {
				convertView = inflater.inflate(R.layout.page_simple_list_item_row, parent,false);
			}

			LinearLayout wrapperLayout = (LinearLayout)convertView.findViewById(R.id.page_simple_list_item_row_wrapper_layout);
			wrapperLayout.setBackgroundColor(convertView.getResources().getColor(R.color.enBlack));
			// A recycled header keeps its old cells, so they are removed before rebuilding. This
			// also removes any icon under the wrapper, so setIconImageView finds none and adds a
			// fresh one before the titles.
			wrapperLayout.removeAllViewsInLayout();

			// No icon tag is passed, so the header never shows an image. With list_has_icon the
			// slot is INVISIBLE and still takes its width, which keeps the titles aligned over
			// rows that show icons.
			setIconImageView(
					null,
					this.header.optBoolean("list_has_icon"),
					wrapperLayout
			);

			// Titles are white on the black strip, the reverse of the black text used in normal
			// rows.
			JSONArray strings = this.header.optJSONArray("titles");
			for(int count = 0; count < strings.length(); count++ ){
				addEnTextView(convertView.getContext(), wrapperLayout,
						JsEnv.nonNullString(strings, count),
						convertView.getResources().getColor(R.color.enWhite));
			}

			return convertView;
		}

		/**
		 * Finds the icon view inside the wrapper, or appends a new one of the fixed icon size when
		 * none exists. Only the tag 'reading_photo' maps to a drawable, and any other tag counts
		 * as no image. Three cases follow: an image makes the view VISIBLE, no image with hasIcon
		 * makes it INVISIBLE but keeps its space, and neither makes it GONE.
		 */
		private static void setIconImageView(String iconTag, boolean hasIcon, LinearLayout wrapperLayout) {
			ImageView iconImageView = wrapperLayout.findViewById(R.id.page_simple_list_item_row_icon_image_view);

			if (iconImageView == null) {
				iconImageView = new ImageView(wrapperLayout.getContext());
				iconImageView.setLayoutParams(
						new LinearLayout.LayoutParams(
								wrapperLayout.getResources().getDimensionPixelSize(R.dimen.simpleListPageIconWidth),
								wrapperLayout.getResources().getDimensionPixelSize(R.dimen.simpleListPageIconHeight)
						)
				);
				wrapperLayout.addView(iconImageView);
			}

			Drawable imageDrawable = null;
			if (iconTag != null) {
				switch (iconTag) {
					case "reading_photo":
						imageDrawable = ContextCompat.getDrawable(wrapperLayout.getContext(), R.drawable.reading_photo);
						break;
				}
			}

			if (imageDrawable != null) {
				iconImageView.setImageDrawable(imageDrawable);
				iconImageView.setVisibility(View.VISIBLE);
			} else if (hasIcon) {
				iconImageView.setVisibility(View.INVISIBLE);
			} else {
				iconImageView.setVisibility(View.GONE);
			}
		}
	}

	public static class SimpleListFragment extends BaseFragment {

		SimpleListPage parent = null;

		StickyListViewHolder<SimpleListAdapter,JSONArray> list = new StickyListViewHolder<>();
		ViewHolder<LinearLayout> buttons = new ViewHolder<>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.page_simple_list_view, container, false);

			// parent is already set by the page constructor when this runs, so the click wrapper
			// receives the real page.
			list
			.setProgress(view.findViewById(R.id.page_simple_list_loading))
			.setList(
					((StickyListHeadersListView)view.findViewById(R.id.page_simple_list_listview)),
					new SimpleListAdapter(new ClickTag.ClickTagWrapper(parent))
					);

			buttons.setView((LinearLayout)view.findViewById(R.id.page_simple_list_buttons));

			return view;
		}

	}

	
}
