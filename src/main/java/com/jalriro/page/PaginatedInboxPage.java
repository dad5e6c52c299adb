/*
 * Drives a searchable, sectioned list screen whose content and labels are pushed in from script
 * code and whose user actions go back as named events through trigger. The nested fragment
 * inflates the layout and hands each view to a ViewHolder or HandleHolder. The page's setters hop
 * to the UI thread with EventLoop.runOnUiThread and reach those views only through withView or
 * withHandle. Paging works in two directions: the list reports "near-bottom", and setContent's
 * "loading" flag adds or removes a progress-bar footer, while setRefreshing shows the
 * pull-to-refresh spinner only when that footer is absent. The remaining methods read and reset
 * the activity's document import queue.
 */
package com.jalriro.page;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.adapter.EntityAdapter;
import com.jalriro.adapter.PaginatedInboxSectionAdapter;
import com.jalriro.adapter.SectionAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.PendoKt;
import com.jalriro.util.document_import.DocumentImportInternalFile;
import com.jalriro.util.viewholder.HandleHolder;
import com.jalriro.util.viewholder.StickyListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class PaginatedInboxPage extends com.jalriro.page.internal.BasePage {
    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Rows from the end that count as near the bottom; used both by the scroll listener, which
     * fires "near-bottom", and by setContent, which scrolls to a newly added footer. With a count
     * of 20 and no header or footer views, a last visible position of 17 or more qualifies (17 >=
     * 20 - 3).
     */
    private static final int NEAR_BOTTOM_TRIGGER = 3;

    /**
     * Views that setRefreshing needs: the swipe layout to toggle, and the list whose footer count
     * decides whether the spinner may show.
     */
    static class SetRefreshingViews {
        final SwipeRefreshLayout swipeRefreshLayout;
        final StickyListHeadersListView listView;

        public SetRefreshingViews(final SwipeRefreshLayout swipeRefreshLayout, final StickyListHeadersListView listView) {
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.listView = listView;
        }
    }
    /**
     * Views that setContent needs; progressBar is the single footer instance, so adding and
     * removing the footer always act on the same view.
     */
    static class SetContentViews {
        final SwipeRefreshLayout swipeRefreshLayout;
        final StickyListHeadersListView listView;
        final ProgressBar progressBar;
        public SetContentViews(
                final SwipeRefreshLayout swipeRefreshLayout,
                final StickyListHeadersListView listView,
                final ProgressBar progressBar
        ) {
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.listView = listView;
            this.progressBar = progressBar;
        }
    }

    /**
     * Created in the page constructor with parent set right after. Every listener here
     * dereferences parent, but only the item click and long-click listeners check it for null.
     */
    public static class PaginatedInboxFragment extends com.jalriro.page.internal.BaseFragment {
        PaginatedInboxPage parent = null;

        /**
         * Sends each edit of the search box as a "query" event carrying the full current text. It
         * is detached around programmatic text changes in setSearchText so that those changes do
         * not echo back as queries.
         */
        TextWatcher searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                parent.trigger(EventLoop.ThunkMode.INCLUSIVE, "query", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        ViewHolder<EditText> setSearchTextViewHolder = new ViewHolder<>();
        ViewHolder<EditText> setSearchPlaceholderViewHolder = new ViewHolder<>();
        /**
         * These feature-ID holders give setFeatureIDs its own holders on the same views as the
         * search input, the add button and the sub-header button.
         */
        ViewHolder<EditText> setSearchFeatureIDViewHolder = new ViewHolder<>(0);
        ViewHolder<EnButton2> addButton = new ViewHolder<>();
        ViewHolder<EnButton2> addButtonFeatureID = new ViewHolder<>(0);
        ViewHolder<EnCard> header = new ViewHolder<>();
        ViewHolder<EnTextView> subHeaderLabel = new ViewHolder<>();
        ViewHolder<EnTextView> subHeaderButton = new ViewHolder<>();
        ViewHolder<EnTextView> subHeaderButtonFeatureID = new ViewHolder<>(0);
        StickyListViewHolder<
                SectionAdapter<EntityAdapter>,
                JSONArray
                > list = new StickyListViewHolder<>();
        /**
         * Each handle bundles several views, so setContent and setRefreshing can act on them
         * together inside one withHandle callback.
         */
        HandleHolder<SetContentViews> setContentHandleHolder = new HandleHolder<>();
        HandleHolder<SetRefreshingViews> setRefreshingHandleHolder = new HandleHolder<>();


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View inbox = inflater.inflate(R.layout.page_paginated_inbox, container, false);

            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inbox.findViewById(R.id.page_paginated_inbox_swipe_refresh);

            //
            // Stylize
            //
            {
                swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.enOrange));
            }

            //
            // Handle pull to refresh
            //
            {
                // Pull-to-refresh only sends "refresh"; the spinner stays up until
                // setRefreshing(false) is called.
                swipeRefreshLayout.setOnRefreshListener(() -> {
                    parent.trigger(EventLoop.ThunkMode.INCLUSIVE, "refresh");
                });
            }

            //
            // Footer
            //
            final ProgressBar progressBar = new ProgressBar(getContext(),
                    null, android.R.attr.progressBarStyle);
            {

                // Built in code and not attached yet; setContent adds it as the list footer while
                // "loading" is true.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.enOrange), PorterDuff.Mode.SRC_IN);
            }

            //
            // List
            //
            final StickyListHeadersListView listView = (StickyListHeadersListView) inbox.findViewById(R.id.page_paginated_inbox_list);
            {
                // Both handles wrap the same swipe layout and list; only the content handle also
                // carries the footer progress bar.
                setContentHandleHolder.setHandle(new SetContentViews(swipeRefreshLayout, listView, progressBar));
                setRefreshingHandleHolder.setHandle(new SetRefreshingViews(swipeRefreshLayout, listView));
                // The adapter receives the page and four key strings. Its factory supplies
                // CardEntityAdapter instances and declares two view types, and setContent later
                // feeds it the "sections" array through list.setData.
                list.setList(
                        listView,
                        new PaginatedInboxSectionAdapter<>(
                                "header",
                                "label",
                                "items",
                                "itemFeatureID",
                                parent,
                                new SectionAdapter.AdapterFactory<EntityAdapter>() {
                                    @Override
                                    public EntityAdapter createAdapter() {
                                        return new EntityAdapter.CardEntityAdapter();
                                    }
                                    @Override
                                    public int getViewTypeCount() {
                                        return 2;
                                    }
                                }
                        )
                );

                final AdapterView.OnItemClickListener onItemClickListener =
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int mIndex, long id) {
                                // The sticky-headers list may pass a WrapperView around the row.
                                // Unwrapping it reaches the row view whose JSON tag names the
                                // event to fire and is sent as that event's payload.
                                if (view instanceof WrapperView) {
                                    view = ((WrapperView) view).getItem();
                                }
                                final JSONObject tag = (JSONObject)view.getTag();
                                if (tag != null && parent != null) {
                                    parent.trigger(EventLoop.ThunkMode.INCLUSIVE, JsEnv.nonNullString(tag, "event"), tag);
                                }
                            }
                        };

                listView.setOnItemClickListener(onItemClickListener);
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int mIndex, long id) {
                        if (view instanceof WrapperView) {
                            view = ((WrapperView) view).getItem();
                        }
                        // A long press fires the tag's event with ":longpress" appended, so an
                        // "open" event becomes "open:longpress". The method returns true,
                        // consuming the gesture, only when an event was sent; untagged rows return
                        // false.
                        if (parent != null) {
                            final JSONObject tag = (JSONObject)view.getTag();
                            if (tag == null) {
                                return false;
                            }

                            parent.trigger(
                                    EventLoop.ThunkMode.INCLUSIVE,
                                    JsEnv.nonNullString(tag, "event") + ":longpress",
                                    tag
                            );

                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        // Counts rows without header and footer views. Example: last position 18
                        // with one footer gives 17, and with a count of 20 the check 17 >= 17
                        // fires. The check runs only when scrolling settles at SCROLL_STATE_IDLE,
                        // so a scroll that ends near the bottom sends one event, not one per
                        // frame.
                        final int lastVisibleRow = listView.getLastVisiblePosition()
                                - listView.getHeaderViewsCount()
                                - listView.getFooterViewsCount();
                        if (i == SCROLL_STATE_IDLE && lastVisibleRow >= listView.getCount() - NEAR_BOTTOM_TRIGGER) {
                            parent.trigger("near-bottom");
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                    }
                });

            }

            //
            // Search input
            //
            {
                final EditText searchTextView = (EditText) inbox.findViewById(R.id.page_paginated_inbox_input);
                setSearchTextViewHolder.setView(searchTextView);
                setSearchPlaceholderViewHolder.setView(searchTextView);
                setSearchFeatureIDViewHolder.setView(searchTextView);
            }

            //
            // Button linking to add page
            //
            addButton.setView((EnButton2) inbox.findViewById(R.id.page_paginated_inbox_button))
                    .setOnClickListener(v -> parent.trigger(EventLoop.ThunkMode.INCLUSIVE, "button"));
            // Shares the button view with addButton, whose withView callback from the page
            // constructor shows or hides it according to buttonText.
            addButtonFeatureID.setView(addButton.getView());

            //
            // Summary
            //
            {
                final EnCard summary = (EnCard) inbox.findViewById(R.id.page_paginated_inbox_header);
                header.setView(summary);
            }

            //
            // Subheader
            //
            {
                subHeaderLabel.setView((EnTextView) inbox.findViewById(R.id.page_paginated_inbox_sub_header_label));
                subHeaderButton.setView((EnTextView) inbox.findViewById(R.id.page_paginated_inbox_sub_header_button));
                subHeaderButtonFeatureID.setView(subHeaderButton.getView());
            }

            return inbox;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Removing before adding leaves exactly one watcher attached however many times the
            // fragment resumes.
            setSearchTextViewHolder.getView().removeTextChangedListener(searchTextWatcher);
            setSearchTextViewHolder.getView().addTextChangedListener(searchTextWatcher);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Each of the fragment's twelve holders is destroyed together with the view, including
            // the feature-ID holders that share views with others.
            list.destroy();
            setSearchTextViewHolder.destroy();
            setSearchPlaceholderViewHolder.destroy();
            addButton.destroy();
            header.destroy();
            subHeaderLabel.destroy();
            subHeaderButton.destroy();
            setContentHandleHolder.destroy();
            setRefreshingHandleHolder.destroy();
            setSearchFeatureIDViewHolder.destroy();
            addButtonFeatureID.destroy();
            subHeaderButtonFeatureID.destroy();
        }
    }

    PaginatedInboxFragment fragment;

  public PaginatedInboxPage() {
      super();
      fragment = new PaginatedInboxFragment();
      fragment.parent = this;
      // Registered once for the page's lifetime, this callback reads buttonText and buttonColor.
      // The button stays GONE until setButtonLabel supplies a non-null label, and both button
      // setters call addButton.update() after changing those fields.
      fragment.addButton.withView((v) -> {
          if (buttonText != null) {
              v.setText(buttonText);
              v.setColor(buttonColor);
              v.setVisibility(View.VISIBLE);
          } else {
              v.setVisibility(View.GONE);
          }
      });
  }

    public void setSearchText(final String searchText) {
        EventLoop.runOnUiThread(() -> {
            fragment.setSearchTextViewHolder.withView(v -> {
                // The watcher is detached around setText, so text set from script does not trigger
                // a "query" event.
                v.removeTextChangedListener(fragment.searchTextWatcher);
                v.setText(searchText);
                v.addTextChangedListener(fragment.searchTextWatcher);
            });
        });
    }

    public void setSearchPlaceholder(final String searchPlaceholder) {
        EventLoop.runOnUiThread(() -> {
            fragment.setSearchPlaceholderViewHolder.withView(v -> {
                v.setHint(searchPlaceholder);
            });
        });
    }

    String buttonText = null;
    /**
     * State read by the add-button callback; the setters below change it only on the UI thread.
     * Defaults are no label, which keeps the button hidden, and the primary color.
     */
    EnButton2.Button2Color buttonColor = AddButtonColor.primary.getButtonColor();

    public void setButtonLabel(final String label) {
        EventLoop.runOnUiThread(() -> {
            this.buttonText = label;
            fragment.addButton.update();
        });
    }
    public void setButtonColor(String name) {
        // Resolved on the calling thread before posting. A name that matches no AddButtonColor
        // constant throws IllegalArgumentException to the caller, null throws
        // NullPointerException, and in both cases the color is left unchanged.
        final EnButton2.Button2Color color = AddButtonColor.valueOf(name).getButtonColor();
        EventLoop.runOnUiThread(() -> {
            this.buttonColor = color;
            fragment.addButton.update();
        });
    }

    /**
     * Turning refresh off always stops the swipe spinner. Turning it on is ignored while the
     * footer progress bar is attached.
     */
    public void setRefreshing(final boolean refreshing) {
        EventLoop.runOnUiThread(() -> {
            fragment.setRefreshingHandleHolder.withHandle(views -> {
                if (!refreshing) {
                    views.swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Don't show refresh spinner if going by footer
                    if (views.listView.getFooterViewsCount() == 0) {
                        views.swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        });
    }
    public void setContent(final JSONObject json) {
        EventLoop.runOnUiThread(() -> {
            fragment.setContentHandleHolder.withHandle(views -> {
                // optBoolean treats a missing "loading" key as false, so content without the flag
                // removes the footer.
                if (! json.optBoolean("loading")) {
                    // If not loading, remove scroll
                    views.listView.removeFooterView(views.progressBar);
                } else {
                    // If loading and we're not refreshing, add scroll
                    if (views.listView.getFooterViewsCount() == 0 && ! views.swipeRefreshLayout.isRefreshing()) {
                        views.listView.addFooterView(views.progressBar);
                        // Measured after adding the footer, so the footer count is at least 1
                        // here. If the user was already within NEAR_BOTTOM_TRIGGER rows of the
                        // end, the list scrolls to its last position to bring the new spinner into
                        // view.
                        final int lastVisibleRow = views.listView.getLastVisiblePosition()
                                - views.listView.getHeaderViewsCount()
                                - views.listView.getFooterViewsCount();
                        if (lastVisibleRow >= views.listView.getCount() - NEAR_BOTTOM_TRIGGER) {
                            // we're near the bottom, scroll to
                            views.listView.smoothScrollToPosition(views.listView.getCount() - 1);
                        }
                    }
                }
            });

            // optJSONArray yields null when "sections" is absent or not an array; an empty array
            // replaces it so setData always receives an array.
            JSONArray jsonSections = json.optJSONArray("sections");
            if (jsonSections == null) {
                jsonSections = new JSONArray();
            }

            fragment.list.setData(jsonSections);

        });
    }
    public void setHeader(final JSONObject header) {
        EventLoop.runOnUiThread(() -> {
            // The label comes from "label". The button appears only when "header_button" is
            // present and not JSON null, and its click fires that object's "event"; otherwise the
            // button is hidden and its click listener removed.
            fragment.subHeaderLabel.withView(v -> {
                v.setText(JsEnv.nonNullString(header, "label"));
            });
            fragment.subHeaderButton.withView(v -> {
               if (!header.isNull("header_button")) {
                   JSONObject button = header.optJSONObject("header_button");
                   v.setVisibility(View.VISIBLE);
                   v.setText(JsEnv.nonNullString(button, "label"));
                   v.setOnClickListener(unused -> fragment.parent.trigger(JsEnv.nonNullString(button, "event")));
               } else {
                   v.setVisibility(View.GONE);
                   v.setOnClickListener(null);
               }
            });
        });
    }

    public void setFeatureIDs(JSONObject ids) {
        // The IDs are read on the calling thread and then attached on the UI thread to the search
        // input, the add button and the sub-header button through their feature-ID holders.
        final String searchFeatureID = JsEnv.nullString(ids, "search");
        final String addClaimID = JsEnv.nullString(ids, "addClaim");
        final String viewID = JsEnv.nullString(ids, "view");
        EventLoop.runOnUiThread(() -> {
            fragment.setSearchFeatureIDViewHolder.withView(v -> {
                PendoKt.addFeatureId(v, searchFeatureID);
            });
            fragment.addButtonFeatureID.withView(v -> {
                PendoKt.addFeatureId(v, addClaimID);
            });
            fragment.subHeaderButtonFeatureID.withView(v -> {
                PendoKt.addFeatureId(v, viewID);
            });
        });
    }

    public void setHeaderCell(final JSONObject header) {
        EventLoop.runOnUiThread(() -> {
            // Makes the summary card visible and fills its date, title, subtitle and address
            // fields from the same-named keys of header.
            fragment.header.withView(v -> {
                v.setVisibility(View.VISIBLE);
                ViewHolder.setTextHelper((TextView) v.findViewById(R.id.page_paginated_inbox_header_date), JsEnv.nonNullString(header, "date"));
                ViewHolder.setTextHelper((TextView) v.findViewById(R.id.page_paginated_inbox_header_title), JsEnv.nonNullString(header, "title"));
                ViewHolder.setTextHelper((TextView) v.findViewById(R.id.page_paginated_inbox_header_subtitle), JsEnv.nonNullString(header, "subtitle"));
                ViewHolder.setTextHelper((TextView) v.findViewById(R.id.page_paginated_inbox_header_address), JsEnv.nonNullString(header, "address"));
            });
        });
    }

    public void launchMap(String spec_address) {
        IntentLauncher.launchMap(fragment.getActivity(), spec_address);
    }

    public void launchPhone(String spec_phone) {
        IntentLauncher.launchPhone(fragment.getActivity(), spec_phone);
    }

    public void launchEmail(String spec_email) {
        IntentLauncher.launchEmail(fragment.getActivity(), spec_email);
    }
    public long importByteSize() {
      // Sums the size fields of the files in the activity's document import queue; returns 0 when
      // there is no activity or the queue is empty.
      Jalriro e = EventLoop.getActivity();
      if (e == null) {
          return 0;
      }
      long out = 0;
      for (DocumentImportInternalFile f : e.document_import_queue) {
          out += f.size;
      }

      return out;
    }

    private static final String TAG = "PaginatedInboxPage";

    public JSONObject getLocalImportPaths() {
      Jalriro e = EventLoop.getActivity();
      // Starts as an empty object, which is returned when there is no activity or when toJSON
      // throws; in the second case the error is logged.
      JSONObject out = new JSONObject();
      if (e != null) {
          try {
              out = e.document_import_queue.toJSON();
          } catch (JSONException err) {
              Log.e(TAG, "...", err);
          }
      }
      return out;
    }

    public void importCancelled() {
        // Both import callbacks return without effect when no activity is available; cancelling
        // calls deleteAll on the queue, while success calls clear.
        Jalriro e = EventLoop.getActivity();
        if (e == null) {
            return;
        }
        e.document_import_queue.deleteAll();
    }

    public void importSuccess() {
        Jalriro e = EventLoop.getActivity();
        if (e == null) {
            return;
        }
        e.document_import_queue.clear();
    }

    /**
     * The constant names are the strings that setButtonColor accepts, and each one maps to an
     * EnButton2 color.
     */
    enum AddButtonColor {
        button_disable_gray {
            @Override
            public EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.disableGray;
            }
        },
        primary {
            @Override
            public EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.primary;
            }
        };
        public abstract EnButton2.Button2Color getButtonColor();
    }
}
