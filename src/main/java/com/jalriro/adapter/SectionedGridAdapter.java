/*
 * Turns a JSON array of sections into fixed-width grid rows for a sticky-header list. setData
 * walks the sections once and records, for each row, which section it belongs to and where its
 * slice of items begins. getView fills a row's cells from that slice, and getHeaderId returns the
 * row's section index, so all rows of one section share one header. Row views are built once with
 * one cell per column and then reused, so binding only changes a cell's visibility, picture and
 * tag.
 */
package com.jalriro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnAspectLinearLayout;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.util.PendoKt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sections of pictures, each under a sticky header with its "title", laid out as rows of
 * `columns` square thumbnails. A section's "items" hold a "picture" and the "event" a tap sends
 * (with the item; a long press sends event + ":longpress").
 */
public class SectionedGridAdapter extends EnBaseAdapter<JSONArray> implements StickyListHeadersAdapter {
    private final int padding;
    private final ClickTag.ClickTagWrapper onClick;
    private final int columns;

    /** One entry per row: its section index and the index of its first item. */
    private final List<int[]> rows = new ArrayList<>();
    private JSONArray sections = new JSONArray();

    /**
     * columns is expected to be at least 1: setData steps through items by it and getView builds
     * that many cells.
     */
    public SectionedGridAdapter(int padding, ClickTag.ClickTagWrapper onClick, int columns) {
        this.padding = padding;
        this.onClick = onClick;
        this.columns = columns;
    }

    @Override
    public void setData(JSONArray data) {
        // A null array is treated as no sections, so getCount becomes 0.
        sections = data == null ? new JSONArray() : data;
        rows.clear();
        for (int s = 0; s < sections.length(); s++) {
            JSONArray items = items(s);
            // Each row starts `columns` items after the last one. With 7 items and 3 columns, rows
            // start at 0, 3 and 6, and the last row holds one item.
            for (int i = 0; i < items.length(); i += columns) {
                rows.add(new int[]{s, i});
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A missing section object or a missing "items" array both give an empty array, so such a
     * section adds no rows and its header never shows.
     */
    private JSONArray items(int section) {
        JSONObject json = sections.optJSONObject(section);
        JSONArray items = json == null ? null : json.optJSONArray("items");
        return items == null ? new JSONArray() : items;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter has one view type, so a recycled view is always a row built below and the
        // cast holds.
        EnAspectLinearLayout row = (EnAspectLinearLayout) convertView;
        if (row == null) {
            row = new EnAspectLinearLayout(parent.getContext(), 1f / columns);
            row.setPadding(0, padding, padding, 0);
            row.setWeightSum(columns);
            for (int c = 0; c < columns; c++) {
                EnThumbnail cell = new EnThumbnail(parent.getContext());
                cell.setOnClickListener(onClick);
                cell.setOnLongClickListener(onClick);
                // Each cell is given width 0 and weight 1 out of a weight sum of `columns`, so the
                // row's width is split equally among its cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                // Each cell's left margin plus the row's right padding leaves a gap of `padding`
                // between cells and at both sides.
                params.setMargins(padding, 0, 0, 0);
                row.addView(cell, params);
            }
        }
        int[] r = rows.get(position);
        JSONArray items = items(r[0]);
        for (int c = 0; c < columns; c++) {
            EnThumbnail cell = (EnThumbnail) row.getChildAt(c);
            JSONObject item = items.optJSONObject(r[1] + c);
            // Cells past the end of a short last row become INVISIBLE rather than GONE, so they
            // keep their slot and the other cells keep their width. Clearing the tag stops a
            // reused cell from carrying a previous item's click.
            if (item == null) {
                cell.setVisibility(View.INVISIBLE);
                cell.setTag(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            cell.setPicture(Picture.fromJSON(item.optJSONObject("picture")));
            String event = JsEnv.nonNullString(item, "event");
            cell.setTag(new ClickTag(event, event + ":longpress", item));
            PendoKt.addFeatureId(cell, JsEnv.nullString(item, "featureId"));
        }
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_section_header, parent, false);
        }
        // The header is looked up through the row's section index, so every row of a section shows
        // the same title.
        JSONObject section = sections.optJSONObject(rows.get(position)[0]);
        ((EnTextView) convertView.findViewById(R.id.page_entity_search_header)).setText(JsEnv.nonNullString(section, "title"));
        convertView.findViewById(R.id.page_inbox_header_button).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one section share this id, which is what groups them under one sticky header.
        return rows.get(position)[0];
    }
}
