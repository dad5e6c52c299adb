/*
 * A page that shows a grid list with a loading spinner and a pair of configurable buttons. The
 * page builds its fragment and sets the fragment's parent in its constructor. onCreateView later
 * passes that parent into the grid's click wrapper, and the buttons call parent.trigger.
 * setButtons and setListData post their work to the UI thread. Button labels and event names come
 * from the JSON objects under "positive" and "negative".
 */
package com.jalriro.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.adapter.GridAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewExportPage extends BasePage {
    /**
     * Created in the constructor and returned by getFragment; the fragment's parent points back to
     * this page.
     */
    private PreviewExportPageFragment fragment;

    public static class PreviewExportPageFragment extends BaseFragment {

        /**
         * Assigned by the PreviewExportPage constructor; onCreateView captures it in the grid's
         * ClickTagWrapper and the button listeners use it to trigger events.
         */
        private PreviewExportPage parent = null;

        /**
         * Holds the list view, its GridAdapter and the spinner; setListData replaces the rows
         * through setData.
         */
        ListViewHolder<GridAdapter, JSONArray> list = new ListViewHolder<>();

        ViewHolder<EnButton2> buttonNegative = new ViewHolder<>();
        ViewHolder<EnButton2> buttonPositive = new ViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_preview_export, container, false);

            ListView listView = view.findViewById(R.id.page_preview_export_listview);
            ProgressBar loadingSpinner = view.findViewById(R.id.page_preview_export_loading);

            buttonPositive.setView(view.findViewById(R.id.page_preview_export_button_positive));
            buttonNegative.setView(view.findViewById(R.id.page_preview_export_button_negative));

            list.setProgress(loadingSpinner);
            // Item spacing comes from the skipMedium dimension, and item clicks are routed to the
            // parent page through a ClickTag wrapper.
            list.setList(listView, new GridAdapter(
                    view.getResources().getDimensionPixelSize(R.dimen.skipMedium),
                    new ClickTag.ClickTagWrapper(parent),
                    1,
                    true
            ));

            return view;
        }


        /**
         * Each listener reads its event name from the captured JSON object only when clicked, so
         * the label and the event both come from the same args object passed here.
         */
        public void updateUI(JSONObject args) {
            JSONObject positive = args.optJSONObject("positive");
            JSONObject negative = args.optJSONObject("negative");

            buttonPositive.withView(b -> {
                b.setText(JsEnv.nonNullString(positive, "label"));
                b.setOnClickListener(view -> parent.trigger(JsEnv.nonNullString(positive, "event")));
            });
            buttonNegative.withView(b -> {
                b.setText(JsEnv.nonNullString(negative, "label"));
                b.setOnClickListener(view -> parent.trigger(JsEnv.nonNullString(negative, "event")));
            });

        }
    }

    public PreviewExportPage() {
        this.fragment = new PreviewExportPageFragment();
        this.fragment.parent = this;
    }

    @Override
    public PreviewExportPageFragment getFragment() {
        return this.fragment;
    }

    @Override
    @ColorInt
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }

    /**
     * Posts to the UI thread because updateUI changes button text and listeners.
     */
    public void setButtons(JSONObject args) {
        EventLoop.runOnUiThread(() -> {
            fragment.updateUI(args);
        });
    }

    /**
     * The rows reach the list holder on the UI thread; the holder owns the adapter and the
     * spinner.
     */
    public void setListData(@NonNull JSONArray rows) {
        EventLoop.runOnUiThread(() -> {
            fragment.list.setData(rows);
        });
    }

}
