/*
 * Shows a checkable string list built from a JSON array, with a progress view until items arrive.
 * setItems posts to the UI thread, stores the array on the fragment and refreshes the list. The
 * array and scroll position live on the fragment, so each onCreateView builds a new adapter,
 * restores the position and reapplies the stored items.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.adapter.CheckableStringListAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class CheckableStringListPage extends BasePage {
    CheckableStringListFragment fragment;

    public CheckableStringListPage() {
        fragment = new CheckableStringListFragment();
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    public void setItems(JSONArray items) {
        EventLoop.runOnUiThread(() -> {
            this.fragment.spec_items = items;
            this.fragment.updateList();
        });
    }

    public static class CheckableStringListFragment extends BaseFragment {
        CheckableStringListPage parent;

        ListView list = null;
        /**
         * Index and pixel offset of the first visible row, captured in onDestroyView. Both are
         * null before the first view is destroyed.
         */
        Integer list_index = null;
        Integer list_top = null;

        View loading = null;
        CheckableStringListAdapter adapter = null;

        JSONArray spec_items = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_checkable_string_list, container, false);

            loading = root.findViewById(R.id.page_checkable_string_list_progressbar);
            adapter = new CheckableStringListAdapter();
            list = root.findViewById(R.id.page_checkable_string_list_listview);
            list.setAdapter(adapter);
            if (list_index != null && list_top != null)
                list.setSelectionFromTop(list_index, list_top);

            updateList();

            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // A child's getTop is negative when it is scrolled partly off the top. For example,
            // row 12 scrolled 30px up is saved as 12 and -30 and restored with
            // setSelectionFromTop(12, -30).
            list_index = list.getFirstVisiblePosition();
            View v = list.getChildAt(0);
            list_top = (v == null) ? 0 : v.getTop();

            loading = null;
            list = null;
            adapter = null;
        }

        /**
         * Runs from both setItems and onCreateView, so whichever comes second shows the data. With
         * no adapter, the items are only stored. The spinner is swapped for the fading-in list
         * only while the list is hidden, so later updates do not replay the animation.
         */
        private void updateList() {
            if (spec_items != null && adapter != null) {
                adapter.setData(spec_items);
                if (loading != null && list != null && list.getVisibility() == View.GONE) {
                    loading.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setAnimation(Jalriro.fadeInAnimation());
                }
            } else if (loading != null && list != null) {
                loading.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }
        }
    }
}
