/*
 * Drives a sticky-header list where each box is a header and its assets are the rows under it, so
 * an asset can be toggled in or out of a selection relative to the current box. setData flattens
 * the boxes into one row space: boxes_by_row maps each box's first row to the box, and getItem,
 * getItemViewType, getHeaderId and getView all resolve a row through floorEntry on that map. A
 * click on an asset flips its id in the shared selection object and sends "set-headers" to the
 * page. Header buttons send "box-select" with the box spec and the selection, and the page may
 * rewrite their labels through setHeaderButtons.
 */
package com.jalriro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BoxAssignAdapter extends EnBaseAdapter<BoxAssignAdapter.BoxAssignData> implements StickyListHeadersAdapter {
    private static final String TAG = "BoxAssignAdapter";

    /**
     * Two view types, one per ViewType constant, so ListView recycles asset rows and empty-box
     * placeholder rows separately.
     */
    static int VIEW_TYPE_COUNT = ViewType.values().length;
    enum ViewType {
        asset,
        nothing
    }

    /**
     * Raw input for setData: the box being edited, the list of box specs and the selection object,
     * which the adapter keeps and changes in place.
     */
    public static class BoxAssignData {
        JSONArray boxes;
        JSONObject current;
        JSONObject selection;

        public BoxAssignData(JSONObject current, JSONArray boxes, JSONObject selection) {
            this.current = current;
            this.boxes = boxes;
            this.selection = selection;
        }
    }

    /**
     * Wraps one box spec; action is not final because setHeaderButtons replaces it after
     * construction.
     */
    class Box {
        final JSONObject spec;
        final String id;
        final String name;
        String action;
        final JSONArray assets;

        Box(JSONObject spec_) {
            this.spec = spec_;
            this.name = JsEnv.nonNullString(this.spec, "name");
            this.action = JsEnv.nonNullString(this.spec, "action");
            this.id = JsEnv.nonNullString(this.spec, "id");
            this.assets = this.spec.optJSONArray("assets");
        }
    }

    /**
     * First row of each box, indexed by box position, filled in the same loop as boxes_by_row.
     */
    ArrayList<Integer> row_by_box_offset = new ArrayList<>();
    ArrayList<Box> boxes = new ArrayList<>();
    BasePage page;

    JSONObject selection = new JSONObject();

    @Override
    public void setData(BoxAssignData data) {
        // current_box needs an "id", since getView compares it with every row's box id.
        this.current_box = new Box(data.current);
        this.selection = data.selection;

        boxes.clear();
        boxes_by_row.clear();
        row_by_box_offset.clear();
        int offset = 0;
        // Each box spec needs an "assets" array, since its length sets how many rows the box
        // takes. With boxes holding 3, 0 and 2 assets the start rows are 0, 3 and 4, the empty box
        // still gets one row, and getCount returns 4 + 2 = 6.
        for (int i = 0; i < data.boxes.length(); ++i) {
            Box box = new Box(data.boxes.optJSONObject(i));
            boxes.add(box);
            boxes_by_row.put(offset, box);
            row_by_box_offset.add(offset);
            offset += Math.max(1, box.assets.length());
        }

        notifyDataSetChanged();
    }

    public void setHeaderButtons(JSONArray buttons) {
        // Labels are applied by box position; extra labels past the box count, and boxes past the
        // label count, are left as they were.
        for (int i = 0, limit = Math.min(buttons.length(), boxes.size()); i < limit; ++i) {
            Box b = boxes.get(i);
            b.action = JsEnv.nonNullString(buttons, i);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first list row of the box at boxIndex, e.g. 3 for the second box in the 3, 0, 2
     * example; an index outside the box list makes ArrayList.get throw.
     */
    public Integer getBoxRow(int boxIndex) {
        return row_by_box_offset.get(boxIndex);
    }

    /**
     * Keyed by each box's first row, so floorEntry of any row yields the box that owns it.
     */
    TreeMap<Integer, Box> boxes_by_row = new TreeMap<>();
    Box current_box = null;

    public BoxAssignAdapter(final BasePage page) {
        this.page = page;
    }

    public JSONObject getSelections() {
        return selection;
    }

    @Override
    public int getCount() {
        // With no boxes the map is empty and the list has no rows; otherwise the total is the last
        // box's start row plus that box's own row span.
        Map.Entry<Integer, Box> last_entry = boxes_by_row.lastEntry();
        if (last_entry == null) return 0;

        // a box without assets still takes one row
        return last_entry.getKey() + Math.max(1, last_entry.getValue().assets.length());
    }

    @Override
    public Map.Entry<Integer, Box> getItem(int i) {
        // floorEntry picks the box whose start row is the largest not above i; in the 3, 0, 2
        // example row 5 maps to the entry (4, third box).
        return boxes_by_row.floorEntry(i);
    }

    /**
     * Keeps the colour's RGB and sets alpha to round(255 × 0.3) = 77, giving the translucent
     * overlay background.
     */
    static int fade(int color) {
        float alpha = .3f;
        return Color.argb(Math.round(255.f * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int i) {
        Box box = getItem(i).getValue();

        // A box with no assets renders its single row as the placeholder type.
        return box.assets.length() == 0 ? ViewType.nothing.ordinal() : ViewType.asset.ordinal();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The placeholder text never changes, so a recycled placeholder view is returned as is.
        if (getItemViewType(i) == ViewType.nothing.ordinal()) {
            if (view != null) return view;

            Context context = viewGroup.getContext();
            EnTextView no_asset = new EnTextView(context);
            int padding = viewGroup.getResources().getDimensionPixelSize(R.dimen.skipLarge);
            no_asset.setPadding(padding, padding, padding, padding);
            no_asset.setGravity(Gravity.CENTER);
            no_asset.setText(R.string.no_assets);
            return no_asset;
        }

        // really, an asset
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.page_box_assign_asset, viewGroup, false);
            // The listener is attached once per inflated view and reads the asset from the view
            // tag, which every bind resets at the end of getView, so a recycled view always
            // toggles the asset it now shows.
            view.setOnClickListener(v -> {
                JSONObject asset = (JSONObject) v.getTag();
                String id = JsEnv.nonNullString(asset, "id");

                if (selection.has(id))
                    selection.remove(id);
                else
                    try {
                        selection.put(id, true);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                // The page is told about the new selection before the list redraws with the
                // updated overlays.
                page.trigger("set-headers", selection);

                notifyDataSetChanged();
            });

        }

        Context context = viewGroup.getContext();
        Resources r = context.getResources();
        Map.Entry<Integer, Box> header_box = getItem(i);
        Box box = header_box.getValue();
        // Turns the list row into an index within the box's assets array: row 5 minus start row 4
        // gives asset 1 of the third box.
        i -= header_box.getKey();
        JSONObject asset = box.assets.optJSONObject(i);
        String id = JsEnv.nonNullString(asset, "id");

        ((EnThumbnail) view.findViewById(R.id.page_box_assign_asset_thumbnail)).setPicture(
                Picture.fromJSON(asset.optJSONObject("picture")));
        ((EnTextView) view.findViewById(R.id.page_box_assign_asset_name)).setText(JsEnv.nonNullString(asset, "name"));
        ((EnTextView) view.findViewById(R.id.page_box_assign_asset_location)).setText(JsEnv.nonNullString(asset, "location"));
        ((EnTextView) view.findViewById(R.id.page_box_assign_asset_disposition)).setText(JsEnv.nonNullString(asset, "disposition"));

        View overlay = view.findViewById(R.id.page_box_assign_asset_overlay);
        ImageView overlay_image = overlay.findViewById(R.id.page_box_assign_asset_overlay_image);
        TextView overlay_text = overlay.findViewById(R.id.page_box_assign_asset_overlay_text);

        int green = r.getColor(R.color.enGreen);
        int green_fade = fade(green);
        int red = r.getColor(R.color.enRed);
        int red_fade = fade(red);

        // Four overlay cases: selected and in the current box shows a check with the in-box text;
        // selected in another box shows a check with the move-to text; unselected in the current
        // box shows a cross with the remove text; anything else hides the overlay. Every text
        // names the current box, not the row's box.
        if (selection.has(id) && this.current_box.id.equals(box.id)) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setBackgroundColor(green_fade);
            overlay_image.setImageResource(R.drawable.box_assign_check);
            overlay_text.setText(r.getString(R.string.in_box_arg0, this.current_box.name));
            overlay_text.setTextColor(green);
        }
        else if (selection.has(id)) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setBackgroundColor(green_fade);
            overlay_image.setImageResource(R.drawable.box_assign_check);
            overlay_text.setText(r.getString(R.string.move_to_box_arg0, this.current_box.name));
            overlay_text.setTextColor(green);
        }
        else if (this.current_box.id.equals(box.id)) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setBackgroundColor(red_fade);
            overlay_image.setImageResource(R.drawable.box_assign_cross);
            overlay_text.setText(r.getString(R.string.remove_from_box_arg0, this.current_box.name));
            overlay_text.setTextColor(red);
        }
        else {
            overlay.setVisibility(View.INVISIBLE);
        }

        // Read by the click listener; setting it on every bind keeps recycled views pointing at
        // the asset they display.
        view.setTag(asset);
        return view;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.page_box_assign_header, viewGroup, false);

            // The listener reads the box spec from the button tag, which each bind sets below, so
            // a recycled header reports the box it now shows.
            view.findViewById(R.id.page_box_assign_header_button).setOnClickListener(
                    v -> page.trigger("box-select", v.getTag(), selection));
        }

        Map.Entry<Integer, Box> h = getItem(i);
        EnTextView label = (EnTextView) view.findViewById(R.id.page_box_assign_header_label);
        label.setText(h.getValue().name);

        Box box = h.getValue();
        EnButton2 button = view.findViewById(R.id.page_box_assign_header_button);
        button.setText(box.action);
        button.setTag(box.spec);

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Every row of a box shares that box's start row as header id, which is how the sticky
        // header list groups rows under one header.
        Map.Entry<Integer, Box> h = getItem(i);
        return h.getKey();
    }
}
