/*
 * Shows navigation drawer rows from a JSON array of sections. Each section is flattened into an
 * optional header row followed by its item rows. getItemViewType picks a row kind from the row's
 * keys and returns that kind's ItemType ordinal. onCreateViewHolder and onBindViewHolder turn the
 * ordinal back into the enum through the cached values array, so the enum order is the view-type
 * contract. Item and Button rows both go through setButton for the title, icon and click callback,
 * and Item rows then add the active highlight. Each bound callback is kept as the view's tag so it
 * can be disposed when the view is rebound.
 */
package com.jalriro.navigator;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NavigatorDrawerAdapter extends EnBaseRecyclerViewAdapter<JSONArray, RecyclerView.ViewHolder> {

    /**
     * Row kinds. Each constant inflates its own layout and wraps it in the matching holder, which
     * onBindViewHolder later casts back by the same ordinal.
     */
    private enum ItemType {
        Header {
            RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                return new HeaderHolder(mInflater.inflate(R.layout.navigator_drawer_header, parent, false));
            }
        },
        Item {
            RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                return new ItemHolder(mInflater.inflate(R.layout.navigator_drawer_item, parent, false));
            }
        },
        Button {
            RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                return new ButtonHolder(mInflater.inflate(R.layout.navigator_drawer_button, parent, false));
            }
        };

        /**
         * Cached because values() builds a new array on every call, and this array is indexed on
         * each create and bind.
         */
        static final ItemType[] values = values();

        abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
    }

    /**
     * Flattened rows in display order. It is null until setData first runs, and getItemCount
     * treats that as zero rows.
     */
    private List<JSONObject> data = null;

    @Override
    public void setData(JSONArray data) {
        // A fresh list is built on every call, so a null argument leaves an empty drawer rather
        // than the previous rows.
        this.data = new ArrayList<>();

        if (data != null) {
            // Example: [{"header":"Main","items":[a,b]},{"items":[c]}] flattens to [the Main
            // section object, a, b, c]. Entries that are not JSON objects are skipped.
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                if(obj == null) continue;

                // The 'header' row
                if (!obj.isNull("header")) {
                    this.data.add(obj);
                }

                // The menu items
                if (!obj.isNull("items")) {
                    JSONArray items = obj.optJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        this.data.add(items.optJSONObject(j));
                    }
                }
            }
        }

        // The whole list is rebuilt, so every visible row is rebound rather than diffed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ordinal produced by getItemViewType, so it indexes values directly.
        return ItemType.values[viewType].createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same row, so the casts below match the holder
        // RecyclerView created for this view type.
        ItemType type = ItemType.values[this.getItemViewType(position)];
        JSONObject item = data.get(position);

        if (type == ItemType.Header) {
            setHeader((HeaderHolder)holder, item);
        } else if (type == ItemType.Item) {
            setItem((ItemHolder)holder, item);
        } else {
            ButtonHolder buttonHolder = (ButtonHolder) holder;
            setButton(buttonHolder.itemView, buttonHolder.label, buttonHolder.icon, item);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject row = data.get(position);
        // Precedence: a non-null "header" wins, then "type" equal to "button", otherwise a normal
        // item. Example: {"header":"Account"} gives Header (0), {"type":"button","title":"Sign
        // out"} gives Button (2), and {"title":"Inbox"} gives Item (1). A header row is the
        // section object itself, so its "items" key plays no part here.
        return !row.isNull("header") ? ItemType.Header.ordinal()
                : !row.isNull("type") && JsEnv.nonNullString(row, "type").equals("button") ? ItemType.Button.ordinal()
                : ItemType.Item.ordinal();
    }

    //helper methods
    private void setHeader(HeaderHolder holder, JSONObject item) {
        //set the header label
        String header = JsEnv.nonNullString(item, "header");
        holder.titleView.setText(header);

        // The divider shows unless the row sets "divider" to false; for example,
        // {"header":"Tools"} keeps it visible.
        boolean divider = item.optBoolean("divider", true);
        holder.divider.setVisibility(divider ? View.VISIBLE : View.GONE);
    }


    private void setItem(ItemHolder holder, JSONObject item) {
        //set the text label and left_icon
        setButton(holder.itemView, holder.title, holder.icon, item);

        //get resources for highlight
        Resources res = holder.itemView.getContext().getResources();

        //set the active highlight
        Boolean active = item.optBoolean("active", false);
        // Both branches set all three colors because holders are recycled. Without the reset, a
        // view that showed an active row would keep the orange styling when rebound to an inactive
        // one.
        if (active) {

            //set the colors
            int highlight = res.getColor(R.color.enOrange);

            holder.itemView.setBackgroundColor(res.getColor(R.color.enExtraExtraLightOrange));
            holder.icon.setColorFilter(highlight);
            holder.title.setTextColor(highlight);

        } else {

            //reset the highlight
            holder.itemView.setBackgroundColor(res.getColor(R.color.enWhite));
            // A null filter removes the highlight tint so the icon draws in its own colors.
            holder.icon.setColorFilter(null);
            holder.title.setTextColor(res.getColor(R.color.enBlack));
        }
    }

    /**
     * Shared by Item and Button rows: fills the title, shows or hides the left icon, and wires the
     * click callback on the row view.
     */
    private void setButton(View view, EnTextView title, ImageView icon, JSONObject item) {
        //text
        if (!item.isNull("title")) {
            title.setText(JsEnv.nonNullString(item, "title"));
        }

        //left icon

        if (!item.isNull("left_icon")) {
            String iconName = JsEnv.nonNullString(item, "left_icon");
            // Made visible again explicitly, since a recycled view may have been hidden by a row
            // without an icon.
            icon.setVisibility(View.VISIBLE);
            // The "left_icon" string must equal a DrawerIcon constant name exactly, for example
            // "inbox" or "xact_import".
            icon.setImageResource(DrawerIcon.valueOf(iconName).getResourceID());

        } else {
            //remove the left icon
            icon.setVisibility(View.GONE);
        }


        //callback
        // Called before the tag is replaced or cleared, so the thunk from the row this view showed
        // before is disposed rather than simply overwritten.
        Navigator.NavigatorButtonTag.disposeThunk(view);

        if (!item.isNull("callback")) {
            final Thunk callback = JsEnv.nullThunk(item, "callback");
            // The tag keeps the thunk so the next rebind of this view can dispose it through
            // disposeThunk.
            view.setTag(new Navigator.NavigatorButtonTag(callback));
            // A click runs the row's callback on the event loop in exclusive mode.
            view.setOnClickListener(v -> EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, callback));
        } else {
            // Clearing both keeps a recycled view from firing the previous row's callback.
            view.setTag(null);
            view.setOnClickListener(null);
        }
    }

    //
    // private classes
    //
    private static class HeaderHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final View divider;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.navigator_drawer_header_title);
            divider = itemView.findViewById(R.id.navigator_drawer_header_divider);
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder; setItem passes these to setButton and recolors them for the
         * active state.
         */
        final ImageView icon;
        final EnTextView title;

        //------------------------------------------------------------------------------------------
        ItemHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.navigator_drawer_item_icon);
            title = itemView.findViewById(R.id.navigator_drawer_item_title);
        }
    }

    private static class ButtonHolder extends RecyclerView.ViewHolder {

        /**
         * label takes the row's "title" and icon its "left_icon", both filled through setButton.
         */
        final ImageView icon;
        final EnTextView label;

        //------------------------------------------------------------------------------------------
        ButtonHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.navigator_drawer_button_icon);
            label = itemView.findViewById(R.id.navigator_drawer_button_label);
        }
    }

    /**
     * Maps the "left_icon" names sent in drawer rows to drawable resources; property_claim and
     * home share one drawable.
     */
    private enum DrawerIcon{
        inbox { int getResourceID() { return R.drawable.ic_inbox; }},
        inspection { int getResourceID() { return R.drawable.ic_inspection; }},
        logout{ int getResourceID() { return R.drawable.settings_sign_out; }},
        property_claim{ int getResourceID() { return R.drawable.ic_home; }},
        settings{ int getResourceID() { return R.drawable.ic_settings; }},
        support{ int getResourceID() { return R.drawable.ic_help_support; }},
        home{ int getResourceID() { return R.drawable.ic_home; }},
        xact_import { int getResourceID() { return R.drawable.drawer_import; }},
        payment { int getResourceID() { return R.drawable.dollar_outlined; }},
        gift { int getResourceID() { return R.drawable.gift; }};

        abstract int getResourceID();
    }
}
