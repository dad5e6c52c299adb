/*
 * Shows a list of boxes where each box gets a sticky header and one row per asset it holds. The
 * page owns a fragment, and its buttons, rows and header buttons all forward clicks to the page as
 * named events. setBoxes hands a JSON array of boxes to the adapter, which flattens it into row
 * positions. scrollToBox uses the adapter's box-to-row table to scroll to a box's first row. Both
 * setBoxes and scrollToBox post their work to the UI thread.
 */
package com.jalriro.page;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.util.viewholder.StickyListViewHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BoxListPage extends BasePage {
    BoxListFragment fragment;
    public BoxListPage() {
        fragment = new BoxListFragment();
        fragment.parent = this;
    }

    @Override public BaseFragment getFragment() { return fragment; }

    static public class BoxListFragment extends BaseFragment {
        BoxListPage parent = null;
        StickyListViewHolder<BoxListAdapter, JSONArray> list = new StickyListViewHolder<>();
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.page_box_list, container, false);

            // Each button only raises a named event on the owning page, so parent must already be
            // set, as the page constructor does, before the view is created.
            v.findViewById(R.id.page_box_list_button_jump).setOnClickListener(k -> parent.trigger("jump-to-box"));
            v.findViewById(R.id.page_box_list_button_filter).setOnClickListener(k -> parent.trigger("filter-by-room"));
            v.findViewById(R.id.page_box_list_create_box).setOnClickListener(k -> parent.trigger("new-box"));

            // One click listener serves both rows and header buttons; getView and getHeaderView
            // put a ClickTag on each clickable view naming the event and its JSON payload.
            list.setProgress(v.findViewById(R.id.page_box_list_loading))
                    .setList((StickyListHeadersListView)v.findViewById(R.id.page_box_list_listview),
                            new BoxListAdapter(new ClickTag.ClickTagWrapper(parent)));
            list.getList().setFastScrollEnabled(true);
            list.getList().setFastScrollAlwaysVisible(true);

            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            list.destroy();
        }
    }

    static public class BoxListAdapter extends EnBaseAdapter<JSONArray> implements StickyListHeadersAdapter {
        /**
         * Asset rows are inflated from a layout; nothing rows are a plain text view standing in
         * for a box with no assets. The ordinals are the view-type ids given to the list.
         */
        enum ViewType {
            asset,
            nothing,
        }
        /**
         * The count equals the number of ViewType constants, so every ordinal returned by
         * getItemViewType falls within 0..count-1.
         */
        static int VIEW_TYPE_COUNT = ViewType.values().length;
        View.OnClickListener onclick;
        public BoxListAdapter(View.OnClickListener onclick) {
            this.onclick = onclick;
        }

        /**
         * Maps a box's offset in the array passed to setData to the row where that box starts.
         */
        ArrayList<Integer> index_by_box_offset = new ArrayList<>();
        /**
         * Keyed by each box's first row, so floorEntry on any row finds the box that row belongs
         * to.
         */
        TreeMap<Integer, Box> boxes_by_index = new TreeMap<>();
        /**
         * Total number of rows over all boxes, as reported by getCount.
         */
        int index_count = 0;

        static class Box {
            JSONObject spec;
            JSONArray assets;
            Box(JSONObject spec_) {
                spec = spec_;
                assets = spec.optJSONArray("assets");
            }
        }

        @Override public void setData(JSONArray data) {
            index_by_box_offset.clear();
            boxes_by_index.clear();
            index_count = 0;
            Box b;

            // each box takes one row per asset, or a single placeholder row when it has none
            for (int i=0; i<data.length(); i++) {
                b = new Box(data.optJSONObject(i));
                boxes_by_index.put(index_count, b);
                index_by_box_offset.add(index_count);
                // Example: boxes with 3, 0 and 2 assets start at rows 0, 3 and 4, and index_count
                // ends at 6, since the empty box still takes one row.
                index_count += Math.max(1, b.assets.length());
            }

            // Called only after both tables and the count are rebuilt, so the list never reads a
            // half-filled state.
            notifyDataSetChanged();
        }

        public Integer getBoxRow(int offset) {
            // An offset outside 0..boxes-1 throws IndexOutOfBoundsException from the list lookup.
            return index_by_box_offset.get(offset);
        }

        @Override public int getCount() { return index_count; }
        @Override public Map.Entry<Integer, Box> getItem(int position) {
            // With the example above, row 5 gives the entry (4, third box), because 4 is the
            // greatest key not above 5.
            return boxes_by_index.floorEntry(position);
        }
        @Override public long getItemId(int position) { return position; }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getValue().assets.length() == 0 ? ViewType.nothing.ordinal() : ViewType.asset.ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == ViewType.nothing.ordinal()) {
                // Nothing rows carry no per-row data and always show the same text, so a recycled
                // one is returned unchanged.
                if (convertView != null) return convertView;
                EnTextView v = new EnTextView(parent.getContext());
                int skipr = parent.getResources().getDimensionPixelSize(R.dimen.skipLarge);
                v.setPadding(skipr, skipr, skipr, skipr);
                v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                v.setText(R.string.no_assets);
                return v;
            } else {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.page_box_list_asset, parent, false);
                    // The listener is attached once, at inflation; what a click means comes from
                    // the tag, which is replaced on every bind below.
                    convertView.setOnClickListener(onclick);
                }

                Map.Entry<Integer, Box> e = getItem(position);

                // The asset index is the row minus the box's first row. For example, row 5 minus
                // key 4 gives asset 1 of the third box.
                JSONObject asset = e.getValue().assets.optJSONObject(position - e.getKey());

                // The tag is reset on each bind so a recycled view reports the asset it shows now,
                // not the one it showed before.
                convertView.setTag(new ClickTag("asset-select", asset));

                ((EnThumbnail) convertView.findViewById(R.id.page_box_list_asset_thumbnail)).setPicture(Picture.fromJSON(asset.optJSONObject("picture")));
                ((EnTextView) convertView.findViewById(R.id.page_box_list_asset_name)).setText(JsEnv.nonNullString(asset, "name"));
                ((EnTextView) convertView.findViewById(R.id.page_box_list_asset_location)).setText(JsEnv.nonNullString(asset, "location"));
                ((EnTextView) convertView.findViewById(R.id.page_box_list_asset_disposition)).setText(JsEnv.nonNullString(asset, "disposition"));

                return convertView;
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.page_box_list_header, parent, false);
                convertView.findViewById(R.id.page_box_list_header_button).setOnClickListener(onclick);
            }

            Map.Entry<Integer, Box> e = getItem(position);

            EnButton2 b = ((EnButton2) convertView.findViewById(R.id.page_box_list_header_button));
            b.setTag(new ClickTag("box-select", e.getValue().spec));
            // isNull is also true when the key is absent, so the header button appears only when
            // the box spec has a non-null action.
            if (!e.getValue().spec.isNull("action")) {
                b.setVisibility(View.VISIBLE);
                b.setText(JsEnv.nonNullString(e.getValue().spec, "action"));
            } else {
                b.setVisibility(View.GONE);
            }
            ((EnTextView) convertView.findViewById(R.id.page_box_list_header_label)).setText(JsEnv.nonNullString(e.getValue().spec, "name"));
            return convertView;
        }

        @Override public long getHeaderId(int position) {
            // Using the box's first row as header id gives all rows of one box the same header,
            // and no two boxes share an id.
            return getItem(position).getKey();
        }
    }

    public void setBoxes(JSONArray boxes) {
        // The boxes reach the list holder on the UI thread, because the adapter's setData changes
        // the tables that the list reads.
        EventLoop.runOnUiThread(() -> fragment.list.setData(boxes));
    }
    public void scrollToBox(long offset) {
        EventLoop.runOnUiThread(() -> {
            BoxListAdapter adapter = fragment.list.getAdapter();
            // Nothing happens while the fragment has no adapter yet, for example before its view
            // is created.
            if (adapter == null) return;
            final Integer row = adapter.getBoxRow((int)offset);
            if (row == null) return;
            final StickyListHeadersListView list = fragment.list.getList();
            if (list == null) return;
            list.smoothScrollToPositionFromTop(row, 0);
            // scroll once more when the first scroll settles, then stop listening
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override public void onScrollStateChanged(AbsListView absListView, int state) {
                    if (state == SCROLL_STATE_IDLE) {
                        list.smoothScrollToPositionFromTop(row, 0);
                        // Clearing the listener means the second scroll's settle does not start a
                        // third one. It also removes any other scroll listener set on this list.
                        list.setOnScrollListener(null);
                    }
                }

                @Override public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });
        });
    }
}
