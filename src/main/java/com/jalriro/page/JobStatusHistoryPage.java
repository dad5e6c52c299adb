/*
 * Shows a tabbed job status history, one tab and one pager page per category parsed from JSON,
 * with each page listing that category's entries. The page's setItems and setLoading hop onto the
 * UI thread and forward to a single fragment. The fragment keeps the parsed categories and the
 * active index; a tab click or a pager change both go through setActiveCategoryIndex, which
 * rebuilds the tabs and moves the pager. Colors in the JSON are ColorID constant names, and two
 * small Drawables paint a colored stripe along the right or bottom edge of a view.
 */
package com.jalriro.page;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnRecyclerView;
import com.jalriro.ui.EnTabberLayout;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.util.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Job Status History Page **/
public class JobStatusHistoryPage extends BasePage {
	/**
	 * Created once with the page and handed out by getFragment, so setItems and setLoading always
	 * reach the same fragment instance.
	 */
	protected JobStatusHistoryPageFragment fragment = new JobStatusHistoryPageFragment();

	@Override
	public BaseFragment getFragment() {
		return fragment;
	}

	/**
	 * Set layout items to display.
	 * @param data argument data
	 **/
	public void setItems(final JSONArray data) {
		// The fragment touches views, so parsing and drawing are deferred to the UI thread; the
		// JSONArray itself is only read when the posted task runs.
		EventLoop.runOnUiThread(() -> {
			fragment.setCategories(data);
		});
	}

	/**
	 * Show or hide the loading state.
	 * @param loading whether loading is in progress
	 **/
	public void setLoading(final boolean loading) {
		EventLoop.runOnUiThread(() -> {
			fragment.setLoading(loading);
		});
	}

	/** JobStatusHistoryPageFragment **/
	public static class JobStatusHistoryPageFragment extends BaseFragment {
		/**
		 * Stays null until setCategories runs and is then replaced wholesale; both adapters read
		 * this field directly rather than holding their own copy.
		 */
		private List<JobStatusHistoryCategory> categories;
		/**
		 * Several views are registered twice, once in a content holder and once in a visibility
		 * holder; all are set in onCreateView and destroyed in onDestroyView.
		 */
		private final ViewHolder<View> rootHolder = new ViewHolder<>();
		private final ViewHolder<View> rootVisibilityHolder = new ViewHolder<>();
		private final ViewHolder<ProgressBar> loadingHolder = new ViewHolder<>();
		private final ViewHolder<EnTabberLayout> categoriesHolder = new ViewHolder<>();
		private final ViewHolder<EnTabberLayout> categoriesVisibilityHolder = new ViewHolder<>();
		private final ViewHolder<EnRecyclerView> pagerHolder = new ViewHolder<>();
		private final ViewHolder<EnRecyclerView> pagerVisibilityHolder = new ViewHolder<>();
		private final ViewHolder<View> shadowVisibilityHolder = new ViewHolder<>();
		private final JobStatusHistoryListAdapter pagerAdapter = new JobStatusHistoryListAdapter();
		/**
		 * Index of the selected category, shared by the tab highlighting and the pager position;
		 * starts at the first category.
		 */
		private int activeIndex = 0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.page_job_status_history, container, false);
			rootHolder.setView(view);
			rootVisibilityHolder.setView(view);
			loadingHolder.setView(view.findViewById(R.id.job_status_loading));

			final EnTabberLayout categories = view.findViewById(R.id.job_status_categories);
			categoriesHolder.setView(categories);
			categoriesVisibilityHolder.setView(categories);

			final EnRecyclerView historyPager = view.findViewById (R.id.job_status_history_pager);
			// Paging the pager reports the new item back to setActiveCategoryIndex, so swiping and
			// tapping a tab end up in the same redraw path.
			historyPager.addOnItemChangeListener(this::setActiveCategoryIndex);
			historyPager.setAdapter(pagerAdapter);
			pagerHolder.setView(historyPager);
			pagerVisibilityHolder.setView(historyPager);
			shadowVisibilityHolder.setView(view.findViewById(R.id.job_status_shadow));
			return view;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			rootHolder.destroy();
			rootVisibilityHolder.destroy();
			loadingHolder.destroy();
			categoriesHolder.destroy();
			categoriesVisibilityHolder.destroy();
			pagerHolder.destroy();
			pagerVisibilityHolder.destroy();
			shadowVisibilityHolder.destroy();
		}

		int getActiveCategoryIndex() {
			return activeIndex;
		}

		/**
		 * Stores the index first because drawCategories and drawHistory both read activeIndex to
		 * decide the highlighted tab and the pager page.
		 */
		void setActiveCategoryIndex(final int index) {
			activeIndex = index;
			drawCategories();
			drawHistory();
		}

		private void setLoading(final boolean loading) {
			final int loadingVisibility = loading ? View.VISIBLE : View.GONE;
			final int contentVisibility = loading ? View.GONE : View.VISIBLE;
			// Hides or shows the tab layout's parent rather than the tab layout itself, so its
			// whole container disappears while loading.
			categoriesVisibilityHolder.withView(view -> ((ViewGroup)view.getParent()).setVisibility(contentVisibility));
			pagerVisibilityHolder.withView(view -> view.setVisibility(contentVisibility));
			shadowVisibilityHolder.withView(view -> view.setVisibility(contentVisibility));
			rootVisibilityHolder.withView(view -> {
				// The root background is gray5 while loading and white once content is visible.
				final int colorRes = loading ? R.color.enGray5 : R.color.enWhite;
				view.setBackgroundColor(view.getResources().getColor(colorRes));
			});
			loadingHolder.withView(view -> view.setVisibility(loadingVisibility));
		}

		/**
		 * Parsing runs inside the root holder because each category needs Resources to resolve its
		 * colors; an array of three objects yields three categories, then tabs and pages are
		 * redrawn.
		 */
		private void setCategories(final JSONArray categories) {
			rootHolder.withView(view -> {
				this.categories = new ArrayList<>();
				final Resources resources = view.getResources();
				for (int i = 0; i < categories.length(); i++)
					this.categories.add(new JobStatusHistoryCategory(categories.optJSONObject(i), resources));
				drawCategories();
				drawHistory();
			});
		}

		/**
		 * Every call removes all tab views and inflates one fresh view per category, so the
		 * highlight always matches the current activeIndex.
		 */
		private void drawCategories() {
			categoriesHolder.withView(view -> {
				view.removeAllViews();
				final LayoutInflater inflater = LayoutInflater.from(view.getContext());
				final Resources resources = view.getResources();
				final int inactiveColor = resources.getColor(R.color.enGray3);
				final int activeColor = resources.getColor(R.color.enBlack);
				// The stripe height is the skipSmall dimension, and the drawable's padding
				// reserves that same height under the tab text.
				final BottomBackgroundBorderDrawable activeBackground =
					new BottomBackgroundBorderDrawable(view.getResources().getDimensionPixelOffset(R.dimen.skipSmall));
				// The black paint is recolored through SRC_ATOP to the same gray used for inactive
				// tab text.
				activeBackground.setColorFilter(new PorterDuffColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP));

				for (int i = 0; i < categories.size(); i++) {
					final View categoryView =
						inflater.inflate(R.layout.page_job_status_history_category, view, false);
					final EnTextView nameView = categoryView.findViewById(R.id.job_status_history_category_name);
					nameView.setText(categories.get(i).name);
					// With activeIndex 1 and three categories, the second tab gets the underline
					// and black text while the first and third get no background and gray3 text.
					if (getActiveCategoryIndex() == i) {
						categoryView.setBackground(activeBackground);
						nameView.setTextColor(activeColor);
					} else {
						categoryView.setBackground(null);
						nameView.setTextColor(inactiveColor);
					}
					// Copies the loop counter into a final local so each click listener captures
					// its own index.
					final int index = i;
					categoryView.setOnClickListener(v -> setActiveCategoryIndex(index));
					view.addView(categoryView);
				}
				pagerAdapter.notifyDataSetChanged();
			});
		}

		private void drawHistory() {
			// Refreshes the pages before moving, then smooth-scrolls the pager to the active
			// category.
			pagerAdapter.notifyDataSetChanged();
			pagerHolder.withView(view -> view.setCurrentItem(activeIndex, true));
		}

		/** JobStatusHistoryListAdapter **/
		private class JobStatusHistoryListAdapter extends EnBaseRecyclerViewAdapter<Object, JobStatusHistoryListAdapter.ListHolder> {
			@Override
			public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				return new ListHolder(inflater.inflate(R.layout.page_job_status_history_list, parent, false));
			}

			@Override
			public void onBindViewHolder(ListHolder holder, int position) {
				// Page position equals category index, so page i always shows categories.get(i).
				JobStatusHistoryCategory categoryData = categories.get(position);
				Resources resources = getResources();
				// The inner entry adapter is reloaded on every bind because page holders are
				// recycled between categories.
				holder.historyHolder.withView(view -> holder.entryAdapter.setData(categoryData));
				// An empty category shows its empty_message on white; otherwise the message is
				// hidden and the page gets the gray5 background behind its entries.
				if (categoryData.entries.isEmpty()) {
					holder.emptyHolder.withView(view -> {
						view.setVisibility(View.VISIBLE);
						view.setText(categoryData.empty_message);
						});
					holder.backgroundHolder.withView(view -> {
						view.setBackgroundColor(resources.getColor(R.color.enWhite));
					});
				} else {
					holder.emptyHolder.withView(view -> {
						view.setVisibility(View.GONE);
					});
					holder.backgroundHolder.withView(view -> {
						view.setBackgroundColor(resources.getColor(R.color.enGray5));
					});
				}
			}

			@Override
			public int getItemCount() {
				// Reports no pages until categories have been set.
				return categories != null ? categories.size() : 0;
			}

			@Override
			public void setData(Object data) {
			}

			/** Holder for a JobStatusHistoryPageFragment category in a ListAdapter. **/
			class ListHolder extends RecyclerView.ViewHolder {
				final RecyclerView historyView;
				final EnTextView emptyMessageView;
				final View backgroundView;
				private final ViewHolder<RecyclerView> historyHolder = new ViewHolder<>();
				private final ViewHolder<TextView> emptyHolder = new ViewHolder<>();
				private final ViewHolder<View> backgroundHolder = new ViewHolder<>();
				private final JobStatusHistoryEntryAdapter entryAdapter = new JobStatusHistoryEntryAdapter();

				/**
				 * Constructor.
				 *
				 * @param itemView view to hold
				 */
				ListHolder(View itemView) {
					super(itemView);

					historyView = (RecyclerView) itemView.findViewById(R.id.job_status_history);
					emptyMessageView = itemView.findViewById(R.id.job_status_empty_message);
					backgroundView = itemView.findViewById(R.id.job_status_background);
					// Each page gets its own vertical LinearLayoutManager and its own entry
					// adapter.
					historyView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
					historyView.setAdapter(entryAdapter);

					historyHolder.setView(historyView);
					emptyHolder.setView(emptyMessageView);
					backgroundHolder.setView(backgroundView);
				}
			}
		}

		/** JobStatusHistoryEntryAdapter **/
		private class JobStatusHistoryEntryAdapter extends EnBaseRecyclerViewAdapter<JobStatusHistoryCategory, JobStatusHistoryEntryAdapter.EntryHolder> {
			/**
			 * Null until the first setData call, which getItemCount treats as zero entries.
			 */
			private List<JobStatusHistoryEntry> data = null;

			@Override
			public void setData(JobStatusHistoryCategory categoryData) {
				// Copies the entries into a new list; a null category leaves the list empty, and
				// the whole list is redrawn.
				data = new ArrayList<>();
				if(categoryData != null)
					data.addAll(categoryData.entries);
				notifyDataSetChanged();
			}

			@Override
			public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				return new EntryHolder(inflater.inflate(R.layout.page_job_status_history_entry, parent, false));
			}

			@Override
			public void onBindViewHolder(EntryHolder holder, int position) {
				JobStatusHistoryEntry entryData = data.get(position);
				// An entry with a picture shows the thumbnail and hides the initials, otherwise
				// the reverse; both views are set on every bind because holders are recycled.
				if (entryData.picture != null) {
					holder.initials.setVisibility(View.GONE);
					holder.picture.setVisibility(View.VISIBLE);
					holder.picture.setPicture(entryData.picture, EnThumbnail.ThumbnailScale.contain);
				} else {
					holder.picture.setVisibility(View.GONE);
					holder.initials.setVisibility(View.VISIBLE);
					holder.initials.setText(entryData.initials);
				}
				holder.text.setText(entryData.text);
				holder.time.setText(entryData.dateText);
				// Tints the holder's stripe drawable with the entry's status color and uses it as
				// the row background, giving a colored stripe on the row's right edge.
				holder.statusColor.setColorFilter(new PorterDuffColorFilter(entryData.color, PorterDuff.Mode.SRC_ATOP));
				holder.itemView.setBackground(holder.statusColor);
			}

			@Override
			public int getItemCount() {
				return data != null ? data.size() : 0;
			}

			/** Holder for a JobStatusHistoryPageFragment entry in an EntryAdapter. **/
			class EntryHolder extends RecyclerView.ViewHolder {
				final EnTextView initials;
				final EnTextView text;
				final EnTextView time;
				final EnThumbnail picture;
				final RightBackgroundBorderDrawable statusColor;

				/**
				 * Constructor.
				 *
				 * @param itemView view to hold
				 */
				EntryHolder(View itemView) {
					super(itemView);
					initials = itemView.findViewById(R.id.job_status_history_entry_initials);
					text = itemView.findViewById(R.id.job_status_history_entry_text);
					time = itemView.findViewById(R.id.job_status_history_entry_time);
					picture = itemView.findViewById(R.id.job_status_history_entry_thumbnail);

					Resources resources = itemView.getResources();
					final int statusColorWidth = resources.getDimensionPixelOffset(R.dimen.skipMedium);
					// The stripe width comes from the skipMedium dimension and is reused as the
					// text's right padding so the text stops short of the stripe.
					statusColor = new RightBackgroundBorderDrawable(statusColorWidth);

					text.setPadding(0, 0, statusColorWidth, 0);

					final int textColor = getResources().getColor(R.color.enGray2);
					time.setTextColor(textColor);
					// The time text and the initials badge background share the gray2 color.
					initials.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
	}

	/** JobStatusHistoryEntry **/
	private static class JobStatusHistoryEntry {
		final Picture picture;
		final Spannable text;
		final String initials;
		final String dateText;
		final int color;

		JobStatusHistoryEntry(JSONObject jsonData, Resources resources) {
			JSONObject pictureJson = jsonData.optJSONObject("picture");
			// Null when the JSON has no "picture" object, which makes the row show initials
			// instead.
			picture = pictureJson != null ? Picture.fromJSON(pictureJson) : null;
			// "sentence" is an array of word objects, each with "text" and "color"; without it the
			// entry text is empty.
			JSONArray sentenceData = jsonData.optJSONArray("sentence");
			if (sentenceData != null) {
				text = setSentence(sentenceData, resources);
			} else {
				text = new SpannableString("");
			}
			initials = JsEnv.nonNullString(jsonData, "initials");
			dateText = JsEnv.nonNullString(jsonData, "date_text");
			// status_color must exactly match a ColorID constant name, otherwise Enum.valueOf
			// throws IllegalArgumentException.
			color = ColorID.valueOf(JsEnv.nonNullString(jsonData, "status_color")).getColor(resources);
		}

		/**
		 * Appends each word and colors only its own range: words "Job " in black and "done" in
		 * gray2 produce "Job done" with spans over 0 to 4 and 4 to 8, currentIndex tracking the
		 * builder length so far.
		 */
		private Spannable setSentence(final JSONArray sentence, Resources resources) {
			int currentIndex = 0;
			final SpannableStringBuilder builder = new SpannableStringBuilder();
			for (int i = 0; i < sentence.length(); i++) {
				final JSONObject wordObject = sentence.optJSONObject(i);
				final String text = JsEnv.nonNullString(wordObject, "text");
				final int color = ColorID.valueOf(JsEnv.nonNullString(wordObject, "color")).getColor(resources);
				final int length = text.length();
				builder.append(text);
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at a span's edges from taking
				// that word's color.
				builder.setSpan(new ForegroundColorSpan(color), currentIndex, currentIndex + length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				currentIndex += length;
			}
			return builder;
		}
	}

	/** JobStatusHistoryCategory **/
	private static class JobStatusHistoryCategory {
		final String name;
		final List<JobStatusHistoryEntry> entries;
		final int color;
		final String empty_message;

		JobStatusHistoryCategory(JSONObject jsonData, Resources resources) {
			// The tab label comes from "header"; "items" holds the entry objects and
			// "empty_message" the text shown when there are none.
			name = JsEnv.nonNullString(jsonData, "header");
			color = ColorID.valueOf(JsEnv.nonNullString(jsonData, "color")).getColor(resources);
			JSONArray entriesData = jsonData.optJSONArray("items");
			entries = new ArrayList<>();
			empty_message = JsEnv.nonNullString(jsonData, "empty_message");
			for (int i = 0; i < entriesData.length(); i++) {
				JSONObject entryData = entriesData.optJSONObject(i);
				entries.add(new JobStatusHistoryEntry(entryData, resources));
			}
		}
	}

	/**
	 * Constant names are the color strings used in the JSON; job_status and rebuild resolve to the
	 * same color resource, as do all and gray2.
	 */
	private enum ColorID {
		all {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enGray2);
			}
		},

		job_status {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enSectionClaimRebuild);
			}
		},

		mitigation {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enSectionClaimMitigation);
			}
		},

		contents {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enSectionClaimContents);
			}
		},

		rebuild {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enSectionClaimRebuild);
			}
		},

		moisture {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enSectionClaimDrying);
			}
		},

		black {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enBlack);
			}
		},

		gray2 {
			@Override
			int getColor(Resources resources) {
				return resources.getColor(R.color.enGray2);
			}
		},

		;

		/**
		 * Each constant looks up its color resource at call time through the Resources it is
		 * given.
		 */
		abstract int getColor(Resources resources);
	}

	/**
	 * Custom Drawable to draw a right-sided colored border
	 */
	public static class RightBackgroundBorderDrawable extends Drawable {
		private final Paint paint;
		private final int borderWidthPx;

		/**
		 * Constructor
		 *
		 * @param borderWidthPx The width of the border to draw
		 */
		RightBackgroundBorderDrawable(final int borderWidthPx) {
			this.borderWidthPx = borderWidthPx;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			paint.setColor(Color.BLACK);
		}

		@Override
		public void draw(Canvas canvas) {
			// Draws in coordinates starting at zero: with a width of 300 and a 12 px border the
			// rectangle spans x 288 to 300 over the full height.
			Rect bounds = getBounds();
			int width = bounds.width();
			canvas.drawRect(width - borderWidthPx, 0, width, bounds.height(), paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because only the stripe is painted and the rest of the
			// bounds stays transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}

	/**
	 * Custom Drawable to draw a bottom-sided colored border with matching bottom padding
	 */
	public static class BottomBackgroundBorderDrawable extends Drawable {
		private final Paint paint;
		private final int borderHeightPx;

		/**
		 * Constructor
		 *
		 * @param height The height of the border to draw
		 */
		BottomBackgroundBorderDrawable(final int height) {
			borderHeightPx = height;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			paint.setColor(Color.BLACK);
		}

		@Override
		public void draw(Canvas canvas) {
			final Rect bounds = getBounds();
			final int height = bounds.height();
			// With a height of 100 and a 6 px border the rectangle spans y 94 to 100 across the
			// full width.
			canvas.drawRect(0, height - borderHeightPx, bounds.width(), height, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@SuppressWarnings("deprecation")
		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public boolean getPadding(Rect padding) {
			// Reports bottom padding equal to the stripe height so a view using this as its
			// background keeps its content above the stripe; returning true marks the padding as
			// non-zero.
			padding.set(0, 0, 0, borderHeightPx);
			return true;
		}
	}
}
