/*
 * A page that shows a reorderable list and sends the holder's current data back with a "save"
 * event when the save button is pressed. onCreateView records the root layout's background colour,
 * and getBottomInsetColor reports that colour. Before the view exists it therefore reports 0.
 * setListData posts new rows to the list holder on the UI thread.
 */
package com.jalriro.page;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.adapter.StableIDArrayAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.util.viewholder.ListViewHolder;

import org.json.JSONArray;

public class ReorderPage extends BasePage {
    private ReorderFragment fragment;

    public static class ReorderFragment extends BaseFragment {
        ListViewHolder<StableIDArrayAdapter, JSONArray> list = new ListViewHolder<>();

        ReorderPage page;
        /**
         * Captured from the layout in onCreateView; it stays 0 until then.
         */
        int backgroundColor;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_reorder_list, container, false);
            // The layout's root background must be a ColorDrawable, or this cast throws
            // ClassCastException.
            this.backgroundColor = ((ColorDrawable)root.getBackground()).getColor();
            ListView view = root.findViewById(R.id.page_reorderable_listview);
            ((EnButton2)root.findViewById(R.id.page_reorder_rooms_save)).setOnClickListener(
                    v -> page.trigger("save", list.getData())
            );
            list.setProgress(root.findViewById(R.id.page_listview_loading));
            // The adapter keeps stable item IDs, so rows can be moved without being confused with
            // one another; list.getData() is sent with "save".
            list.setList(view, new StableIDArrayAdapter("reorder"));
            return root;
        }

        /**
         * The list holder is released in onDestroy rather than onDestroyView, so it survives view
         * rebuilds while the fragment lives.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            list.destroy();
        }
    }

    public ReorderPage() {
        this.fragment = new ReorderFragment();
        this.fragment.page = this;
    }

    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    @Override
    @ColorInt
    public Integer getBottomInsetColor() {
        // Reflects the colour read in onCreateView; it is 0 if no view has been created yet.
        return this.fragment.backgroundColor;
    }



    public void setListData(@NonNull JSONArray rows) {
        EventLoop.runOnUiThread(() -> {
            this.fragment.list.setData(rows);
        });
    }
}
