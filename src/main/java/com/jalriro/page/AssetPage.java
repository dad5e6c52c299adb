/*
 * Shows a list of bookmark rows in a PagerListPage, one row per entry of the array given to
 * setData. Each row shows an icon chosen by the item's highlight flag, plus its title and
 * description, and turns taps into page events named by the item's event field, with a :longpress
 * suffix for long presses.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.PagerListPage;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetPage extends PagerListPage<AssetPage.BookmarkAdapter> {

    public AssetPage() {
        super(new AssetFragment());
    }

    public static class AssetFragment extends PagerListPage.Fragment<BookmarkAdapter, JSONArray> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // The adapter is bound to the page field that PagerListPage.Fragment provides.
            return super.onCreateView(inflater, parent, new BookmarkAdapter(page));
        }
    }

    static class BookmarkAdapter extends EnBaseAdapter<JSONArray> {
        /**
         * Null until setData is first called, and getCount reports zero rows while it is.
         */
        JSONArray data = null;

        final BasePage page;
        /**
         * One listener instance is shared by all rows; it reads the row's item from the view tag
         * at click time, so recycled rows report the item they currently show.
         */
        final View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RowTag tag = (RowTag) view.getTag();
                page.trigger(JsEnv.nonNullString(tag.json, "event"), tag.json);
            }
        };
        final View.OnLongClickListener onlongclick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RowTag tag = (RowTag) view.getTag();
                page.trigger(JsEnv.nonNullString(tag.json, "event") + ":longpress", tag.json);
                // Returning true consumes the long press, so the plain click event is not also
                // triggered.
                return true;
            }
        };

        BookmarkAdapter(BasePage page) {

            this.page = page;
        }

        @Override
        public void setData(JSONArray data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public JSONObject getItem(int i) {
            return data.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            // Inflation and listener setup happen only for a fresh row; recycled rows keep their
            // RowTag and listeners and are only rebound below.
            if (v == null) {
                LayoutInflater inf = LayoutInflater.from(viewGroup.getContext());
                v = inf.inflate(R.layout.page_asset_bookmark, viewGroup, false);

                v.setTag(new RowTag(
                        v.findViewById(R.id.page_asset_bookmark_icon),
                        v.findViewById(R.id.page_asset_bookmark_title),
                        v.findViewById(R.id.page_asset_bookmark_subtitle)
                ));
                v.setOnClickListener(onclick);
                v.setOnLongClickListener(onlongclick);
            }

            RowTag tag = (RowTag) v.getTag();
            // The item is stored on the tag on every bind, so the shared listeners see the item
            // now shown and not the one the view was first built for.
            tag.json = getItem(i);
            // optBoolean yields false when highlight is missing, which picks the black
            // placeholder.
            tag.icon.setImageResource(tag.json.optBoolean("highlight") ? R.drawable.placeholder_bookmark_selected : R.drawable.placeholder_bookmark_black);
            tag.title.setText(JsEnv.nonNullString(tag.json, "title"));
            tag.subtitle.setText(JsEnv.nonNullString(tag.json, "description"));
            return v;
        }

        static class RowTag {
            final ImageView icon;
            final EnTextView title;
            final EnTextView subtitle;
            JSONObject json;

            RowTag(ImageView icon, EnTextView title, EnTextView subtitle) {
                this.icon = icon;
                this.title = title;
                this.subtitle = subtitle;
            }
        }
    }
}
