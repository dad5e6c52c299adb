/*
 * Lists entries from a JSON array, each shown with a thumbnail and a name, above a footer button
 * for adding one. The page posts data and labels to the UI thread, where MainPageFragment hands
 * the array to a ListViewHolder that feeds MainPageAdapter. Taps and long presses on a row raise
 * the event named in that row's "event" field on the page, passing the row object. The footer
 * raises "subordinate-add".
 */
package com.jalriro.page;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.drawable.FloorFadeDrawable;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPage extends BasePage {
    protected MainPageFragment fragment;

    public static class MainPageAdapter extends EnBaseAdapter<JSONArray> {
        static final public String DATA_NAME = "name";
        static final public String DATA_PICTURE = "picture";

        JSONArray data;

        @Override
        public void setData(JSONArray data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null array means no data has arrived yet and counts as empty.
            return data == null ? 0 : data.length();
        }

        @Override
        public JSONObject getItem(int position) {
            // optJSONObject returns null for an index past the end or for an element that is not
            // an object; the click handlers rely on this.
            return data.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one only when it
            // does not.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_main_home_item, parent, false);
            }

            EnThumbnail thumbnail = (EnThumbnail) view.findViewById(R.id.page_main_home_thumbnail);
            TextView nameView = (TextView) view.findViewById(R.id.page_main_home_label);
            Resources res = parent.getContext().getResources();

            final int borderSize = res.getDimensionPixelSize(R.dimen.singlePixel);
            final int subordinateTextColor = Brand.getPrimary();

            // A new border drawable is made on each bind, using a one-pixel border, the gray
            // border color and the brand primary color.
            nameView.setBackgroundDrawable(
                new FloorFadeDrawable(borderSize, res.getColor(R.color.enBorderGray), subordinateTextColor));

            nameView.setText(JsEnv.nonNullString(getItem(position), DATA_NAME));
            thumbnail.setPlaceholder(R.drawable.placeholder_home_large);
            // The placeholder is set before the picture, which is built from the item's "picture"
            // object.
            thumbnail.setPicture(Picture.fromJSON(getItem(position).optJSONObject(DATA_PICTURE)));

            return view;
        }
    }

    public static class MainPageFragment extends BaseFragment {
        private MainPage parent = null;

        ListViewHolder<MainPageAdapter, JSONArray> list = new ListViewHolder<>();
        ViewHolder<EnTextView> addButtonLabel = new ViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_listview, container, false);
            ListView listView = (ListView) view.findViewById(R.id.page_listview);
            MainPageAdapter adapter = new MainPageAdapter();

            // The add button is inflated against the list so it gets footer layout params; its
            // label is kept for setLabels.
            EnLinearLayoutButton addButton = (EnLinearLayoutButton) getAddButton(inflater, listView);
            addButtonLabel.setView((EnTextView) addButton.findViewById(R.id.page_main_add_button_label));
            int padding = view.getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium);

            // The footer sits after the data rows, at position getCount().
            listView.addFooterView(addButton);
            listView.setPadding(padding, padding, padding, padding);
            list.setList(listView, adapter);
            list.setProgress(view.findViewById(R.id.page_listview_loading));

            // A tap on the footer gives an index equal to the row count, where getItem returns
            // null, so only data rows raise their event.
            list.getList().setOnItemClickListener((p, v, index, id) -> {
                JSONObject location = adapter.getItem(index);
                if (location != null) {
                    parent.trigger(JsEnv.nonNullString(location, "event"), location);
                }
            });

            list.getList().setOnItemLongClickListener((p, v, index, id) -> {
                JSONObject location = adapter.getItem(index);
                if (location != null) {
                    // Long presses raise the same event name with ":longpress" appended, and
                    // returning true consumes the press so no tap follows.
                    parent.trigger(JsEnv.nonNullString(location, "event") + ":longpress", location);
                }
                return true;
            });

            return view;
        }

        /**
         * Protected so a subclass can supply a different footer; this one raises "subordinate-add"
         * on the page.
         */
        protected View getAddButton(LayoutInflater inflater, ViewGroup listView) {
            EnLinearLayoutButton addButton = (EnLinearLayoutButton) inflater.inflate(R.layout.page_main_add_button, listView, false);
            addButton.setOnClickListener(v -> parent.trigger("subordinate-add"));
            return addButton;
        }
    }

    public MainPage() {
        super();
        fragment = new MainPageFragment();
        // Set directly, before any view exists; every handler above reads it.
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    public void setSubordinates(JSONArray subordinates) {
        // Runs on the UI thread because the list holder updates the adapter and the views.
        EventLoop.runOnUiThread(() -> fragment.list.setData(subordinates));
    }

    public void setLabels(JSONObject labels) {
        // The label text comes from the "button" key of labels and is applied through the view
        // holder on the UI thread.
        EventLoop.runOnUiThread(() -> fragment.addButtonLabel.withView(v -> {
            v.setText(JsEnv.nonNullString(labels, "button"));
        }));
    }
}
